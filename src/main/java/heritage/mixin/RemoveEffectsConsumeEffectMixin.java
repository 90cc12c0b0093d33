/*
 * For stacks matching field_20417, this replaces class_10137's method_62866. Each effect listed by
 * this instance's comp_3099 is removed from the user unless HeritageStatusEffectProtection marks
 * it, and the result is whether any removal succeeded. Any other stack runs the original method.
 */
package heritage.mixin;

import heritage.effects.HeritageStatusEffectProtection;

import net.minecraft.class_10137;
import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_10137.class)
public abstract class RemoveEffectsConsumeEffectMixin {

	@Inject(method = "method_62866", at = @At("HEAD"), cancellable = true)
	private void heritage$keepHeritageEffectsAfterHoney(class_1937 world, class_1799 stack, class_1309 user, CallbackInfoReturnable<Boolean> cir) {
		if (!stack.method_31574(class_1802.field_20417)) {
			return;
		}

		class_10137 self = (class_10137) (Object) this;
		boolean removedAny = false;
		for (class_6880<class_1291> effect : self.comp_3099()) {
			if (HeritageStatusEffectProtection.isHeritageEffect(effect)) {
				continue;
			}
			removedAny |= user.method_6016(effect);
		}
		// The result is true only when a listed, unprotected effect was removed. A list holding
		// only protected effects, or effects the user lacks, yields false.
		cir.setReturnValue(removedAny);
	}
}
