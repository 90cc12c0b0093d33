/*
 * Mod entry point; on initialization it registers all anvil content through
 * GodsAnvilRegistries.registerAll.
 */
package heritage.gods_anvil;

import net.fabricmc.api.ModInitializer;

public class GodsAnvilMod implements ModInitializer {

    public static final String MOD_ID = "heritage";

    @Override
    public void onInitialize() {
        GodsAnvilRegistries.registerAll();
    }

}
