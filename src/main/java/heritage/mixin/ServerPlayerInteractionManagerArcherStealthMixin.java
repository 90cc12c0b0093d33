/*
 * After class_3225's method_14256 and method_14262 return, the resulting class_1269 is passed to
 * heritage$breakIfAccepted. That method breaks ArcherPhantomVeilAbility stealth when method_23665
 * is true and the veil is active. Neither hook changes the returned value.
 */
package heritage.mixin;

import heritage.rpg.abilities.archer.ArcherPhantomVeilAbility;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public abstract class ServerPlayerInteractionManagerArcherStealthMixin {

	@Inject(method = "method_14256", at = @At("RETURN"))
	private void heritage$breakArcherStealthAfterItemAction(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
		heritage$breakIfAccepted(player, cir.getReturnValue());
	}

	@Inject(method = "method_14262", at = @At("RETURN"))
	private void heritage$breakArcherStealthAfterBlockAction(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {
		heritage$breakIfAccepted(player, cir.getReturnValue());
	}

	private static void heritage$breakIfAccepted(class_3222 player, class_1269 result) {
		// A null player or result, or a result whose method_23665 is false, leaves stealth in
		// place. The RETURN hook sees whichever value each return path of the target produced.
		if (player == null || result == null || !result.method_23665()) {
			return;
		}
		if (ArcherPhantomVeilAbility.isActive(player)) {
			ArcherPhantomVeilAbility.breakStealth(player);
		}
	}
}
