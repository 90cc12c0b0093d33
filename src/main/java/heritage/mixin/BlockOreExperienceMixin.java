/*
 * Routes the experience amount that method_41420 passes to method_9583 through
 * OreTalentBreakContext.applyOreExperienceBonus, so the talent bonus changes the amount before it
 * is dropped.
 */
package heritage.mixin;

import heritage.talents.one.OreTalentBreakContext;

import net.minecraft.class_2248;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Усиливает фиксированный опыт от руды бонусом ore talent.
 */
@Mixin(class_2248.class)
public abstract class BlockOreExperienceMixin {
    /**
     * index 2 picks the third argument, the int experience, after the world and the position.
     */
    @ModifyArg(
            method = "method_41420",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_2248;method_9583(Lnet/minecraft/class_3218;Lnet/minecraft/class_2338;I)V"
            ),
            index = 2
    )
    private int heritage$applyOreExperienceTalent(int experience) {
        return OreTalentBreakContext.applyOreExperienceBonus(experience);
    }
}
