/*
 * Client-only interface with no members and no Mixin annotation.
 */
package heritage.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface HeldItemFeatureRendererAccessor {
}
