/*
 * Hooks three class_1845 methods at their head so that PotionMixing can take over. method_8077 is
 * forced true for stacks PotionMixing treats as mixing ingredients. method_8072 is forced true for
 * pairs it can mix. method_8078 returns the result of PotionMixing.mixForBrewingStandSlot.
 * Otherwise the original method runs.
 */
package heritage.mixin;

import heritage.potion.PotionMixing;

import net.minecraft.class_1799;
import net.minecraft.class_1845;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1845.class)
public class BrewingRecipeRegistryPotionMixingMixin {
    @Inject(method = "method_8077", at = @At("HEAD"), cancellable = true)
    private void heritage$allowPotionAsMixingIngredient(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        // Only a positive answer is forced; when this is false, the original method still decides.
        if (PotionMixing.isMixingIngredient(stack)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_8072", at = @At("HEAD"), cancellable = true)
    private void heritage$hasPotionMixingRecipe(class_1799 input, class_1799 ingredient, CallbackInfoReturnable<Boolean> cir) {
        if (PotionMixing.canMix(input, ingredient)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_8078", at = @At("HEAD"), cancellable = true)
    private void heritage$craftMixedPotion(class_1799 ingredient, class_1799 input, CallbackInfoReturnable<class_1799> cir) {
        // The target gives ingredient first, but PotionMixing takes input first, so the arguments
        // are passed in swapped order.
        class_1799 mixed = PotionMixing.mixForBrewingStandSlot(input, ingredient);
        // When method_7960 holds for the result, nothing is forced and the original method
        // computes its own result.
        if (!mixed.method_7960()) {
            cir.setReturnValue(mixed);
        }
    }
}
