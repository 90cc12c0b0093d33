/*
 * Declares an empty client-only class with no fields or methods.
 */
package heritage.entity.phoenix.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class PhoenixFireballRenderer {}
