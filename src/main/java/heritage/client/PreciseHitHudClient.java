/*
 * Client-only entry point whose init takes no action, so calling it registers nothing.
 */
package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class PreciseHitHudClient {

    private PreciseHitHudClient() {}

    public static void init() {
    }
}
