/*
 * A client-only class with no mixin annotation and no members.
 */
package heritage.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class LivingEntityRendererMarkedOverlayMixin {
}
