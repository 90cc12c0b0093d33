/*
 * Computes a melee hit's damage as the attacker's attribute value plus the strongest applicable
 * enchantment bonus on the attacker's method_6047() stack. Enchantments are looked up in the
 * world's registry, so a missing one throws instead of reading as level 0.
 */
package heritage.rpg;

import heritage.enchant.HeritageEnchantmentEffects;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3218;
import net.minecraft.class_3483;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public final class DamageUtil {
    /**
     * Ручной урон по цели с учётом зачарований Острота/Небесная кара/Бич членистоногих.
     */
    public static double getHandDamageWithEnchantments(class_3218 world, class_1309 attacker, class_1309 target) {
        double base = attacker.method_45325(net.minecraft.class_5134.field_23721);

        class_1799 stack = attacker.method_6047();

        class_6880<class_1887> sharp = entry(world, class_1893.field_9118);
        class_6880<class_1887> smite = entry(world, class_1893.field_9123);
        class_6880<class_1887> bane  = entry(world, class_1893.field_9112);

        int sharpLvl = class_1890.method_8225(sharp, stack);
        int smiteLvl = class_1890.method_8225(smite, stack);
        int baneLvl  = class_1890.method_8225(bane,  stack);

        double bonus = 0.0;

        // Mod melee weapons get a share of base scaled by HeritageEnchantmentEffects; other items
        // get a flat 0.5 per level plus 0.5, so level 5 gives 3.0.
        if (sharpLvl > 0) {
            double modSharpnessBonus = base * HeritageEnchantmentEffects.getSharpnessDamageBonus(sharpLvl);
            double vanillaSharpnessBonus = (0.5 * sharpLvl) + 0.5;
            bonus = HeritageEnchantmentEffects.isModMeleeWeapon(stack)
                    ? modSharpnessBonus
                    : vanillaSharpnessBonus;
        }
        // Smite and bane apply only when the target's type has the matching tag, and they replace
        // the sharp bonus only if larger, so bonuses never add up: sharp 5 (3.0) against smite 2
        // (5.0) gives 5.0.
        if (target.method_5864().method_20210(net.minecraft.class_3483.field_46232) && smiteLvl > 0) bonus = Math.max(bonus, 2.5 * smiteLvl);

        if (target.method_5864().method_20210(net.minecraft.class_3483.field_48289) && baneLvl  > 0) bonus = Math.max(bonus, 2.5 * baneLvl);

        return base + bonus;
    }

    /**
     * Throws IllegalStateException naming the key when the enchantment registry lacks that entry.
     */
    private static class_6880<class_1887> entry(class_3218 world, class_5321<class_1887> key) {
        return world.method_30349()
                .method_30530(class_7924.field_41265)
                .method_46746(key)
                .orElseThrow(() -> new IllegalStateException("Missing enchantment: " + key.method_29177()));
    }


    private DamageUtil() {
    }

}
