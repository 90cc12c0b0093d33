/*
 * After class_1753's method_7763 finishes, a projectile that implements WeaponTypeProjectileFlags
 * is tagged for bow distance damage. Other projectiles pass through unchanged.
 */
package heritage.mixin;

import heritage.api.WeaponTypeProjectileFlags;

import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1753;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1753.class)
public abstract class BowItemWeaponTypePassiveMixin {

	/**
	 * TAIL runs after the original body has completed. The flag is therefore set on the same
	 * projectile instance that method received, and it is set only once the method has run to its
	 * end.
	 */
	@Inject(method = "method_7763", at = @At("TAIL"))
	private void heritage$markBowDistanceDamage(class_1309 shooter, class_1676 projectile, int index, float speed, float divergence, float yaw, class_1309 target, CallbackInfo ci) {
		if (projectile instanceof WeaponTypeProjectileFlags flags) {
			flags.heritage$setBowDistanceDamage(true);
		}
	}
}
