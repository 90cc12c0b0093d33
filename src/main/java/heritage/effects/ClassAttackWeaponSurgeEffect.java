/*
 * Grants a flat bonus to two custom attributes from ModAttributes, melee and ranged weapon damage,
 * sized by the effect amplifier. method_5555 clears both modifiers, picks the bonus from
 * WEAPON_DAMAGE_VALUES and adds one modifier back for each attribute the entity has. method_5562
 * clears them. Its ids differ from ConsumableWeaponDamageEffect's, so the two buffs can sit on the
 * same attributes at once.
 */
package heritage.effects;

import heritage.rpg.ModAttributes;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

/**
 * Generic attack buff:
 * - Can stack up to 3.
 * - +0.06/+0.12/+0.18 melee+ranged weapon damage by stack.
 */
public class ClassAttackWeaponSurgeEffect extends class_1291 {
    /**
     * One id per attribute lets removeModifiers drop each modifier on its own.
     */
    private static final class_2960 MELEE_ID = class_2960.method_60655("heritage", "class_attack_weapon_surge_melee");
    private static final class_2960 RANGED_ID = class_2960.method_60655("heritage", "class_attack_weapon_surge_ranged");

    // Index 0 => stack 1, index 1 => stack 2, index 2 => stack 3.
    private static final double[] WEAPON_DAMAGE_VALUES = {0.06D, 0.12D, 0.18D};

    public ClassAttackWeaponSurgeEffect() {
        super(class_4081.field_18271, 0xB3242A);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    @Override
    public void method_5555(class_5131 attributeContainer, int amplifier) {
        // Clearing before adding means a new application at a different stack replaces the old
        // bonus instead of piling onto it: stack 1 followed by stack 3 ends at 0.18, not 0.24.
        removeModifiers(attributeContainer);
        double amount = getWeaponDamageBonus(amplifier);
        // Adds nothing when the looked-up bonus is effectively zero; the removal above has already
        // run.
        if (amount <= 0.00001D) return;

        // Each attribute is checked on its own, so an entity that has only one of the two still
        // gets that bonus.
        class_1324 melee = attributeContainer.method_45329(ModAttributes.MELEE_WEAPON_DAMAGE);
        if (melee != null) {
            melee.method_26837(new class_1322(MELEE_ID, amount, class_1322.class_1323.field_6328));
        }

        class_1324 ranged = attributeContainer.method_45329(ModAttributes.RANGED_WEAPON_DAMAGE);
        if (ranged != null) {
            ranged.method_26837(new class_1322(RANGED_ID, amount, class_1322.class_1323.field_6328));
        }
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        removeModifiers(attributeContainer);
    }

    private static void removeModifiers(class_5131 attributeContainer) {
        class_1324 melee = attributeContainer.method_45329(ModAttributes.MELEE_WEAPON_DAMAGE);
        if (melee != null && melee.method_6199(MELEE_ID) != null) {
            melee.method_6200(MELEE_ID);
        }

        class_1324 ranged = attributeContainer.method_45329(ModAttributes.RANGED_WEAPON_DAMAGE);
        if (ranged != null && ranged.method_6199(RANGED_ID) != null) {
            ranged.method_6200(RANGED_ID);
        }
    }

    private static double getWeaponDamageBonus(int amplifier) {
        // The amplifier is clamped into 0..2, so amplifier 5 reads 0.18 and a negative amplifier
        // reads 0.06.
        int idx = Math.max(0, Math.min(WEAPON_DAMAGE_VALUES.length - 1, amplifier));
        return WEAPON_DAMAGE_VALUES[idx];
    }
}
