/*
 * Sends client scroll input to ScrollableItemTooltipClient before class_312's method_1598 handles
 * it. When the tooltip consumes the input, the event is cancelled.
 */
package heritage.mixin;

import heritage.client.ScrollableItemTooltipClient;
import heritage.client.TooltipUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public abstract class MouseTooltipScrollMixin {

	@Inject(method = "method_1598", at = @At("HEAD"), cancellable = true, require = 0)
	private void heritage$scrollLongItemTooltip(long window, double horizontal, double vertical, CallbackInfo ci) {
		// Vertical scroll is used by default. With shift held and a mostly horizontal gesture, the
		// horizontal amount is used instead. For example, horizontal -2 with vertical 0.5 passes
		// -2.
		double tooltipScroll = vertical;
		if (TooltipUtil.isShiftDown() && Math.abs(horizontal) > Math.abs(vertical)) {
			tooltipScroll = horizontal;
		}
		if (ScrollableItemTooltipClient.onMouseScroll(tooltipScroll)) {
			ci.cancel();
		}
	}
}
