/*
 * Declares an empty client-only final class with no members.
 */
package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class UpperNecromancerBossRenderer {
}
