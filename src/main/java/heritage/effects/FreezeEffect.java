/*
 * Puts one negative modifier on both class_5134.field_23719 and class_5134.field_23723, sized by
 * HeritageEnchantmentEffects.getFreezeSlowBonus for the amplifier. method_5555 removes both old
 * modifiers, computes the amount and adds one modifier for each attribute the entity has.
 * method_5562 removes them. The two attributes always receive the same amount.
 */
package heritage.effects;

import heritage.enchant.HeritageEnchantmentEffects;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5131;
import net.minecraft.class_5134;

/**
 * Freeze debuff:
 * slows movement and attack speed by a percentage scaling with the amplifier.
 */
public class FreezeEffect extends class_1291 {
    private static final class_2960 MOVEMENT_SLOW_ID = class_2960.method_60655("heritage", "freeze_movement_slow");
    private static final class_2960 ATTACK_SLOW_ID = class_2960.method_60655("heritage", "freeze_attack_slow");

    public FreezeEffect() {
        super(class_4081.field_18272, 0x72D7FF);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    @Override
    public void method_5555(class_5131 attributeContainer, int amplifier) {
        // Both removals happen before the early return, so re-applying at a level whose bonus is
        // zero clears any slow left over from an earlier level.
        removeModifiers(attributeContainer);
        // The level passed on is amplifier + 1, and a negative bonus is treated as zero; a bonus
        // of 0.2 becomes -0.2 on both attributes.
        double amount = -Math.max(0.0D, HeritageEnchantmentEffects.getFreezeSlowBonus(amplifier + 1));
        // A zero bonus yields -0.0, which still compares >= 0.0 in Java, so no modifier is added
        // and the entity is left with neither slow.
        if (amount >= 0.0D) return;

        class_1324 movement = attributeContainer.method_45329(class_5134.field_23719);
        if (movement != null) {
            movement.method_26837(new class_1322(
                    MOVEMENT_SLOW_ID,
                    amount,
                    class_1322.class_1323.field_6331
            ));
        }

        // Attack speed is looked up on its own, so an entity lacking the movement attribute still
        // gets this slow.
        class_1324 attackSpeed = attributeContainer.method_45329(class_5134.field_23723);
        if (attackSpeed != null) {
            attackSpeed.method_26837(new class_1322(
                    ATTACK_SLOW_ID,
                    amount,
                    class_1322.class_1323.field_6331
            ));
        }
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        removeModifiers(attributeContainer);
    }

    private static void removeModifiers(class_5131 attributeContainer) {
        class_1324 movement = attributeContainer.method_45329(class_5134.field_23719);
        // Each modifier is checked before removal, so the call does no harm when only one of them,
        // or neither, was added.
        if (movement != null && movement.method_6199(MOVEMENT_SLOW_ID) != null) {
            movement.method_6200(MOVEMENT_SLOW_ID);
        }

        class_1324 attackSpeed = attributeContainer.method_45329(class_5134.field_23723);
        if (attackSpeed != null && attackSpeed.method_6199(ATTACK_SLOW_ID) != null) {
            attackSpeed.method_6200(ATTACK_SLOW_ID);
        }
    }
}
