/*
 * Brackets the bone meal use method method_7884 with BoneMealTalentContext: it is opened at HEAD
 * with the acting entity from the context and closed at RETURN. Whenever the static method_7720
 * returns true, afterSuccessfulBoneMeal is called with the world and position. While a use is in
 * progress, that call runs with the context still open.
 */
package heritage.mixin;

import heritage.talents.one.BoneMealTalentContext;

import net.minecraft.class_1269;
import net.minecraft.class_1752;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1752.class)
public abstract class BoneMealItemTalentMixin {
    @Inject(method = "method_7884", at = @At("HEAD"))
    private void heritage$beginBoneMealTalentContext(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
        BoneMealTalentContext.begin(context.method_8036());
    }

    @Inject(method = "method_7884", at = @At("RETURN"))
    private void heritage$endBoneMealTalentContext(class_1838 context, CallbackInfoReturnable<class_1269> cir) {
        // A RETURN injection covers every normal return path. A thrown exception skips it.
        BoneMealTalentContext.end();
    }

    @Inject(method = "method_7720", at = @At("RETURN"))
    private static void heritage$applyExtraBoneMealGrowth(class_1799 stack, class_1937 world, class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        // Failed fertilize attempts add no extra growth.
        if (!cir.getReturnValue()) {
            return;
        }

        BoneMealTalentContext.afterSuccessfulBoneMeal(world, pos);
    }
}
