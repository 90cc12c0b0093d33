/*
 * Client-only startup hook that registers PhoenixEntityModel's layer with its textured model data,
 * then binds a renderer factory to each of the two phoenix entity types.
 */
package heritage.entity.phoenix.client;

import heritage.client.EmptyEntityRenderer;
import heritage.entity.phoenix.PhoenixMobRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

@Environment(EnvType.CLIENT)
public final class PhoenixMobClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EntityModelLayerRegistry.registerModelLayer(
                PhoenixEntityModel.LAYER_LOCATION,
                PhoenixEntityModel::getTexturedModelData
        );

        EntityRendererRegistry.register(
                PhoenixMobRegistry.PHOENIX,
                PhoenixEntityRenderer::new
        );

        // The fireball is bound to EmptyEntityRenderer rather than PhoenixEntityRenderer, and no
        // model layer is registered for it here.
        EntityRendererRegistry.register(
                PhoenixMobRegistry.PHOENIX_FIREBALL,
                EmptyEntityRenderer::new
        );
    }
}
