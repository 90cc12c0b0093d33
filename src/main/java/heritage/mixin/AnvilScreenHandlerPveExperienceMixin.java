/*
 * Guards the anvil result against enchantment limits and awards PvE experience for anvil use.
 * After method_24928 finishes, an output in slot 2 that HeritageEnchantmentLimits reports as over
 * the limit is replaced with the empty stack. As a second guard, method_24927 answers false while
 * slot 2 still holds such a stack. When method_24923 runs for a server player, the current level
 * cost is passed to PveExperienceUtil.grant.
 */
package heritage.mixin;

import heritage.enchant.HeritageEnchantmentLimits;
import heritage.talents.one.PveExperienceUtil;

import net.minecraft.class_1657;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1706.class)
public abstract class AnvilScreenHandlerPveExperienceMixin {
    @Shadow
    public abstract int method_17369();

    @Inject(method = "method_24928", at = @At("TAIL"))
    private void heritage$clearOverLimitAnvilOutput(CallbackInfo ci) {
        class_1799 output = ((class_1706) (Object) this).method_7611(2).method_7677();
        if (HeritageEnchantmentLimits.isOverLimit(output)) {
            ((class_1706) (Object) this).method_7611(2).method_53512(class_1799.field_8037);
        }
    }

    @Inject(method = "method_24927", at = @At("HEAD"), cancellable = true)
    private void heritage$preventTakingOverLimitAnvilOutput(class_1657 player, boolean present, CallbackInfoReturnable<Boolean> cir) {
        class_1799 output = ((class_1706) (Object) this).method_7611(2).method_7677();
        if (HeritageEnchantmentLimits.isOverLimit(output)) {
            // Setting a return value at HEAD skips the original check. Outputs within the limit
            // fall through to it unchanged.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_24923", at = @At("HEAD"))
    private void heritage$grantPveExperienceForAnvil(class_1657 player, class_1799 stack, CallbackInfo ci) {
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }

        // The cost is read at HEAD, before the original body runs. Zero or negative costs grant
        // nothing.
        int levelCost = method_17369();
        if (levelCost <= 0) {
            return;
        }

        PveExperienceUtil.grant(serverPlayer, levelCost);
    }
}
