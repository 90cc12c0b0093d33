package heritage.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Placeholder renderer for the crystal bolt.
 */
@Environment(EnvType.CLIENT)
public final class CrystalBoltRenderer {
}
