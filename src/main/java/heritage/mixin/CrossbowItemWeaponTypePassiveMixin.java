/*
 * Before class_1764's method_7763 body runs, its speed argument is multiplied by 1.15, but only
 * when the projectile is a class_1665. For example, a speed of 3.0 becomes 3.45. All other
 * projectiles keep the speed they were given.
 */
package heritage.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1764.class)
public abstract class CrossbowItemWeaponTypePassiveMixin {

	@ModifyVariable(method = "method_7763", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private float heritage$increaseArrowSpeed(float speed, class_1309 shooter, class_1676 projectile, int index, float originalSpeed, float divergence, float yaw, class_1309 target) {
		return projectile instanceof class_1665 ? speed * 1.15F : speed;
	}
}
