/*
 * For stacks matching field_8103, this replaces class_10133's method_62866. It removes each active
 * effect except those that HeritageStatusEffectProtection marks as heritage effects, and it
 * returns whether anything was removed. Any other stack falls through to the original method.
 */
package heritage.mixin;

import heritage.effects.HeritageStatusEffectProtection;

import java.util.ArrayList;

import net.minecraft.class_10133;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_10133.class)
public abstract class ClearAllEffectsConsumeEffectMixin {

	@Inject(method = "method_62866", at = @At("HEAD"), cancellable = true)
	private void heritage$keepHeritageEffectsAfterMilk(class_1937 world, class_1799 stack, class_1309 user, CallbackInfoReturnable<Boolean> cir) {
		if (!stack.method_31574(class_1802.field_8103)) {
			return;
		}

		boolean removedAny = false;
		// The loop walks a copy, so removing effects through method_6016 inside the loop cannot
		// disturb the collection being iterated.
		for (class_1293 instance : new ArrayList<>(user.method_6026())) {
			if (HeritageStatusEffectProtection.isHeritageEffect(instance.method_5579())) {
				continue;
			}
			removedAny |= user.method_6016(instance.method_5579());
		}
		// Setting the return value cancels the original body. The result is true only if at least
		// one unprotected effect was removed, so a user holding only heritage effects gets false.
		cir.setReturnValue(removedAny);
	}
}
