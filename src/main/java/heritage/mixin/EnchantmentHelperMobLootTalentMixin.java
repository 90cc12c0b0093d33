/*
 * Adjusts two class_1890 results for mob-kill talents. method_8225's level goes through
 * MobLootTalentContext.applyLootingBonus. method_60109's experience goes through
 * applyMobExperienceBonus together with the attacker and the mob.
 * EnchantmentHelperFortuneTalentMixin also rewrites method_8225, so one level can receive both
 * adjustments.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import heritage.talents.one.MobLootTalentContext;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_3218;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1890.class)
public abstract class EnchantmentHelperMobLootTalentMixin {
    @ModifyReturnValue(method = "method_8225", at = @At("RETURN"))
    private static int heritage$applyBonusLootingTalent(
        int currentLevel,
        class_6880<class_1887> enchantment,
        class_1799 stack
    ) {
        // The stack is received only to match the target's parameters; only the enchantment and
        // the current level are passed on.
        return MobLootTalentContext.applyLootingBonus(enchantment, currentLevel);
    }

    @Inject(method = "method_60109", at = @At("RETURN"), cancellable = true)
    private static void heritage$applyMobKillExperienceTalent(
        class_3218 world,
        class_1297 attacker,
        class_1297 mob,
        int baseMobExperience,
        CallbackInfoReturnable<Integer> cir
    ) {
        // baseMobExperience is not used; the bonus builds on the value the original method
        // returned.
        cir.setReturnValue(MobLootTalentContext.applyMobExperienceBonus(cir.getReturnValue(), attacker, mob));
    }
}
