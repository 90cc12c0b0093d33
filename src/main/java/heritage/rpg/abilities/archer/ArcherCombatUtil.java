/*
 * Estimates the largest single-shot damage of the weapon in the player's main hand, so archer
 * abilities can scale from it. getHeldRangedWeaponCleanMaxDamage picks a formula by item: the two
 * mod weapons by identity, then vanilla bows and crossbows by item class, with 0 for anything
 * else. getHeldRangedWeaponMaxDamage feeds that clean value into the shared damage formula. Bow
 * paths add Power, Strength and Weakness through addCommonBowDamageBonuses, while the crossbow
 * path adds only the two effects; each helper clamps its result at zero.
 */
package heritage.rpg.abilities.archer;

import heritage.ModItems;
import heritage.combat.HeritageDamageFormula;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.Optional;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public final class ArcherCombatUtil {
    private ArcherCombatUtil() {
    }

    /**
     * Ally tests for all archer abilities go through here, so friendly-fire rules change in one
     * place.
     */
    public static boolean isAllied(class_3222 player, class_1309 entity) {
        return FriendlyFireUtil.isProtected(player, entity);
    }

    public static float getHeldRangedWeaponMaxDamage(class_3222 player) {
        return HeritageDamageFormula.computeRangedWeaponAttackDamage(
                player,
                getHeldRangedWeaponCleanMaxDamage(player)
        );
    }

    public static float getHeldRangedWeaponCleanMaxDamage(class_3222 player) {
        if (player == null) {
            return 0.0f;
        }

        class_3218 world = MCCompat.serverWorld(player);
        class_1799 stack = player.method_6047();

        float maxShotDamage;
        // The mod items are checked before the instanceof tests, so they take their own formulas
        // even if their item classes extend the vanilla bow or crossbow.
        if (stack.method_31574(ModItems.PHOENIX_BOW)) {
            maxShotDamage = getPhoenixBowCleanMaxShotDamage(world, stack, player);
        } else if (stack.method_31574(ModItems.HEAVENLY_GUST_CROSSBOW)) {
            // This crossbow ignores potion effects: a fixed 15 goes only through the mod power
            // scaling.
            maxShotDamage = HeritageEnchantmentEffects.applyModRangedPower(stack, 15.0f);
        } else if (stack.method_7909() instanceof class_1753) {
            maxShotDamage = getVanillaBowCleanMaxShotDamage(world, stack, player);
        } else if (stack.method_7909() instanceof class_1764) {
            maxShotDamage = getVanillaCrossbowCleanMaxShotDamage(world, stack, player);
        } else {
            maxShotDamage = 0.0f;
        }

        return Math.max(0.0f, maxShotDamage);
    }

    private static float getPhoenixBowCleanMaxShotDamage(class_3218 world, class_1799 stack, class_3222 player) {
        float baseDamage = 12.5f;
        baseDamage = addCommonBowDamageBonuses(world, stack, player, baseDamage);
        return Math.max(0.0f, baseDamage);
    }

    private static float getVanillaBowCleanMaxShotDamage(class_3218 world, class_1799 stack, class_3222 player) {
        float arrowBaseDamage = 2.0f;
        arrowBaseDamage = addCommonBowDamageBonuses(world, stack, player, arrowBaseDamage);

        float fullChargeVelocity = 3.0f;
        return Math.max(0.0f, arrowBaseDamage * fullChargeVelocity);
    }

    private static float getVanillaCrossbowCleanMaxShotDamage(class_3218 world, class_1799 stack, class_3222 player) {
        float arrowBaseDamage = 2.0f;
        arrowBaseDamage = addCrossbowDamageBonuses(stack, player, arrowBaseDamage);

        float chargedShotVelocity = 3.15f;
        return Math.max(0.0f, arrowBaseDamage * chargedShotVelocity);
    }

    private static float addCommonBowDamageBonuses(class_3218 world, class_1799 stack, class_3222 player, float damage) {
        int power = getEnchantLevel(world, stack, class_1893.field_9103);
        if (power > 0) {
            if (HeritageEnchantmentEffects.isModRangedWeapon(stack)) {
                damage = HeritageEnchantmentEffects.applyModRangedPower(stack, damage);
            } else {
                damage += (float) (power * 0.5 + 0.5);
            }
        }

        class_1293 strength = player.method_6112(class_1294.field_5910);
        if (strength != null) {
            // Amplifier 0 is level I, hence the +1: Strength II adds 6 and Weakness II subtracts
            // 8.
            damage += 3.0f * (strength.method_5578() + 1);
        }

        class_1293 weakness = player.method_6112(class_1294.field_5911);
        if (weakness != null) {
            damage -= 4.0f * (weakness.method_5578() + 1);
        }

        // Clamped before the velocity multiply so heavy Weakness gives 0 rather than a negative
        // shot.
        return Math.max(0.0f, damage);
    }

    private static float addCrossbowDamageBonuses(class_1799 stack, class_3222 player, float damage) {
        class_1293 strength = player.method_6112(class_1294.field_5910);
        if (strength != null) {
            damage += 3.0f * (strength.method_5578() + 1);
        }

        class_1293 weakness = player.method_6112(class_1294.field_5911);
        if (weakness != null) {
            damage -= 4.0f * (weakness.method_5578() + 1);
        }

        return Math.max(0.0f, damage);
    }

    /**
     * Resolves the enchantment key through the world's registry and returns 0 when the entry is
     * absent, so a missing enchantment adds no bonus instead of failing.
     */
    private static int getEnchantLevel(class_3218 world, class_1799 stack, class_5321<class_1887> key) {
        java.util.Optional<class_6880.class_6883<class_1887>> opt =
                world.method_30349().method_30530(class_7924.field_41265).method_46746(key);
        if (opt.isEmpty()) {
            return 0;
        }
        return class_1890.method_8225(opt.get(), stack);
    }
}
