/*
 * Cancels method_7324 of class_1657 before its body runs when the player's method_6047 item is a
 * SpiritSpearItem and SpiritSpearState reports a throw lock at the current tick from method_75260.
 * With any other item, the call proceeds untouched.
 */
package heritage.mixin.spirit_spear;

import heritage.weapon.spirit_spear.SpiritSpearItem;
import heritage.weapon.spirit_spear.SpiritSpearState;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 长矛处于投掷锁定时禁止发起近战攻击。 */
@Mixin(class_1657.class)
public abstract class PlayerEntitySpiritSpearAttackMixin {

	@Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
	private void heritage$blockAttackWhenSpiritSpearLocked(class_1297 target, CallbackInfo ci) {
		class_1657 player = (class_1657) (Object) this;
		if (!(player.method_6047().method_7909() instanceof SpiritSpearItem)) {
			return;
		}
		long now = player.method_73183().method_75260();
		// Expired state is cleared first, so a lock that has already run out cannot block this
		// attack.
		SpiritSpearState.cleanupIfExpired(player, now);
		if (SpiritSpearState.isThrowLocked(player, now)) {
			ci.cancel();
		}
	}
}
