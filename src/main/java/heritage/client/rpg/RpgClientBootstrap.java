/*
 * Sets up the client side of the RPG system: sync payloads from the server update RpgClientState,
 * and two key bindings, Y and U by default, send ability requests to the server at the end of each
 * client tick.
 */
package heritage.client.rpg;

import heritage.client.HeritageKeyBindingCategories;
import heritage.rpg.net.RpgSyncPayload;
import heritage.rpg.net.UseBlessingPayload;
import heritage.rpg.net.UseConeSlashPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class RpgClientBootstrap implements ClientModInitializer {
    private static class_304 CONE_SLASH_Y;
    private static class_304 BLESSING_U;

    @Override
    public void onInitializeClient() {
        // apply runs through client.execute, so the shared static state is changed on the client
        // thread.
        ClientPlayNetworking.registerGlobalReceiver(RpgSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> RpgClientState.apply(payload)));

        CONE_SLASH_Y = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.heritage.valkyrie_cone_slash",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Y,
                HeritageKeyBindingCategories.RPG
        ));

        BLESSING_U = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.heritage.valkyrie_blessing",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_U,
                HeritageKeyBindingCategories.RPG
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each loop drains every queued press and sends one payload per press; presses made
            // while there is no player are consumed and dropped.
            while (CONE_SLASH_Y.method_1436()) {
                if (client.field_1724 == null) continue;
                ClientPlayNetworking.send(new UseConeSlashPayload());
            }
            while (BLESSING_U.method_1436()) {
                if (client.field_1724 == null) continue;
                // The blessing request is always sent with false.
                ClientPlayNetworking.send(new UseBlessingPayload(false));
            }
        });
    }
}
