/*
 * After method_8225 computes an enchantment level for a stack,
 * OreTalentBreakContext.applyFortuneBonus receives the enchantment, the stack and that level, and
 * its return value replaces the result.
 */
package heritage.mixin;

import heritage.talents.one.OreTalentBreakContext;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1890.class)
public abstract class EnchantmentHelperFortuneTalentMixin {
    @Inject(method = "method_8225", at = @At("RETURN"), cancellable = true)
    private static void heritage$applyFortuneTalent(
        class_6880<class_1887> enchantment,
        class_1799 stack,
        CallbackInfoReturnable<Integer> cir
    ) {
        // The original level is read from the callback before it is replaced, so the bonus builds
        // on that level.
        cir.setReturnValue(OreTalentBreakContext.applyFortuneBonus(enchantment, stack, cir.getReturnValue()));
    }
}
