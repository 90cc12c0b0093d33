/*
 * At the head of class_1657's method_7324, a class_3222 that has GRIFFIN_BLIND_ENTRY may have a
 * melee attack on a class_1309 target cancelled at random. Attacks where FoxRogueAttackContext is
 * active are exempt. Non-server players and non-living targets are never affected.
 */
package heritage.mixin;

import heritage.ModEffects;
import heritage.rpg.abilities.fox_rogue.FoxRogueAttackContext;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_1657.class, priority = 2000)
public abstract class PlayerEntityGriffinBlindMeleeMissMixin {

	/**
	 * A roll strictly below this value cancels the attack. A roll equal to or above it lets the
	 * attack proceed.
	 */
	private static final float GRIFFIN_MISS_CHANCE = 0.7F;

	@Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
	private void heritage$griffinBlindCancelMeleeAttack(class_1297 target, CallbackInfo ci) {
		class_1657 player = (class_1657) (Object) this;
		if (!(player instanceof class_3222 serverPlayer) || !(target instanceof class_1309 livingTarget)) {
			return;
		}

		if (!serverPlayer.method_6059(ModEffects.GRIFFIN_BLIND_ENTRY)) {
			return;
		}
		if (FoxRogueAttackContext.isActive(serverPlayer, livingTarget)) {
			return;
		}

		float roll = serverPlayer.method_59922().method_43057();
		if (roll < GRIFFIN_MISS_CHANCE) {
			ci.cancel();
		}
	}
}
