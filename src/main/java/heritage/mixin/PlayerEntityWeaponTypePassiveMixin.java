/*
 * Makes class_1657's method_75201 return false by cancelling its body on every call. After each
 * method_5773, it advances WeaponTypePassives hammer charge, but only for class_3222 instances.
 */
package heritage.mixin;

import heritage.weapon.WeaponTypePassives;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityWeaponTypePassiveMixin {

	/**
	 * There is no check on the player or on the three flags, so every caller sees false.
	 */
	@Inject(method = "method_75201", at = @At("HEAD"), cancellable = true)
	private void heritage$disableVanillaSweepingAttack(boolean cooldownPassed, boolean criticalHit, boolean knockback, CallbackInfoReturnable<Boolean> cir) {
		cir.setReturnValue(false);
	}

	@Inject(method = "method_5773", at = @At("TAIL"))
	private void heritage$tickWeaponTypePassives(CallbackInfo ci) {
		if ((Object) this instanceof class_3222 player) {
			WeaponTypePassives.tickHammerCharge(player);
		}
	}
}
