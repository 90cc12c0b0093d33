/*
 * Turns enchantment levels on item stacks into bonus fractions, damage changes, healing and timed
 * status effects for combat and tool code elsewhere in the mod. Many entry points first check the
 * stack against fixed lists of mod and vanilla items. They then read the level with getLevel and
 * map it through a per-enchantment table with valueFromTable. Effect-based enchantments work in
 * two steps: an apply method stores the level on the target as an effect amplifier of level minus
 * one, and a reader later adds one back to that amplifier to look up the table value. Every field
 * is a static final constant, so nothing here holds changing state between calls.
 */
package heritage.enchant;

import heritage.ModEffects;
import heritage.ModEnchants;
import heritage.ModItems;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_5321;
import net.minecraft.class_6880;

/**
 * Shared enchantment effect hooks for custom and vanilla Heritage weapons.
 */
public final class HeritageEnchantmentEffects {
    /**
     * The private constructor keeps other classes from creating instances; every member of the
     * class is static.
     */
    private HeritageEnchantmentEffects() {
    }

    /**
     * Level-indexed tables: index n holds the fraction for level n. Index 0 is never read, because
     * valueFromTable returns 0 for level 0 or below. The last index is the highest level that
     * still raises the value, so Sharpness level 7 returns 0.30, the same as level 5.
     */
    private static final float[] SHARPNESS_DAMAGE_BONUS = {0.00F, 0.10F, 0.15F, 0.20F, 0.25F, 0.30F};
    /**
     * Read through getPowerDamageBonus; level 2 gives 0.165, so base damage 6 becomes 6 × 1.165 ≈
     * 6.99.
     */
    private static final float[] POWER_DAMAGE_BONUS = {0.00F, 0.11F, 0.165F, 0.21F, 0.265F, 0.32F};
    /**
     * Only levels 1 and 2 differ; any higher Attack Speed level returns 0.12.
     */
    private static final float[] ATTACK_SPEED_BONUS = {0.00F, 0.08F, 0.12F};
    private static final float[] MAGIC_PROTECTION_BONUS = {0.00F, 0.04F, 0.08F, 0.12F, 0.16F};
    private static final float[] EFFECT_RESISTANCE_BONUS = {0.00F, 0.04F, 0.08F, 0.12F};
    private static final float[] ACCURACY_BONUS = {0.00F, 0.04F, 0.08F};
    private static final float[] MOB_EXPERIENCE_BONUS = {0.00F, 0.10F, 0.20F, 0.30F};
    private static final float[] ORE_EXPERIENCE_BONUS = {0.00F, 0.15F, 0.30F, 0.45F};
    /**
     * This table's length also caps the amplifier stored by applyDesolator at length minus 2,
     * which is amplifier 2 for level 3 and above.
     */
    private static final float[] DESOLATOR_ARMOR_REDUCTION = {0.00F, 0.04F, 0.08F, 0.12F};
    private static final float[] VAMPIRISM_BONUS = {0.00F, 0.10F, 0.15F, 0.20F};

    /**
     * The Freeze and Weakening tables also bound the stored effect amplifier: with length 3 the
     * amplifier is at most 1, so readers never see more than level 2.
     */
    private static final float[] FREEZE_SLOW_BONUS = {0.00F, 0.07F, 0.14F};
    /**
     * Fractions removed from flat damage; level 2 (0.250) leaves 75% of the damage.
     */
    private static final float[] WEAKENING_DAMAGE_PENALTY = {0.00F, 0.125F, 0.250F};
    private static final float[] AGILITY_MOVEMENT_BONUS = {0.00F, 0.04F, 0.08F, 0.12F};
    private static final float[] REGENERATION_BONUS = {0.00F, 0.10F, 0.20F, 0.30F};

    /**
     * Granted whole for any Haste level above zero; the level does not scale it.
     */
    private static final float HASTE_MINING_SPEED_BONUS = 0.20F;
    /**
     * Fixed probabilities in the 0–1 range; once the enchantment level is positive, these do not
     * depend on it.
     */
    private static final float NETHER_MINER_ANCIENT_DEBRIS_CHANCE = 0.015F;
    private static final float EXQUISITE_WOOD_EMERALD_CHANCE = 0.12F;
    /**
     * Compared against a random float in tryApplyWeakening; only rolls below 0.20 apply the
     * effect.
     */
    private static final float WEAKENING_APPLY_CHANCE = 0.20F;

    /**
     * Effect durations in game ticks, passed straight to the effect constructor; none of them
     * scale with level.
     */
    private static final int DESOLATOR_DURATION_TICKS = 40;
    private static final int STUNNING_SHOT_DURATION_TICKS = 6;
    private static final int STUN_DURATION_TICKS = 20;
    private static final int FREEZE_DURATION_TICKS = 40;
    private static final int WEAKENING_DURATION_TICKS = 23;

    /**
     * Returns the highest level among the stack's enchantments whose key matches enchantmentId. It
     * returns 0 when the stack is null or empty or lacks the enchantment. Every category-gated
     * getter in this class reads levels through here.
     */
    public static int getLevel(class_1799 stack, class_5321<class_1887> enchantmentId) {
        // The guard runs first, so null or empty stacks never reach the enchantment lookup.
        if (stack == null || stack.method_7960()) {
            return 0;
        }

        int best = 0;
        // Walks every enchantment entry on the stack and keeps the maximum matching level, so
        // duplicate matches give the highest level, never a sum.
        for (class_6880<class_1887> enchantment : class_1890.method_57532(stack).method_57534()) {
            if (!enchantment.method_40225(enchantmentId)) {
                continue;
            }
            best = Math.max(best, class_1890.method_57532(stack).method_57536(enchantment));
        }
        return best;
    }

    /**
     * Delegates to HeritageCurseEffects, so damage code can reach curse and enchantment hooks
     * through this one class.
     */
    public static float applyDullnessDamagePenalty(class_1799 weaponStack, float damage) {
        return HeritageCurseEffects.applyDullnessDamagePenalty(weaponStack, damage);
    }

    /**
     * Adds custom Sharpness as a multiplier after the weapon has finished building its vanilla/base damage.
     * Vanilla's flat Sharpness bonus is removed first so it is not counted twice.
     */
    public static float applyModMeleeSharpness(class_1799 weaponStack, float vanillaDamageAmount) {
        // Only items in the mod melee list are rescaled; vanilla melee weapons keep their vanilla
        // Sharpness damage unchanged.
        if (!isModMeleeWeapon(weaponStack)) {
            return vanillaDamageAmount;
        }

        int level = getLevel(weaponStack, class_1893.field_9118);
        if (level <= 0) {
            return vanillaDamageAmount;
        }

        // Level 3 with vanilla damage 10 removes the flat 2.0 (0.5 × 3 + 0.5), leaving 8, then
        // multiplies by 1.20 to give 9.6. The zero clamp stops a low input from going negative
        // before scaling.
        float baseWithoutVanillaSharpness = Math.max(0.0F, vanillaDamageAmount - getVanillaSharpnessFlatBonus(level));
        return baseWithoutVanillaSharpness * (1.0F + getSharpnessDamageBonus(level));
    }

    /**
     * Applies the Sharpness multiplier to the weapon's base damage.
     */
    public static float applyModMeleeSharpnessToBase(class_1799 weaponStack, float baseDamage) {
        // Unlike applyModMeleeSharpness, this subtracts no vanilla flat bonus. The input must
        // already exclude that bonus, or Sharpness is counted twice.
        if (!isModMeleeWeapon(weaponStack)) {
            return baseDamage;
        }

        int level = getLevel(weaponStack, class_1893.field_9118);
        if (level <= 0) {
            return baseDamage;
        }

        // Level 1 on base damage 7 gives 7 × 1.10 = 7.7; levels above 5 use the 0.30 cap.
        return Math.max(0.0F, baseDamage) * (1.0F + getSharpnessDamageBonus(level));
    }

    /**
     * Double overload; the result is computed in float precision.
     */
    public static double applyModMeleeSharpnessToBase(class_1799 weaponStack, double baseDamage) {
        // Narrows the value to float before scaling and widens the result, so any precision beyond
        // float is lost.
        return applyModMeleeSharpnessToBase(weaponStack, (float) baseDamage);
    }

    public static float applyModRangedPower(class_1799 weaponStack, float baseDamage) {
        // Vanilla ranged weapons are not in the mod ranged list and get their damage back
        // unchanged.
        if (!isModRangedWeapon(weaponStack)) {
            return baseDamage;
        }

        int level = getLevel(weaponStack, class_1893.field_9103);
        if (level <= 0) {
            return baseDamage;
        }

        return applyPowerLevel(baseDamage, level);
    }

    /**
     * Scales by the Power table with no item check, for callers that already hold a level.
     * Negative damage is clamped to 0 before scaling, but level 0 or below returns the input as
     * is, even when it is negative.
     */
    public static float applyPowerLevel(float baseDamage, int level) {
        if (level <= 0) {
            return baseDamage;
        }

        return Math.max(0.0F, baseDamage) * (1.0F + getPowerDamageBonus(level));
    }

    public static float getAttackSpeedBonus(class_1799 stack) {
        // Only items in the melee lists get the bonus; any other stack returns 0 even if it
        // carries the enchantment.
        if (!isAnyMeleeWeapon(stack)) {
            return 0.0F;
        }
        return valueFromTable(ATTACK_SPEED_BONUS, getLevel(stack, ModEnchants.ATTACK_SPEED_KEY));
    }

    public static float getDamageResistanceBonus(class_1799 stack) {
        return 0.0F;
    }

    /**
     * Magic Protection and Effect Resistance skip any item-category check. A null or empty stack
     * still yields 0 through getLevel.
     */
    public static float getMagicProtectionBonus(class_1799 stack) {
        return valueFromTable(MAGIC_PROTECTION_BONUS, getLevel(stack, ModEnchants.MAGIC_PROTECTION_KEY));
    }

    public static float getEffectResistanceBonus(class_1799 stack) {
        return valueFromTable(EFFECT_RESISTANCE_BONUS, getLevel(stack, ModEnchants.EFFECT_RESISTANCE_KEY));
    }

    public static float getAccuracyBonus(class_1799 stack) {
        // Covers melee and ranged items from both mod and vanilla lists; getHeldAccuracyBonus
        // takes the larger hand's value rather than the sum.
        if (!isAnyWeapon(stack)) {
            return 0.0F;
        }
        return valueFromTable(ACCURACY_BONUS, getLevel(stack, ModEnchants.ACCURACY_KEY));
    }

    public static float getMobExperienceBonus(class_1799 stack) {
        if (!isAnyWeapon(stack)) {
            return 0.0F;
        }
        return valueFromTable(MOB_EXPERIENCE_BONUS, getLevel(stack, ModEnchants.MOB_EXPERIENCE_KEY));
    }

    public static float getOreExperienceBonus(class_1799 stack) {
        // Gated on the pickaxe list; level 2 returns 0.30 and level 3 or more returns 0.45.
        if (!isPickaxe(stack)) {
            return 0.0F;
        }
        return valueFromTable(ORE_EXPERIENCE_BONUS, getLevel(stack, ModEnchants.ORE_EXPERIENCE_KEY));
    }

    public static float getHasteMiningSpeedBonus(class_1799 stack) {
        // Any stack in the pickaxe, axe, shovel or hoe lists with Haste at level 1 or more gets
        // the same 0.20.
        if (!isAnyMiningTool(stack)) {
            return 0.0F;
        }
        return getLevel(stack, ModEnchants.HASTE_KEY) > 0 ? HASTE_MINING_SPEED_BONUS : 0.0F;
    }

    /**
     * Returns the raw Echo Strike level with no table mapping, and only for melee-list items.
     */
    public static int getEchoStrikeLevel(class_1799 stack) {
        if (!isAnyMeleeWeapon(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.ECHO_STRIKE_KEY);
    }

    /**
     * Gated on the axe list; getExquisiteWoodEmeraldChance turns any positive level into the fixed
     * 0.12 chance.
     */
    public static int getExquisiteWoodLevel(class_1799 stack) {
        if (!isAxe(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.EXQUISITE_WOOD_KEY);
    }

    public static float getExquisiteWoodEmeraldChance(class_1799 stack) {
        return getExquisiteWoodLevel(stack) > 0 ? EXQUISITE_WOOD_EMERALD_CHANCE : 0.0F;
    }

    public static int getFreezeLevel(class_1799 stack) {
        if (!isAnyWeapon(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.FREEZE_KEY);
    }

    /**
     * Takes an effect level (amplifier + 1), not an enchantment level from a stack; level 2 and
     * higher give 0.14.
     */
    public static float getFreezeSlowBonus(int level) {
        return valueFromTable(FREEZE_SLOW_BONUS, level);
    }

    /**
     * Shared movement slowdown for frozen effect levels.
     */
    public static float getFreezeSlowPenalty(class_1309 entity) {
        // Returns 0 while the Freeze effect entry is null, so calls made before it is assigned
        // have no effect.
        if (entity == null || ModEffects.FREEZE_ENTRY == null) {
            return 0.0F;
        }

        class_1293 effect = entity.method_6112(ModEffects.FREEZE_ENTRY);
        if (effect == null) {
            return 0.0F;
        }

        // applyFreeze stores level - 1 as the amplifier, so adding 1 restores the level: amplifier
        // 1 reads as level 2 and yields 0.14.
        return getFreezeSlowBonus(effect.method_5578() + 1);
    }

    /**
     * Applies Freeze using the weapon's Freeze enchantment level.
     */
    public static void applyFreeze(class_1309 attacker, class_1309 target, class_1799 weaponStack) {
        int level = getFreezeLevel(weaponStack);
        applyFreeze(attacker, target, level);
    }

    public static void applyFreeze(class_1309 attacker, class_1309 target, int level) {
        // Level 0 or below, a null attacker or target, or a null Freeze entry leaves the target
        // untouched.
        if (level <= 0 || attacker == null || target == null || ModEffects.FREEZE_ENTRY == null) {
            return;
        }

        // Amplifier is min(level, 2) - 1, floored at 0. Level 1 stores 0, and level 2 or 5 stores
        // 1, matching the two non-zero FREEZE_SLOW_BONUS entries. The attacker is passed along as
        // the effect's source.
        target.method_37222(new class_1293(
                ModEffects.FREEZE_ENTRY,
                FREEZE_DURATION_TICKS,
                Math.max(0, Math.min(level, FREEZE_SLOW_BONUS.length - 1) - 1),
                false,
                true,
                true
        ), attacker);
    }

    public static int getWeakeningLevel(class_1799 stack) {
        if (!isAnyWeapon(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.WEAKENING_KEY);
    }

    /**
     * Takes an effect level (amplifier + 1) and returns the fraction of flat damage to remove.
     */
    public static float getWeakeningDamagePenalty(int level) {
        return valueFromTable(WEAKENING_DAMAGE_PENALTY, level);
    }

    /**
     * Scales flat damage down by the attacker's Weakening effect level.
     * Returns final damage, never below zero.
     */
    public static float applyWeakeningFlatDamagePenalty(class_1309 attacker, float flatDamage) {
        // Non-positive damage skips the effect lookup and returns max(0, damage), so a negative
        // input comes back as 0.
        if (attacker == null || flatDamage <= 0.0F || ModEffects.WEAKENING_ENTRY == null) {
            return Math.max(0.0F, flatDamage);
        }

        class_1293 effect = attacker.method_6112(ModEffects.WEAKENING_ENTRY);
        if (effect == null) {
            return Math.max(0.0F, flatDamage);
        }

        // Amplifier 1 reads as level 2, a penalty of 0.25, so flat damage 8 becomes 8 × 0.75 = 6.
        float penalty = getWeakeningDamagePenalty(effect.method_5578() + 1);
        if (penalty <= 0.0F) {
            return Math.max(0.0F, flatDamage);
        }

        // The inner clamp keeps the multiplier non-negative even if a table entry exceeded 1; the
        // outer clamp guarantees a result of at least zero.
        return Math.max(0.0F, flatDamage * Math.max(0.0F, 1.0F - penalty));
    }

    public static void tryApplyWeakening(class_1309 attacker, class_1309 target, class_1799 weaponStack) {
        int level = getWeakeningLevel(weaponStack);
        tryApplyWeakening(attacker, target, level);
    }

    public static void tryApplyWeakening(class_1309 attacker, class_1309 target, int level) {
        if (level <= 0 || attacker == null || target == null || ModEffects.WEAKENING_ENTRY == null) {
            return;
        }

        // One roll per call from the attacker's random source. Rolls at or above 0.20 return
        // early, so roughly one hit in five applies Weakening at any level.
        if (attacker.method_59922().method_43057() >= WEAKENING_APPLY_CHANCE) {
            return;
        }

        // The level affects only the amplifier, capped at 1 as with Freeze; the duration is always
        // 23 ticks.
        target.method_37222(new class_1293(
                ModEffects.WEAKENING_ENTRY,
                WEAKENING_DURATION_TICKS,
                Math.max(0, Math.min(level, WEAKENING_DAMAGE_PENALTY.length - 1) - 1),
                false,
                true,
                true
        ), attacker);
    }

    /**
     * Movement speed bonus from Agility for non-armor items.
     */
    public static float getAgilityMovementBonus(class_1799 stack) {
        // Any stack in the four armor lists gives 0 even with Agility; tools, weapons and other
        // non-empty items count.
        if (!isAgilityAllowedStack(stack)) {
            return 0.0F;
        }
        return valueFromTable(AGILITY_MOVEMENT_BONUS, getLevel(stack, ModEnchants.AGILITY_KEY));
    }

    /**
     * Regeneration bonus, only for head armor.
     */
    public static float getRegenerationBonus(class_1799 stack) {
        if (!isAnyHeadArmor(stack)) {
            return 0.0F;
        }
        // Level 3 and above give 0.30.
        return valueFromTable(REGENERATION_BONUS, getLevel(stack, ModEnchants.REGENERATION_KEY));
    }

    public static int getNetherMinerLevel(class_1799 stack) {
        if (!isPickaxe(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.NETHER_MINER_KEY);
    }

    public static float getNetherMinerAncientDebrisChance(class_1799 stack) {
        // Any positive Nether Miner level on a pickaxe-list item gives the flat 0.015 chance;
        // higher levels add nothing.
        return getNetherMinerLevel(stack) > 0 ? NETHER_MINER_ANCIENT_DEBRIS_CHANCE : 0.0F;
    }

    public static boolean hasMagicalSpectrum(class_1799 stack) {
        // Counts only on weapon-list items. Its presence also zeroes Desolator in
        // getDesolatorLevel.
        return isAnyWeapon(stack) && getLevel(stack, ModEnchants.MAGICAL_SPECTRUM_KEY) > 0;
    }

    public static int getDesolatorLevel(class_1799 stack) {
        if (!isAnyMeleeWeapon(stack)) {
            return 0;
        }
        // Magical Spectrum and Desolator exclude each other: with both on the stack, Desolator
        // reads as level 0, so applyDesolator does nothing.
        if (hasMagicalSpectrum(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.DESOLATOR_KEY);
    }

    /**
     * Multiplier reduction to armor effectiveness for targets hit by Desolator.
     */
    public static float getDesolatorArmorReduction(class_1309 target) {
        if (target == null || ModEffects.DESOLATOR_SHRED_ENTRY == null) {
            return 0.0F;
        }
        class_1293 effect = target.method_6112(ModEffects.DESOLATOR_SHRED_ENTRY);
        if (effect == null) {
            return 0.0F;
        }
        // Reads the stored amplifier back as a level: amplifier 2 gives level 3 and a 0.12
        // reduction. A target without the effect gives 0.
        return valueFromTable(DESOLATOR_ARMOR_REDUCTION, effect.method_5578() + 1);
    }

    public static void applyDesolator(class_1309 target, class_1309 attacker, class_1799 weaponStack) {
        int level = getDesolatorLevel(weaponStack);
        // The attacker is not checked for null here; it is only passed through as the effect
        // source.
        if (level <= 0 || target == null || ModEffects.DESOLATOR_SHRED_ENTRY == null) {
            return;
        }

        // Level 1 stores amplifier 0, and level 3 or more stores 2, matching the three non-zero
        // reduction entries.
        target.method_37222(new class_1293(
                ModEffects.DESOLATOR_SHRED_ENTRY,
                DESOLATOR_DURATION_TICKS,
                Math.max(0, Math.min(level, DESOLATOR_ARMOR_REDUCTION.length - 1) - 1),
                false,
                true,
                true
        ), attacker);
    }

    public static int getStunningShotLevel(class_1799 stack) {
        if (!isBowOrCrossbowWeapon(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.STUNNING_SHOT_KEY);
    }

    public static void applyStunningShot(class_1309 target, class_1309 attacker) {
        // The level is not read and no chance is rolled. Every call applies amplifier 0 for 6
        // ticks, so gating with getStunningShotLevel is up to the caller.
        if (target == null || ModEffects.STUNNING_SHOT_ENTRY == null) {
            return;
        }

        target.method_37222(new class_1293(
                ModEffects.STUNNING_SHOT_ENTRY,
                STUNNING_SHOT_DURATION_TICKS,
                0,
                false,
                true,
                true
        ), attacker);
    }

    public static int getMeleeStunLevel(class_1799 stack) {
        if (!isAnyMeleeWeapon(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.STUN_KEY);
    }

    public static void tryApplyMeleeStun(class_1309 attacker, class_1309 target, class_1799 weaponStack) {
        int level = getMeleeStunLevel(weaponStack);
        if (level <= 0 || attacker == null || target == null || ModEffects.NECROTIC_STUN_ENTRY == null) {
            return;
        }

        // Hard-coded 15% chance per call. The Stun level only has to be positive; it raises
        // neither the chance nor the 20-tick duration.
        if (attacker.method_59922().method_43057() >= 0.15F) {
            return;
        }

        target.method_37222(new class_1293(
                ModEffects.NECROTIC_STUN_ENTRY,
                STUN_DURATION_TICKS,
                0,
                false,
                true,
                true
        ), attacker);
    }

    public static int getVampirismLevel(class_1799 stack) {
        if (!isAnyWeapon(stack)) {
            return 0;
        }
        return getLevel(stack, ModEnchants.VAMPIRISM_KEY);
    }

    public static float getVampirismBonus(class_1799 stack) {
        return valueFromTable(VAMPIRISM_BONUS, getVampirismLevel(stack));
    }

    public static float getVampirismBonus(int level) {
        return valueFromTable(VAMPIRISM_BONUS, level);
    }

    /**
     * Applies health recovery as +% of the targeted hit damage.
     * Non-player targets heal at a quarter of the normal rate.
     */
    public static void healVampirism(class_1309 attacker, class_1309 target, float targetDamageTaken, class_1799 weaponStack) {
        healVampirism(attacker, target, targetDamageTaken, getVampirismLevel(weaponStack));
    }

    /**
     * Applies health recovery as +% of the targeted hit damage.
     * Non-player targets heal at a quarter of the normal rate.
     */
    public static void healVampirism(class_1309 attacker, class_1309 target, float targetDamageTaken, int level) {
        // A null attacker or non-positive damage returns before the table is read.
        if (attacker == null || targetDamageTaken <= 0.0F) {
            return;
        }

        float vampirism = getVampirismBonus(level);
        if (vampirism <= 0.0F) {
            return;
        }

        // A null target skips this reduction, so the target-less overloads heal at the full rate.
        // For example, level 2 (0.15) on 10 damage heals 1.5 against a player and 0.375 (0.15 ×
        // 0.25 × 10) against anything else.
        if (target != null && !(target instanceof class_1657)) {
            vampirism *= 0.25F;
        }

        // Heals damage times the fraction; this method adds no cap of its own.
        attacker.method_6025(targetDamageTaken * vampirism);
    }

    /**
     * Overload for call sites that do not pass a target; no non-player reduction is applied.
     */
    public static void healVampirism(class_1309 attacker, float targetDamageTaken, class_1799 weaponStack) {
        healVampirism(attacker, null, targetDamageTaken, weaponStack);
    }

    /**
     * Overload for call sites that do not pass a target; no non-player reduction is applied.
     */
    public static void healVampirism(class_1309 attacker, float targetDamageTaken, int level) {
        healVampirism(attacker, null, targetDamageTaken, level);
    }

    /**
     * True if either held stack has Magical Spectrum.
     */
    public static boolean hasHeldMagicalSpectrum(class_1799 mainHand, class_1799 offHand) {
        return hasMagicalSpectrum(mainHand) || hasMagicalSpectrum(offHand);
    }

    /**
     * Higher Accuracy bonus across both held stacks.
     */
    public static float getHeldAccuracyBonus(class_1799 mainHand, class_1799 offHand) {
        return Math.max(getAccuracyBonus(mainHand), getAccuracyBonus(offHand));
    }

    /**
     * Public so other damage code can read the same tables by level without a stack.
     */
    public static float getSharpnessDamageBonus(int level) {
        return valueFromTable(SHARPNESS_DAMAGE_BONUS, level);
    }

    public static float getPowerDamageBonus(int level) {
        return valueFromTable(POWER_DAMAGE_BONUS, level);
    }

    public static boolean isModWeapon(class_1799 stack) {
        // Because ANCIENT_TRIDENT is in both mod lists, it can receive both Sharpness and Power
        // scaling.
        return isModMeleeWeapon(stack) || isModRangedWeapon(stack);
    }

    public static boolean isAnyWeapon(class_1799 stack) {
        return isAnyMeleeWeapon(stack) || isAnyRangedWeapon(stack);
    }

    public static boolean isAnyMeleeWeapon(class_1799 stack) {
        return isModMeleeWeapon(stack) || isVanillaMeleeWeapon(stack);
    }

    public static boolean isAnyRangedWeapon(class_1799 stack) {
        return isModRangedWeapon(stack) || isVanillaRangedWeapon(stack);
    }

    public static boolean isBowOrCrossbowWeapon(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // Uses class checks rather than the item lists, so any item whose class is, or extends,
        // either of these two types qualifies.
        return stack.method_7909() instanceof class_1753
                || stack.method_7909() instanceof class_1764;
    }

    public static boolean isAgilityAllowedStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // True only for a non-empty stack in none of the head, chest, leg or foot lists.
        return !isAnyArmor(stack);
    }

    public static boolean isAnyArmor(class_1799 stack) {
        return isAnyHeadArmor(stack)
                || isAnyChestArmor(stack)
                || isAnyLegArmor(stack)
                || isAnyFootArmor(stack);
    }

    public static boolean isAnyChestArmor(class_1799 stack) {
        return isModChestArmor(stack) || isVanillaChestArmor(stack);
    }

    public static boolean isAnyHeadArmor(class_1799 stack) {
        return isModHeadArmor(stack) || isVanillaHeadArmor(stack);
    }

    public static boolean isModMeleeWeapon(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        // Matching is by item identity against fixed entries. A new mod weapon gets no
        // weapon-gated enchantment effects until it is added here.
        return stack.method_31574(ModItems.DANZLEIF_AND_TYRFING)
                || stack.method_31574(ModItems.MJOLNIR)
                || stack.method_31574(ModItems.NECROTIC_SCYTHE)
                || stack.method_31574(ModItems.GRIFFIN_SPEAR)
                || stack.method_31574(ModItems.SPIRIT_SPEAR)
                || stack.method_31574(ModItems.CRYSTAL_STAFF)
                || stack.method_31574(ModItems.ANCIENT_TRIDENT);
    }

    public static boolean isVanillaMeleeWeapon(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        // All six entries of the axe list also appear here, and one entry also appears in the
        // vanilla ranged list, so those items pass both checks.
        return stack.method_31574(class_1802.field_8091)
                || stack.method_31574(class_1802.field_8528)
                || stack.method_31574(class_1802.field_8371)
                || stack.method_31574(class_1802.field_8845)
                || stack.method_31574(class_1802.field_8802)
                || stack.method_31574(class_1802.field_22022)
                || stack.method_31574(class_1802.field_8406)
                || stack.method_31574(class_1802.field_8062)
                || stack.method_31574(class_1802.field_8475)
                || stack.method_31574(class_1802.field_8825)
                || stack.method_31574(class_1802.field_8556)
                || stack.method_31574(class_1802.field_22025)
                || stack.method_31574(class_1802.field_8547)
                || stack.method_31574(class_1802.field_49814);
    }

    public static boolean isModChestArmor(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(ModItems.AMETHYST_CHESTPLATE)
                || stack.method_31574(ModItems.ASTRAL_CHESTPLATE)
                || stack.method_31574(ModItems.FROST_CHESTPLATE)
                || stack.method_31574(ModItems.PHOENIX_CHESTPLATE);
    }

    public static boolean isVanillaChestArmor(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(class_1802.field_8577)
                || stack.method_31574(class_1802.field_8873)
                || stack.method_31574(class_1802.field_8523)
                || stack.method_31574(class_1802.field_8678)
                || stack.method_31574(class_1802.field_8058)
                || stack.method_31574(class_1802.field_22028);
    }

    public static boolean isModHeadArmor(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(ModItems.AMETHYST_HELMET)
                || stack.method_31574(ModItems.ASTRAL_HELMET)
                || stack.method_31574(ModItems.FROST_HELMET)
                || stack.method_31574(ModItems.PHOENIX_HELMET);
    }

    public static boolean isVanillaHeadArmor(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // The head list has seven vanilla entries, one more than the other armor lists, so one
        // extra vanilla item qualifies for Regeneration.
        return stack.method_31574(class_1802.field_8267)
                || stack.method_31574(class_1802.field_8283)
                || stack.method_31574(class_1802.field_8743)
                || stack.method_31574(class_1802.field_8862)
                || stack.method_31574(class_1802.field_8805)
                || stack.method_31574(class_1802.field_22027)
                || stack.method_31574(class_1802.field_8090);
    }

    public static boolean isAnyLegArmor(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // Leg and foot checks mix vanilla and mod items in a single list, while chest and head
        // split them into mod and vanilla methods; all four feed isAnyArmor.
        return stack.method_31574(class_1802.field_8570)
                || stack.method_31574(class_1802.field_8218)
                || stack.method_31574(class_1802.field_8396)
                || stack.method_31574(class_1802.field_8416)
                || stack.method_31574(class_1802.field_8348)
                || stack.method_31574(class_1802.field_22029)
                || stack.method_31574(ModItems.AMETHYST_LEGGINGS)
                || stack.method_31574(ModItems.ASTRAL_LEGGINGS)
                || stack.method_31574(ModItems.FROST_LEGGINGS)
                || stack.method_31574(ModItems.PHOENIX_LEGGINGS);
    }

    public static boolean isAnyFootArmor(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(class_1802.field_8370)
                || stack.method_31574(class_1802.field_8313)
                || stack.method_31574(class_1802.field_8660)
                || stack.method_31574(class_1802.field_8753)
                || stack.method_31574(class_1802.field_8285)
                || stack.method_31574(class_1802.field_22030)
                || stack.method_31574(ModItems.AMETHYST_BOOTS)
                || stack.method_31574(ModItems.ASTRAL_BOOTS)
                || stack.method_31574(ModItems.FROST_BOOTS)
                || stack.method_31574(ModItems.PHOENIX_BOOTS);
    }

    public static boolean isAnyMiningTool(class_1799 stack) {
        // Axes also sit in the vanilla melee list, so one axe can receive both weapon-gated and
        // tool-gated enchantment effects.
        return isPickaxe(stack) || isAxe(stack) || isShovel(stack) || isHoe(stack);
    }

    public static boolean isPickaxe(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(class_1802.field_8647)
                || stack.method_31574(class_1802.field_8387)
                || stack.method_31574(class_1802.field_8403)
                || stack.method_31574(class_1802.field_8335)
                || stack.method_31574(class_1802.field_8377)
                || stack.method_31574(class_1802.field_22024);
    }

    public static boolean isAxe(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(class_1802.field_8406)
                || stack.method_31574(class_1802.field_8062)
                || stack.method_31574(class_1802.field_8475)
                || stack.method_31574(class_1802.field_8825)
                || stack.method_31574(class_1802.field_8556)
                || stack.method_31574(class_1802.field_22025);
    }

    public static boolean isShovel(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(class_1802.field_8876)
                || stack.method_31574(class_1802.field_8776)
                || stack.method_31574(class_1802.field_8699)
                || stack.method_31574(class_1802.field_8322)
                || stack.method_31574(class_1802.field_8250)
                || stack.method_31574(class_1802.field_22023);
    }

    public static boolean isHoe(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(class_1802.field_8167)
                || stack.method_31574(class_1802.field_8431)
                || stack.method_31574(class_1802.field_8609)
                || stack.method_31574(class_1802.field_8303)
                || stack.method_31574(class_1802.field_8527)
                || stack.method_31574(class_1802.field_22026);
    }

    public static boolean isModRangedWeapon(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        return stack.method_31574(ModItems.PHOENIX_BOW)
                || stack.method_31574(ModItems.HEAVENLY_GUST_CROSSBOW)
                || stack.method_31574(ModItems.ANCIENT_TRIDENT);
    }

    public static boolean isVanillaRangedWeapon(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        return stack.method_31574(class_1802.field_8102)
                || stack.method_31574(class_1802.field_8399)
                || stack.method_31574(class_1802.field_8547);
    }

    /**
     * The flat amount removed in applyModMeleeSharpness is 0.5 × level + 0.5, so level 1 gives 1.0
     * and level 5 gives 3.0. Unlike the table lookup, the level is not capped here.
     */
    private static float getVanillaSharpnessFlatBonus(int level) {
        if (level <= 0) {
            return 0.0F;
        }
        return 0.5F * level + 0.5F;
    }

    /**
     * Shared lookup for every table: level 0 or below returns 0, levels past the end return the
     * last entry, and all others return table[level]. For example, ACCURACY_BONUS (length 3) gives
     * 0.04 for level 1 and 0.08 for level 2, 3 or 10.
     */
    private static float valueFromTable(float[] table, int level) {
        if (level <= 0) {
            return 0.0F;
        }
        if (level >= table.length) {
            return table[table.length - 1];
        }
        return table[level];
    }
}
