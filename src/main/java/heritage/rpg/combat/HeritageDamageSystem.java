/*
 * Adjusts incoming damage so that the vanilla armor and Protection steps, applied afterward, land
 * on this class's own numbers, and also runs that mapping in reverse. applyRpgDefenses splits by
 * damage kind. Magic damage passes through the all-damage resistances, magic resistance and a
 * custom Protection curve, then is divided by the vanilla Protection multiplier. Physical damage
 * is rescaled so that normal armor and vanilla Protection reproduce what
 * estimateFinalDamageAfterRpgDefenses predicts. findRawAmountForFinalDamage inverts the estimate,
 * and every value is read fresh from the target, its equipment and the source on each call.
 */
package heritage.rpg.combat;

import heritage.ModItems;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.rpg.abilities.exorcist.ExorcistPassiveMark;
import heritage.rpg.abilities.valkyrie.ValkyrieLegionBuffs;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.Optional;

import net.minecraft.class_1280;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

/**
 * Central RPG damage order:
 *
 * 1. Magic uses magic resistance instead of armor.
 * 2. Physical damage is first scaled up to offset vanilla protection.
 * 3. Physical armor toughness counts for more than in vanilla and can be raised
 *    further by Valkyrie Legion buffs.
 * 4. Generic Protection still applies underneath with a capped resistance,
 *    so Protection stacking cannot create infinite defense.
 * 5. Capstone One can mark a melee hit as armor-breaking; only then are vanilla
 *    armor and armor toughness reduced for that specific hit.
 */
public final class HeritageDamageSystem {
    private static final float PLAYER_BASE_MAGIC_RESISTANCE = 0.25f;
    /**
     * Custom Protection resistance grows by 2% per summed level and is capped at 80%, so 40 levels
     * reach the cap; 16 levels (four pieces at IV) give 32%.
     */
    private static final float GENERIC_PROTECTION_RESISTANCE_PER_LEVEL = 0.02f;
    /**
     * Base scale applied to armor before the Desolator and capstone cuts; at 1.0 the armor value
     * passes through unchanged.
     */
    private static final float PHYSICAL_ARMOR_EFFECTIVENESS_MULTIPLIER = 1.0f;
    /**
     * Toughness is counted at 130% before the Legion bonus, so toughness 8 enters the armor step
     * as 10.4.
     */
    private static final float PHYSICAL_ARMOR_TOUGHNESS_EFFECTIVENESS_MULTIPLIER = 1.30f;
    /**
     * Multiplies into the magic damage multiplier, so a full set alone turns 1.0 into 0.84.
     */
    private static final float AMETHYST_FULL_SET_MAGIC_RESISTANCE = 0.16f;
    /**
     * An armor-breaking hit keeps 85% of the target's armor and toughness, so 20 armor is treated
     * as 17.
     */
    private static final float CAPSTONE_ARMOR_BREAK_IGNORE_MULTIPLIER = 0.85f;
    /**
     * Applied instead of the armor cut when the target has no armor or toughness to break; a
     * 10-damage hit becomes 12.
     */
    private static final float CAPSTONE_UNARMORED_DAMAGE_MULTIPLIER = 1.20f;

    private HeritageDamageSystem() {}

    public static boolean isMagicDamage(class_1282 source) {
        // A source counts as magic when it matches either of these two damage type keys.
        return source.method_49708(class_8111.field_42349)
                || source.method_49708(class_8111.field_42329);
    }

    public static boolean isPhysicalDamage(class_1282 source) {
        // Physical means not magic and not carrying the field_42241 tag; anything tagged that way
        // falls through to the resistance-only branch.
        return !isMagicDamage(source) && !source.method_48789(class_8103.field_42241);
    }

    public static float applyRpgDefenses(class_1309 target, class_1282 source, float amount) {
        // Null inputs and non-positive amounts pass through untouched, so healing or zero damage
        // is never rescaled.
        if (target == null || source == null || amount <= 0.0f) {
            return amount;
        }

        if (isMagicDamage(source)) {
            // All-damage resistance is applied first; order does not change the product but keeps
            // this path matching the estimate.
            amount = applyAllDamageResistance(target, amount);

            float result = amount
                    * getMagicDamageMultiplier(target)
                    * getCustomGenericProtectionDamageMultiplier(target, source);

            // Dividing by the vanilla Protection multiplier cancels it if that multiplier is
            // applied afterward. With 16 Protection levels, vanilla gives 0.36 and custom gives
            // 0.68; a player's 10 magic damage becomes 10 × 0.75 × 0.68 = 5.1, returned as about
            // 14.17, which 0.36 brings back to 5.1.
            return result * getVanillaGenericProtectionCompensation(target, source);
        }

        if (isPhysicalDamage(source)) {
            // The all-damage resistances are not applied here because the estimate used inside the
            // multiplier already includes them.
            return amount * getBoostedPhysicalPreVanillaMultiplier(target, source, amount);
        }

        return applyAllDamageResistance(target, amount);
    }

    public static float getMagicDamageMultiplier(class_1309 target) {
        return 1.0f - getMagicResistance(target);
    }

    /**
     * Builds a damage multiplier from independent factors, each capped at 95%, so stacking reduces
     * damage multiplicatively rather than adding up. A player in a full Amethyst set gets 0.75 ×
     * 0.84 = 0.63, a resistance of 0.37.
     */
    public static float getMagicResistance(class_1309 target) {
        float damageMultiplier = 1.0f;

        if (target instanceof class_3222) {
            // Players of type class_3222 start with a flat 25% cut.
            damageMultiplier *= 0.75f;
        }

        float valkyrieLegionResistance = ValkyrieLegionBuffs.getMagicResistanceBonus(target);

        if (valkyrieLegionResistance > 0.0f) {
            damageMultiplier *= 1.0f - class_3532.method_15363(valkyrieLegionResistance, 0.0f, 0.95f);
        }

        if (hasFullAmethystSet(target)) {
            damageMultiplier *= 1.0f - AMETHYST_FULL_SET_MAGIC_RESISTANCE;
        }

        for (class_1799 armorStack : MCCompat.armorItems(target)) {
            float magicProtection =
                    HeritageEnchantmentEffects.getMagicProtectionBonus(armorStack);

            if (magicProtection > 0.0f) {
                damageMultiplier *= 1.0f - class_3532.method_15363(magicProtection, 0.0f, 0.95f);
            }
        }

        float exorcistBanishmentReduction = (float) ExorcistPassiveMark.getMagicResistanceReductionPct(target);

        if (exorcistBanishmentReduction > 0.0f) {
            // The Exorcist mark raises the multiplier instead of lowering it; 0.63 with a 0.2 mark
            // becomes 0.756, a resistance of 0.244.
            damageMultiplier *= 1.0f + class_3532.method_15363(exorcistBanishmentReduction, 0.0f, 0.95f);
        }

        // Resistance may go negative down to -0.95, which makes getMagicDamageMultiplier as high
        // as 1.95, so a marked target can take extra magic damage.
        return class_3532.method_15363(1.0f - damageMultiplier, -0.95f, 0.95f);
    }

    private static float applyAllDamageResistance(class_1309 target, float amount) {
        float multiplier = 1.0f;

        // Only the stack in the same slot that is checked for the Amethyst chestplate supplies
        // this enchantment bonus.
        float resistance =
                HeritageEnchantmentEffects.getDamageResistanceBonus(
                        target.method_6118(class_1304.field_6174)
                );

        if (resistance > 0.0f) {
            multiplier *= 1.0f - class_3532.method_15363(resistance, 0.0f, 0.95f);
        }

        float valkyrieRageResistance = ValkyrieLegionBuffs.getDamageResistanceBonus(target);

        if (valkyrieRageResistance > 0.0f) {
            multiplier *= 1.0f - class_3532.method_15363(valkyrieRageResistance, 0.0f, 0.95f);
        }

        // Both factors multiply. Resistances of 0.3 and 0.2 give 0.7 × 0.8 = 0.56, and the floor
        // is 0.05 × 0.05 = 0.0025.
        return amount * multiplier;
    }

    private static boolean hasFullAmethystSet(class_1309 target) {
        return target.method_6118(class_1304.field_6169).method_31574(ModItems.AMETHYST_HELMET)
                && target.method_6118(class_1304.field_6174).method_31574(ModItems.AMETHYST_CHESTPLATE)
                && target.method_6118(class_1304.field_6172).method_31574(ModItems.AMETHYST_LEGGINGS)
                && target.method_6118(class_1304.field_6166).method_31574(ModItems.AMETHYST_BOOTS);
    }

    public static float estimateFinalDamageAfterRpgDefenses(class_1309 target, class_1282 source, float amount) {
        if (target == null || source == null || amount <= 0.0f) {
            return amount;
        }

        // Unlike applyRpgDefenses, the estimate applies the all-damage resistances to every kind
        // of damage, and it leaves out the vanilla compensation for magic because it predicts the
        // final value.
        amount = applyAllDamageResistance(target, amount);

        if (isMagicDamage(source)) {
            return amount
                    * getMagicDamageMultiplier(target)
                    * getCustomGenericProtectionDamageMultiplier(target, source);
        }

        if (isPhysicalDamage(source)) {
            float armor = (float) target.method_45325(class_5134.field_23724);
            float toughness = (float) target.method_45325(class_5134.field_23725);
            boolean armorBreaker = hasCapstoneMeleeArmorBreak(source);

            if (armorBreaker && !hasArmorOrToughness(armor, toughness)) {
                // The unarmored bonus applies only to armor-breaking hits, because the 15% armor
                // cut would have nothing to reduce.
                amount *= CAPSTONE_UNARMORED_DAMAGE_MULTIPLIER;
            }

            float effectiveArmorMultiplier =
                    getEffectivePhysicalArmorMultiplier(target, armorBreaker);

            float effectiveToughnessMultiplier =
                    getEffectivePhysicalArmorToughnessMultiplier(target, armorBreaker);

            float afterArmor = class_1280.method_5496(
                    target,
                    amount,
                    source,
                    armor * effectiveArmorMultiplier,
                    toughness * effectiveToughnessMultiplier
            );

            // The custom Protection curve replaces vanilla Protection in the prediction.
            return afterArmor * getCustomGenericProtectionDamageMultiplier(target, source);
        }

        return amount;
    }

    public static float findRawAmountForFinalDamage(
            class_1309 target,
            class_1282 source,
            float desiredFinalDamage,
            float fallbackAmount
    ) {
        if (desiredFinalDamage <= 0.0f) {
            return 0.0f;
        }

        if (target == null || source == null) {
            return desiredFinalDamage;
        }

        // Magic damage scales linearly in this model, so a single multiplier computed at 1.0 can
        // be inverted directly.
        if (isMagicDamage(source)) {
            float multiplier =
                    applyAllDamageResistance(target, 1.0f)
                            * getMagicDamageMultiplier(target)
                            * getCustomGenericProtectionDamageMultiplier(target, source);

            // A near-zero multiplier would blow up the division, so the caller's fallback is
            // returned instead.
            if (multiplier <= 0.0001f) {
                return fallbackAmount;
            }

            return desiredFinalDamage / multiplier;
        }

        if (isPhysicalDamage(source)) {
            // Expand the upper bound, then binary search the raw amount.
            float low = 0.0f;
            // Starting at 5× the target plus one, the bound doubles at most 16 times. A target of
            // 10 starts at 51 and can reach 51 × 65536 before giving up.
            float high = Math.max(fallbackAmount, desiredFinalDamage * 5.0f + 1.0f);
            int expansions = 0;

            while (expansions < 16
                    && estimateFinalDamageAfterRpgDefenses(target, source, high) < desiredFinalDamage) {
                high *= 2.0f;
                expansions++;
            }

            // Bisection assumes the estimate never decreases as the input grows. After 32 halvings
            // the float interval has collapsed, and returning high gives an input whose estimate
            // reaches the target, unless the expansion never got there.
            for (int i = 0; i < 32; i++) {
                float mid = (low + high) * 0.5f;
                float finalDamage = estimateFinalDamageAfterRpgDefenses(target, source, mid);

                if (finalDamage < desiredFinalDamage) {
                    low = mid;
                } else {
                    high = mid;
                }
            }

            return high;
        }

        return desiredFinalDamage;
    }

    private static float getBoostedPhysicalPreVanillaMultiplier(class_1309 target, class_1282 source, float amount) {
        float armor = (float) target.method_45325(class_5134.field_23724);
        float toughness = (float) target.method_45325(class_5134.field_23725);

        // This is the value the target should end at, and it already includes the boosted armor,
        // the custom Protection and the all-damage resistances.
        float boostedAfterArmor = estimateFinalDamageAfterRpgDefenses(target, source, amount);
        float vanillaProtectionMultiplier =
                getVanillaGenericProtectionDamageMultiplier(target, source);

        if (vanillaProtectionMultiplier <= 0.0f) {
            return 1.0f;
        }

        // Vanilla Protection will multiply whatever normal armor leaves, so the armor result must
        // be this much larger. For example, 4 with a 0.36 multiplier needs 11.1 after armor.
        float neededAfterNormalArmor = boostedAfterArmor / vanillaProtectionMultiplier;

        float preVanillaDamage = findDamageInputForArmorResult(
                target,
                source,
                armor,
                toughness,
                neededAfterNormalArmor,
                amount
        );

        // Expressed as a ratio so that applyRpgDefenses can multiply it in. The caller guarantees
        // amount > 0, and the clamp keeps the scale within 0 to 100.
        return class_3532.method_15363(preVanillaDamage / amount, 0.0f, 100.0f);
    }

    private static float getEffectivePhysicalArmorMultiplier(class_1309 target, boolean armorBreaker) {
        float desolatorReduction = HeritageEnchantmentEffects.getDesolatorArmorReduction(target);
        // The Desolator cut is capped at 95%, so a reduction of 0.3 leaves 0.7, and an
        // armor-breaking hit then lowers it to 0.595.
        float multiplier = PHYSICAL_ARMOR_EFFECTIVENESS_MULTIPLIER
                * (1.0f - class_3532.method_15363(desolatorReduction, 0.0f, 0.95f));

        if (armorBreaker) {
            multiplier *= CAPSTONE_ARMOR_BREAK_IGNORE_MULTIPLIER;
        }

        return multiplier;
    }

    private static float getEffectivePhysicalArmorToughnessMultiplier(class_1309 target, boolean armorBreaker) {
        float legionArmorToughnessBonus = ValkyrieLegionBuffs.getArmorToughnessBonus(target);

        // The Legion bonus is capped at +400%, so the toughness multiplier ranges from 1.3 up to
        // 6.5; a 0.5 bonus gives 1.95.
        float multiplier = PHYSICAL_ARMOR_TOUGHNESS_EFFECTIVENESS_MULTIPLIER
                * (1.0f + class_3532.method_15363(legionArmorToughnessBonus, 0.0f, 4.0f));

        if (armorBreaker) {
            multiplier *= CAPSTONE_ARMOR_BREAK_IGNORE_MULTIPLIER;
        }

        return multiplier;
    }

    private static boolean hasArmorOrToughness(float armor, float toughness) {
        return armor > 0.0f || toughness > 0.0f;
    }

    private static boolean hasCapstoneMeleeArmorBreak(class_1282 source) {
        // The bonus needs both entities reported by the source to be the same class_3222 player,
        // so sources where they differ never break armor.
        if (source == null || !(source.method_5526() instanceof class_3222 player)) {
            return false;
        }

        if (source.method_5529() != player) {
            return false;
        }

        return OneTalentBonuses.hasCapstoneMeleeArmorBreakBonus(player);
    }

    private static float findDamageInputForArmorResult(
            class_1309 target,
            class_1282 source,
            float armor,
            float toughness,
            float desiredAfterArmor,
            float originalAmount
    ) {
        if (desiredAfterArmor <= 0.0f) {
            return 0.0f;
        }

        float low = 0.0f;
        // The search works like findRawAmountForFinalDamage, but it inverts only the armor step
        // with the target's unmodified armor and toughness.
        float high = Math.max(originalAmount, desiredAfterArmor * 5.0f + 1.0f);
        int expansions = 0;

        while (expansions < 16
                && class_1280.method_5496(target, high, source, armor, toughness) < desiredAfterArmor) {
            high *= 2.0f;
            expansions++;
        }

        for (int i = 0; i < 32; i++) {
            float mid = (low + high) * 0.5f;
            float afterArmor = class_1280.method_5496(target, mid, source, armor, toughness);

            if (afterArmor < desiredAfterArmor) {
                low = mid;
            } else {
                high = mid;
            }
        }

        return high;
    }

    private static float getCustomGenericProtectionDamageMultiplier(class_1309 target, class_1282 source) {
        // Sources tagged field_42245 skip Protection entirely, both here and in the vanilla
        // version.
        if (source.method_48789(class_8103.field_42245)) {
            return 1.0f;
        }

        // Protection levels can be looked up only through a class_3218 world, so targets in any
        // other world get no Protection.
        if (target.method_73183() instanceof class_3218 world) {
            int protectionLevel = getTotalProtectionLevel(world, target);

            if (protectionLevel <= 0) {
                return 1.0f;
            }

            float resistance = class_3532.method_15363(
                    protectionLevel * GENERIC_PROTECTION_RESISTANCE_PER_LEVEL,
                    0.0f,
                    0.80f
            );

            return 1.0f - resistance;
        }

        return 1.0f;
    }

    private static float getVanillaGenericProtectionCompensation(class_1309 target, class_1282 source) {
        float vanillaDamageMultiplier =
                getVanillaGenericProtectionDamageMultiplier(target, source);

        if (vanillaDamageMultiplier <= 0.0f) {
            return 1.0f;
        }

        return 1.0f / vanillaDamageMultiplier;
    }

    private static float getVanillaGenericProtectionDamageMultiplier(class_1309 target, class_1282 source) {
        if (source.method_48789(class_8103.field_42245)) {
            return 1.0f;
        }

        if (target.method_73183() instanceof class_3218 world) {
            int protectionLevel = getTotalProtectionLevel(world, target);

            if (protectionLevel <= 0) {
                return 1.0f;
            }

            // Vanilla levels count up to 20 at 4% each, so 16 levels leave 0.36 and the minimum is
            // 0.2; this curve is far steeper than the custom 2% per level.
            return 1.0f - class_3532.method_15340(protectionLevel, 0, 20) / 25.0f;
        }

        return 1.0f;
    }

    private static int getTotalProtectionLevel(class_3218 world, class_1309 target) {
        int total = 0;

        // Levels are summed over every stack that MCCompat.armorItems returns, so Protection on
        // several pieces adds together.
        for (class_1799 armorStack : MCCompat.armorItems(target)) {
            total += getProtectionLevel(world, armorStack);
        }

        return total;
    }

    private static int getProtectionLevel(class_3218 world, class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return 0;
        }

        class_6880<class_1887> protection = getProtectionEntry(world);

        if (protection == null) {
            return 0;
        }

        return class_1890.method_8225(protection, stack);
    }

    private static class_6880<class_1887> getProtectionEntry(class_3218 world) {
        // Protection is resolved through the world's enchantment registry on each call, and if the
        // entry is missing, every level reads as 0.
        Optional<class_6880.class_6883<class_1887>> entry = world.method_30349()
                .method_30530(class_7924.field_41265)
                .method_46746(class_1893.field_9111);

        return entry.map(reference -> (class_6880<class_1887>) reference)
                .orElse(null);
    }
}
