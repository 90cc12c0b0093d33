/*
 * Rescales the float that method_7279 of class_1657 returns, but only while the player's
 * method_6047 item is a SpiritSpearItem. The factor depends on the combo step that
 * SpiritSpearState gives for the current tick.
 */
package heritage.mixin.spirit_spear;

import heritage.weapon.spirit_spear.SpiritSpearItem;
import heritage.weapon.spirit_spear.SpiritSpearState;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 连击后延长本击武器蓄力：第二击 1.2×，第三击 1.4×（在原版 {@link class_1657#method_7279()} 的结果上再乘系数）。
 */
@Mixin(class_1657.class)
public abstract class PlayerEntitySpiritSpearCooldownMixin {

	@Inject(method = "method_7279", at = @At("RETURN"), cancellable = true)
	private void heritage$stretchSpiritSpearComboRecharge(CallbackInfoReturnable<Float> cir) {
		class_1657 player = (class_1657) (Object) this;
		if (!(player.method_6047().method_7909() instanceof SpiritSpearItem)) {
			return;
		}
		long now = player.method_73183().method_75260();
		int comboStep = SpiritSpearState.getComboStep(player, now);
		// Example: a result of 10.0 becomes 12.0 at step 1 and 14.0 at step 2, and any other step,
		// including 0, leaves it unchanged.
		if (comboStep == 1) {
			cir.setReturnValue(cir.getReturnValue() * 1.2F);
		} else if (comboStep == 2) {
			cir.setReturnValue(cir.getReturnValue() * 1.4F);
		}
	}
}
