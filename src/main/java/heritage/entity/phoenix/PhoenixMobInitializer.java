/*
 * Fabric mod entry point whose only work is calling PhoenixMobRegistry.register.
 */
package heritage.entity.phoenix;

import net.fabricmc.api.ModInitializer;

public final class PhoenixMobInitializer implements ModInitializer {
    @Override
    public void onInitialize() {
        PhoenixMobRegistry.register();
    }
}
