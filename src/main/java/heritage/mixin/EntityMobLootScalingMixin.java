package heritage.mixin;

import heritage.talents.one.MobLootTalentContext;

import net.minecraft.class_1297;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Applies the mob scaling loot bonus to every stack an entity drops.
 */
@Mixin(class_1297.class)
public abstract class EntityMobLootScalingMixin {

    /**
     * argsOnly with ordinal 0 picks the first stack parameter. The returned stack replaces it
     * before the method body runs, so each drop sees the bonus.
     */
    @ModifyVariable(
            method = "method_5775",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            require = 0
    )
    private class_1799 heritage$applyMobScalingLootBonus(class_1799 stack) {
        // require = 0 lets each of the two targets go unmatched without failing.
        return MobLootTalentContext.applyMobScalingLootBonus(stack);
    }

    // Same bonus for the overload that drops with a vertical offset.
    @ModifyVariable(
            method = "method_5699",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            require = 0
    )
    private class_1799 heritage$applyMobScalingLootBonusWithOffset(class_1799 stack) {
        return MobLootTalentContext.applyMobScalingLootBonus(stack);
    }
}
