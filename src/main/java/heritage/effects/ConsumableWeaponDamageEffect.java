/*
 * Adds a fixed 0.15 bonus to the melee and ranged weapon damage attributes from ModAttributes
 * while the effect is present. method_5555 removes both of its modifiers and adds them back, and
 * method_5562 removes them. Its ids are distinct from the surge buff's, so both can apply
 * together. Unlike the surge buff, the amplifier has no effect on the amount.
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
 * Temporary potion buff: +0.15 melee+ranged weapon damage.
 */
public class ConsumableWeaponDamageEffect extends class_1291 {
    private static final class_2960 MELEE_ID = class_2960.method_60655("heritage", "damage_potion_melee_weapon_damage");
    private static final class_2960 RANGED_ID = class_2960.method_60655("heritage", "damage_potion_ranged_weapon_damage");
    private static final double WEAPON_DAMAGE_BONUS = 0.15D;

    public ConsumableWeaponDamageEffect() {
        super(class_4081.field_18271, 0x7A0000);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    @Override
    public void method_5555(class_5131 attributeContainer, int amplifier) {
        // Removing first prevents a second copy under MELEE_ID or RANGED_ID when the effect is
        // applied while already active.
        removeModifiers(attributeContainer);

        // A missing attribute is skipped without affecting the other one, so an entity with only
        // ranged weapon damage still gets that half.
        class_1324 melee = attributeContainer.method_45329(ModAttributes.MELEE_WEAPON_DAMAGE);
        if (melee != null) {
            melee.method_26837(new class_1322(
                    MELEE_ID,
                    WEAPON_DAMAGE_BONUS,
                    class_1322.class_1323.field_6328
            ));
        }

        class_1324 ranged = attributeContainer.method_45329(ModAttributes.RANGED_WEAPON_DAMAGE);
        if (ranged != null) {
            ranged.method_26837(new class_1322(
                    RANGED_ID,
                    WEAPON_DAMAGE_BONUS,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        removeModifiers(attributeContainer);
    }

    private static void removeModifiers(class_5131 attributeContainer) {
        class_1324 melee = attributeContainer.method_45329(ModAttributes.MELEE_WEAPON_DAMAGE);
        // Checking for the modifier first makes removal do nothing on entities that never received
        // it, such as ones missing the attribute.
        if (melee != null && melee.method_6199(MELEE_ID) != null) {
            melee.method_6200(MELEE_ID);
        }

        class_1324 ranged = attributeContainer.method_45329(ModAttributes.RANGED_WEAPON_DAMAGE);
        if (ranged != null && ranged.method_6199(RANGED_ID) != null) {
            ranged.method_6200(RANGED_ID);
        }
    }
}
