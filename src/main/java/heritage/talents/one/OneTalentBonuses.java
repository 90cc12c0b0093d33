/*
 * Turns talent node levels into bonus fractions, on/off flags and point totals. Each query has two
 * public overloads. The no-argument one reads levels from OneTalentClientState. The class_3222 one
 * reads them through getNode from the OneTalentState of that player's server, and falls back to
 * zero or a NONE option when the player or server is null. Both pass the level to a private
 * per-node table: switch tables map levels 1 to 3 to fixed fractions and every other level to
 * zero, while single-rank tables pay one value for any positive level. The totals sum fixed id
 * ranges, so node ids must stay grouped as red 0 to 12, PvE 13 to 26 plus 47, class attack 27 to
 * 36 and class skill 37 to 46.
 */
package heritage.talents.one;

import heritage.rpg.ModAttributes;
import heritage.rpg.RpgData;
import heritage.util.MCCompat;

import net.minecraft.class_3222;

/**
 * Static-only holder: every result is computed on demand from stored node levels, and nothing here
 * is cached or mutated.
 */
public final class OneTalentBonuses {
    /**
     * Values compared against getSelectedCapstoneBonus and, in the combo-strike and war-drum
     * checks, against getSelectedClassAttackCapstoneBonus; 0 is what the player overload returns
     * when no server is reachable.
     */
    public static final int CAPSTONE_OPTION_NONE = 0;
    public static final int CAPSTONE_OPTION_MELEE_ARMOR_BREAK = 1;
    public static final int CAPSTONE_OPTION_ARROW_MASTERY = 2;
    public static final int CAPSTONE_OPTION_SKILL_SURGE = 3;

    /**
     * Red nodes are ids 0 through 11; the red capstone at id 12 is left out of
     * getTotalRedTalentLevels but included in getInvestedPvpPoints. Id 11 is also the
     * incoming-healing node.
     */
    private static final int LAST_RED_NODE_ID = 11;
    /**
     * Upper bound of the contiguous PvE range 13 to 26; it equals POTION_THREE_EFFECTS_NODE_ID, so
     * the range loops include that node.
     */
    private static final int LAST_PVE_NODE_ID = 26;

    /**
     * Highest node id overall, used by getTotalTalentLevels; it equals POTION_TIER_THREE_NODE_ID.
     */
    private static final int LAST_NODE_ID = 47;
    private static final int CAPSTONE_NODE_ID = 12;
    private static final int MINING_SPEED_NODE_ID = 13;
    private static final int VANILLA_EXPERIENCE_NODE_ID = 14;
    private static final int TALENT_EXPERIENCE_NODE_ID = 15;
    private static final int LOG_EXTRA_DROP_NODE_ID = 16;
    private static final int TREE_CHAIN_BREAK_NODE_ID = 17;
    private static final int ORE_EXPERIENCE_NODE_ID = 18;
    private static final int BONUS_FORTUNE_NODE_ID = 19;
    private static final int MOB_EXPERIENCE_NODE_ID = 20;
    private static final int BONUS_LOOTING_NODE_ID = 21;
    private static final int PLANT_GROWTH_NODE_ID = 22;
    private static final int CROP_HOE_HARVEST_NODE_ID = 23;
    private static final int POTION_DURATION_NODE_ID = 24;
    private static final int POTION_SPREAD_NODE_ID = 25;
    private static final int POTION_THREE_EFFECTS_NODE_ID = 26;
    /**
     * A PvE node placed after the class nodes, outside the 13 to 26 range, so every PvE total adds
     * it in a separate step after its loop.
     */
    private static final int POTION_TIER_THREE_NODE_ID = 47;
    /**
     * Class attack ids 27 to 36 pair one to one with class skill ids 37 to 46 at an offset of 10;
     * getInvestedBlueClassPoints depends on this pairing.
     */
    private static final int CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID = 27;
    private static final int CLASS_ATTACK_ARMOR_NODE_ID = 28;
    private static final int CLASS_ATTACK_HEALTH_NODE_ID = 29;
    private static final int CLASS_ATTACK_PRECISE_DAMAGE_NODE_ID = 30;
    private static final int CLASS_ATTACK_DRAW_SPEED_NODE_ID = 31;
    private static final int CLASS_ATTACK_WEAPON_SURGE_NODE_ID = 32;
    private static final int CLASS_ATTACK_SKILL_DAMAGE_NODE_ID = 33;
    private static final int CLASS_ATTACK_DEBUFF_DAMAGE_NODE_ID = 34;
    private static final int CLASS_ATTACK_DEBUFF_DURATION_NODE_ID = 35;
    private static final int CLASS_ATTACK_COMBO_STRIKES_NODE_ID = 36;
    private static final int CLASS_SKILL_SKILL_DAMAGE_NODE_ID = 37;
    private static final int CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID = 38;
    private static final int CLASS_SKILL_HEALTH_NODE_ID = 39;
    private static final int CLASS_SKILL_COOLDOWN_REDUCTION_NODE_ID = 40;
    private static final int CLASS_SKILL_WEAPON_DAMAGE_NODE_ID = 41;
    private static final int CLASS_SKILL_SURGE_NODE_ID = 42;
    private static final int CLASS_SKILL_SECOND_SKILL_DAMAGE_NODE_ID = 43;
    private static final int CLASS_SKILL_ARMOR_TOUGHNESS_NODE_ID = 44;
    private static final int CLASS_SKILL_MOVEMENT_SPEED_NODE_ID = 45;
    private static final int CLASS_SKILL_CAPSTONE_NODE_ID = 46;
    /**
     * Options for the class skill capstone, read through getSelectedClassSkillCapstoneBonus; 0 is
     * the fallback when no server is reachable.
     */
    public static final int CLASS_SKILL_CAPSTONE_OPTION_NONE = 0;
    public static final int CLASS_SKILL_CAPSTONE_OPTION_COMBO_STRIKES = 1;
    public static final int CLASS_SKILL_CAPSTONE_OPTION_WAR_DRUMS = 2;
    /**
     * Per-point scaling factors: for example, 13 invested PvP points give 13 * 0.10 = 1.3 melee
     * and 13 * 0.15 = 1.95 ranged.
     */
    public static final float MELEE_DAMAGE_PER_INVESTED_PVP_POINT = 0.10F;
    public static final float RANGED_DAMAGE_PER_INVESTED_PVP_POINT = 0.15F;
    public static final float BASE_HEALTH_PER_INVESTED_PVE_POINT = 0.50F;

    /**
     * Private constructor; the class is only used through its static methods.
     */
    private OneTalentBonuses() {
    }

    /**
     * The overloads from here up to getTotalTalentLevels() read OneTalentClientState and check no
     * class id, so class-branch nodes count whenever their level is above zero. Literal ids 0 to
     * 11 are all-attack, armor, health, ranged, melee, skill damage, precise chance, precise
     * damage, debuff duration, debuff damage, effect resistance and incoming healing.
     */
    public static float getAllAttackBonus() { return getAllAttackBonus(OneTalentClientState.getNodeLevel(0)); }
    public static float getArmorBonus() { return getArmorBonus(OneTalentClientState.getNodeLevel(1)); }
    /**
     * Adds the class skill health node to red health; the class attack health node is not added
     * here, unlike the player overload.
     */
    public static float getHealthBonus() { return getHealthBonus(OneTalentClientState.getNodeLevel(2)) + getClassSkillHealthBonus(); }
    public static float getRangedAttackBonus() { return getRangedAttackBonus(OneTalentClientState.getNodeLevel(3)); }
    public static float getMeleeAttackBonus() { return getMeleeAttackBonus(OneTalentClientState.getNodeLevel(4)); }
    public static float getClassAttackWeaponDamageBonus() { return getClassAttackWeaponDamageBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID)); }
    public static float getClassAttackArmorBonus() { return getClassAttackArmorBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_ARMOR_NODE_ID)); }
    public static float getClassAttackHealthBonus() { return getClassAttackHealthBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_HEALTH_NODE_ID)); }
    public static float getClassAttackPreciseDamageBonus() { return getClassAttackPreciseDamageBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_PRECISE_DAMAGE_NODE_ID)); }
    public static float getClassAttackDrawSpeedBonus() { return getClassAttackDrawSpeedBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_DRAW_SPEED_NODE_ID)); }
    public static float getClassAttackWeaponSurgeBonus() { return getClassAttackWeaponSurgeBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_WEAPON_SURGE_NODE_ID)); }
    /**
     * Level 0 and level 1 both give 0 here, because of Math.max; the player overload instead
     * returns -1 for level 0.
     */
    public static int getClassAttackWeaponSurgeAmplifier() {
        int level = OneTalentClientState.getNodeLevel(CLASS_ATTACK_WEAPON_SURGE_NODE_ID);
        return Math.max(0, level - 1);
    }
    public static float getClassAttackSkillDamageBonus() { return getClassAttackSkillDamageBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_SKILL_DAMAGE_NODE_ID)); }
    public static float getClassAttackDebuffDamageBonus() { return getClassAttackDebuffDamageBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_DEBUFF_DAMAGE_NODE_ID)); }
    public static float getClassAttackDebuffDurationBonus() { return getClassAttackDebuffDurationBonus(OneTalentClientState.getNodeLevel(CLASS_ATTACK_DEBUFF_DURATION_NODE_ID)); }
    public static int getSelectedClassAttackCapstoneBonus() { return OneTalentClientState.getSelectedClassAttackCapstoneBonus(); }
    /**
     * Matches the class attack capstone selection against value 1, named
     * CAPSTONE_OPTION_MELEE_ARMOR_BREAK, and requires the combo-strikes node to have at least one
     * level.
     */
    public static boolean hasClassAttackComboStrikes() {
        return OneTalentClientState.getNodeLevel(CLASS_ATTACK_COMBO_STRIKES_NODE_ID) > 0
                && getSelectedClassAttackCapstoneBonus() == CAPSTONE_OPTION_MELEE_ARMOR_BREAK;
    }
    /**
     * Uses the same node as the combo-strikes check; the capstone selection value 2 picks war
     * drums instead.
     */
    public static boolean hasClassAttackWarDrums() {
        return OneTalentClientState.getNodeLevel(CLASS_ATTACK_COMBO_STRIKES_NODE_ID) > 0
                && getSelectedClassAttackCapstoneBonus() == CAPSTONE_OPTION_ARROW_MASTERY;
    }
    public static float getClassSkillSkillDamageBonus() { return getClassSkillSkillDamageBonus(OneTalentClientState.getNodeLevel(CLASS_SKILL_SKILL_DAMAGE_NODE_ID)); }
    /**
     * Passes two nodes to one table: the flat node adds 0.0333 at any positive level, and the
     * percent node adds 0.0333 per level up to 0.1.
     */
    public static float getClassSkillWeaponDamageBonus() {
        return getClassSkillWeaponDamageBonus(
                OneTalentClientState.getNodeLevel(CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID),
                OneTalentClientState.getNodeLevel(CLASS_SKILL_WEAPON_DAMAGE_NODE_ID)
        );
    }
    public static float getClassSkillHealthBonus() { return getClassSkillHealthBonus(OneTalentClientState.getNodeLevel(CLASS_SKILL_HEALTH_NODE_ID)); }
    public static float getClassSkillCooldownReductionBonus() { return getClassSkillCooldownReductionBonus(OneTalentClientState.getNodeLevel(CLASS_SKILL_COOLDOWN_REDUCTION_NODE_ID)); }
    public static float getClassSkillSurgeBonus() { return getClassSkillSurgeBonus(OneTalentClientState.getNodeLevel(CLASS_SKILL_SURGE_NODE_ID)); }
    public static float getClassSkillSecondSkillDamageBonus() { return getClassSkillSecondSkillDamageBonus(OneTalentClientState.getNodeLevel(CLASS_SKILL_SECOND_SKILL_DAMAGE_NODE_ID)); }
    public static float getClassSkillArmorToughnessBonus() { return getClassSkillArmorToughnessBonus(OneTalentClientState.getNodeLevel(CLASS_SKILL_ARMOR_TOUGHNESS_NODE_ID)); }
    public static float getClassSkillMovementSpeedBonus() { return getClassSkillMovementSpeedBonus(OneTalentClientState.getNodeLevel(CLASS_SKILL_MOVEMENT_SPEED_NODE_ID)); }
    public static int getSelectedClassSkillCapstoneBonus() { return OneTalentClientState.getSelectedClassSkillCapstoneBonus(); }
    /**
     * Requires a level in the class skill capstone node and that the stored class skill capstone
     * choice is combo strikes (1).
     */
    public static boolean hasClassSkillCapstoneComboStrikes() {
        return OneTalentClientState.getNodeLevel(CLASS_SKILL_CAPSTONE_NODE_ID) > 0
                && getSelectedClassSkillCapstoneBonus() == CLASS_SKILL_CAPSTONE_OPTION_COMBO_STRIKES;
    }
    public static boolean hasClassSkillWarDrums() {
        return OneTalentClientState.getNodeLevel(CLASS_SKILL_CAPSTONE_NODE_ID) > 0
                && getSelectedClassSkillCapstoneBonus() == CLASS_SKILL_CAPSTONE_OPTION_WAR_DRUMS;
    }
    /**
     * Sums the red skill damage node (id 5), the class attack and both class skill damage nodes,
     * plus 0.10 while the red capstone with skill surge is chosen. Unlike the player overload, it
     * adds no active-surge extras.
     */
    public static float getSkillDamageBonus() {
        float bonus = getSkillDamageBonus(OneTalentClientState.getNodeLevel(5));
        bonus += getClassAttackSkillDamageBonus();
        bonus += getClassSkillSkillDamageBonus();
        bonus += getClassSkillSecondSkillDamageBonus();
        if (hasCapstoneSkillSurgeBonus()) {
            bonus += 0.10F;
        }
        return bonus;
    }
    /**
     * Only the arrow mastery capstone contributes here: 0.15 when it is owned and selected,
     * otherwise 0.
     */
    public static float getArrowSpeedBonus() { return hasCapstoneArrowMasteryBonus() ? 0.15F : 0.0F; }
    /**
     * Always 0; no node feeds arrow gravity.
     */
    public static float getArrowGravityReduction() { return 0.0F; }
    public static float getPreciseChanceBonus() { return getPreciseChanceBonus(OneTalentClientState.getNodeLevel(6)); }
    public static float getPreciseDamageBonus() { return getPreciseDamageBonus(OneTalentClientState.getNodeLevel(7)); }
    /**
     * Red debuff duration (id 8) plus the class attack debuff duration node, with no class check
     * in this overload.
     */
    public static float getDebuffDurationBonus() { return getDebuffDurationBonus(OneTalentClientState.getNodeLevel(8)) + getClassAttackDebuffDurationBonus(); }
    public static float getDebuffDamageBonus() { return getDebuffDamageBonus(OneTalentClientState.getNodeLevel(9)) + getClassAttackDebuffDamageBonus(); }
    public static float getEffectResistanceBonus() { return getEffectResistanceBonus(OneTalentClientState.getNodeLevel(10)); }
    public static float getIncomingHealingBonus() { return getIncomingHealingBonus(OneTalentClientState.getNodeLevel(LAST_RED_NODE_ID)); }
    public static float getMiningSpeedBonus() { return getMiningSpeedBonus(OneTalentClientState.getNodeLevel(MINING_SPEED_NODE_ID)); }
    /**
     * Vanilla experience uses the shared 5-percent-per-level table: level 2 gives 0.10.
     */
    public static float getVanillaExperienceBonus() { return getPercentFive(OneTalentClientState.getNodeLevel(VANILLA_EXPERIENCE_NODE_ID)); }
    /**
     * The PvP and PvE experience queries both read TALENT_EXPERIENCE_NODE_ID, so they always
     * return the same value.
     */
    public static float getPvpExperienceBonus() { return getTalentExperienceBonus(OneTalentClientState.getNodeLevel(TALENT_EXPERIENCE_NODE_ID)); }
    public static float getPveExperienceBonus() { return getTalentExperienceBonus(OneTalentClientState.getNodeLevel(TALENT_EXPERIENCE_NODE_ID)); }
    public static float getLogExtraDropChance() { return getLogExtraDropChance(OneTalentClientState.getNodeLevel(LOG_EXTRA_DROP_NODE_ID)); }
    public static boolean hasTreeChainBreak() { return OneTalentClientState.getNodeLevel(TREE_CHAIN_BREAK_NODE_ID) > 0; }
    public static float getOreExperienceBonus() { return getOreExperienceBonus(OneTalentClientState.getNodeLevel(ORE_EXPERIENCE_NODE_ID)); }
    public static boolean hasBonusFortune() { return OneTalentClientState.getNodeLevel(BONUS_FORTUNE_NODE_ID) > 0; }
    public static float getMobKillExperienceBonus() { return getMobKillExperienceBonus(OneTalentClientState.getNodeLevel(MOB_EXPERIENCE_NODE_ID)); }
    public static boolean hasBonusLooting() { return OneTalentClientState.getNodeLevel(BONUS_LOOTING_NODE_ID) > 0; }
    public static float getPlantGrowthBonus() { return getPlantGrowthBonus(OneTalentClientState.getNodeLevel(PLANT_GROWTH_NODE_ID)); }
    public static boolean hasCropHoeHarvest() { return OneTalentClientState.getNodeLevel(CROP_HOE_HARVEST_NODE_ID) > 0; }
    /**
     * Any positive level of the potion spread node gives exactly one extra target.
     */
    public static int getPotionMixingExtraTargets() { return getPotionMixingExtraTargets(OneTalentClientState.getNodeLevel(POTION_SPREAD_NODE_ID)); }
    public static boolean hasPotionTierThree() { return OneTalentClientState.getNodeLevel(POTION_TIER_THREE_NODE_ID) > 0; }
    public static boolean hasPotionTripleBlend() { return OneTalentClientState.getNodeLevel(POTION_THREE_EFFECTS_NODE_ID) > 0; }
    /**
     * The red capstone is owned at any positive level of node 12; the selected option then decides
     * which of the three capstone bonuses applies.
     */
    public static boolean hasRedCapstone() { return OneTalentClientState.getNodeLevel(CAPSTONE_NODE_ID) > 0; }
    public static int getSelectedCapstoneBonus() { return OneTalentClientState.getSelectedCapstoneBonus(); }
    /**
     * Each capstone check needs both ownership and the matching selection, so a stored choice has
     * no effect while node 12 is at level 0.
     */
    public static boolean hasCapstoneMeleeArmorBreakBonus() { return hasRedCapstone() && getSelectedCapstoneBonus() == CAPSTONE_OPTION_MELEE_ARMOR_BREAK; }
    public static boolean hasCapstoneArrowMasteryBonus() { return hasRedCapstone() && getSelectedCapstoneBonus() == CAPSTONE_OPTION_ARROW_MASTERY; }
    public static boolean hasCapstoneSkillSurgeBonus() { return hasRedCapstone() && getSelectedCapstoneBonus() == CAPSTONE_OPTION_SKILL_SURGE; }

    /**
     * Raw level sum of red nodes 0 to 11; the capstone at 12 is excluded.
     */
    public static int getTotalRedTalentLevels() {
        int sum = 0;
        for (int i = 0; i <= LAST_RED_NODE_ID; i++) {
            sum += OneTalentClientState.getNodeLevel(i);
        }
        return sum;
    }

    /**
     * Raw level sum of PvE nodes 13 to 26 plus node 47, with no cost weighting; compare
     * getInvestedPvePoints.
     */
    public static int getTotalPveTalentLevels() {
        int sum = 0;
        for (int i = MINING_SPEED_NODE_ID; i <= LAST_PVE_NODE_ID; i++) {
            sum += OneTalentClientState.getNodeLevel(i);
        }
        sum += OneTalentClientState.getNodeLevel(POTION_TIER_THREE_NODE_ID);
        return sum;
    }

    /**
     * Counts nodes 0 through 12 at one point per level, so the red capstone counts here even
     * though getTotalRedTalentLevels skips it.
     */
    public static int getInvestedPvpPoints() {
        int sum = 0;
        for (int i = 0; i <= CAPSTONE_NODE_ID; i++) {
            sum += OneTalentClientState.getNodeLevel(i);
        }
        return sum;
    }

    /**
     * Weights each PvE level by getPvePointCostForNode. For example, tree chain break at level 1
     * (cost 2) plus mining speed at level 3 (cost 1) gives 2 + 3 = 5 points.
     */
    public static int getInvestedPvePoints() {
        int sum = 0;
        for (int i = MINING_SPEED_NODE_ID; i <= LAST_PVE_NODE_ID; i++) {
            int level = OneTalentClientState.getNodeLevel(i);
            sum += level * getPvePointCostForNode(i);
        }
        sum += OneTalentClientState.getNodeLevel(POTION_TIER_THREE_NODE_ID)
                * getPvePointCostForNode(POTION_TIER_THREE_NODE_ID);
        return sum;
    }

    public static int getInvestedBlueClassPoints() {
        int sum = 0;
        // Attack and skill branches mirror each other slot by slot; each slot counts its higher level once.
        for (int attackId = CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID; attackId <= CLASS_ATTACK_COMBO_STRIKES_NODE_ID; attackId++) {
            // Maps attack id to its mirrored skill id: attack 27 pairs with skill 37, and attack
            // 36 pairs with skill 46.
            int skillId = CLASS_SKILL_SKILL_DAMAGE_NODE_ID + (attackId - CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID);
            // Taking the maximum means a pair at levels 2 and 3 counts 3, not 5.
            int level = Math.max(OneTalentClientState.getNodeLevel(attackId), OneTalentClientState.getNodeLevel(skillId));
            // The cost is looked up by the attack id, so only the attack combo-strikes id 36 costs
            // 2; its mirrored skill capstone 46 is charged through that same slot.
            sum += level * getClassPointCostForNode(attackId);
        }
        return sum;
    }

    /**
     * Converts the invested PvP points into flat bonuses with the public per-point factors.
     */
    public static float getPvpInvestmentMeleeDamageBonus() {
        return getInvestedPvpPoints() * MELEE_DAMAGE_PER_INVESTED_PVP_POINT;
    }

    public static float getPvpInvestmentRangedDamageBonus() {
        return getInvestedPvpPoints() * RANGED_DAMAGE_PER_INVESTED_PVP_POINT;
    }

    /**
     * For example, 5 invested PvE points give 5 * 0.50 = 2.5 base health.
     */
    public static float getPveInvestmentBaseHealthBonus() {
        return getInvestedPvePoints() * BASE_HEALTH_PER_INVESTED_PVE_POINT;
    }

    /**
     * Starts from a 0.5 base: precise damage level 3 (0.10) gives a multiplier of 0.6.
     */
    public static float getPreciseDamageMultiplier() {
        return 0.5F + getPreciseDamageBonus();
    }

    /**
     * Sums every node id from 0 to 47, including red, capstone, PvE and both class branches.
     */
    public static int getTotalTalentLevels() {
        int sum = 0;
        for (int i = 0; i <= LAST_NODE_ID; i++) {
            sum += OneTalentClientState.getNodeLevel(i);
        }
        return sum;
    }

    /**
     * The player overloads from here read server-side levels through getNode. Their class-branch
     * parts are gated by isClassAttackBranchClass or isClassSkillBranchClass.
     */
    public static float getAllAttackBonus(class_3222 player) { return getAllAttackBonus(getNode(player, 0)); }
    /**
     * Armor adds the red armor node, the class attack armor node and the class skill armor
     * toughness node; each class part is 0 unless the class id matches its branch.
     */
    public static float getArmorBonus(class_3222 player) { return getArmorBonus(getNode(player, 1)) + getClassAttackArmorBonus(player) + getClassSkillArmorToughnessBonus(player); }
    /**
     * For example, red health level 3 (0.12) plus class attack health at level 1 (0.04) gives 0.16
     * for a valkyrie; for an archer the class attack part drops to 0, so only a class skill health
     * level adds.
     */
    public static float getHealthBonus(class_3222 player) { return getHealthBonus(getNode(player, 2)) + getClassAttackHealthBonus(player) + getClassSkillHealthBonus(player); }
    public static float getRangedAttackBonus(class_3222 player) { return getRangedAttackBonus(getNode(player, 3)); }
    public static float getMeleeAttackBonus(class_3222 player) { return getMeleeAttackBonus(getNode(player, 4)); }
    /**
     * Every class attack getter returns 0 unless the player's class is valkyrie, samurai or
     * fox_rogue, whatever the node level.
     */
    public static float getClassAttackWeaponDamageBonus(class_3222 player) { return isClassAttackBranchClass(player) ? getClassAttackWeaponDamageBonus(getNode(player, CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID)) : 0.0F; }
    public static float getClassAttackArmorBonus(class_3222 player) { return isClassAttackBranchClass(player) ? getClassAttackArmorBonus(getNode(player, CLASS_ATTACK_ARMOR_NODE_ID)) : 0.0F; }
    public static float getClassAttackHealthBonus(class_3222 player) { return isClassAttackBranchClass(player) ? getClassAttackHealthBonus(getNode(player, CLASS_ATTACK_HEALTH_NODE_ID)) : 0.0F; }
    public static float getClassAttackPreciseDamageBonus(class_3222 player) { return isClassAttackBranchClass(player) ? getClassAttackPreciseDamageBonus(getNode(player, CLASS_ATTACK_PRECISE_DAMAGE_NODE_ID)) : 0.0F; }
    /**
     * The war drums bonus from ClassSkillTalentHooks is added for every class; only the draw speed
     * node part depends on the class attack branch.
     */
    public static float getClassAttackDrawSpeedBonus(class_3222 player) {
        float bonus = ClassSkillTalentHooks.getWarDrumsAttackAndDrawSpeedBonus(player);
        return isClassAttackBranchClass(player) ? bonus + getClassAttackDrawSpeedBonus(getNode(player, CLASS_ATTACK_DRAW_SPEED_NODE_ID)) : bonus;
    }
    public static float getClassAttackWeaponSurgeBonus(class_3222 player) { return isClassAttackBranchClass(player) ? getClassAttackWeaponSurgeBonus(getNode(player, CLASS_ATTACK_WEAPON_SURGE_NODE_ID)) : 0.0F; }
    /**
     * -1 means no surge amplifier, both outside the branch and at level 0; otherwise level minus
     * one, so level 3 gives 2.
     */
    public static int getClassAttackWeaponSurgeAmplifier(class_3222 player) {
        if (!isClassAttackBranchClass(player)) {
            return -1;
        }
        int level = getNode(player, CLASS_ATTACK_WEAPON_SURGE_NODE_ID);
        return level <= 0 ? -1 : level - 1;
    }
    /**
     * True only when the surge table yields a positive value, which needs a class attack branch
     * class and a level from 1 to 3.
     */
    public static boolean hasClassAttackWeaponSurge(class_3222 player) { return getClassAttackWeaponSurgeBonus(player) > 0.0F; }
    public static float getClassAttackSkillDamageBonus(class_3222 player) { return isClassAttackBranchClass(player) ? getClassAttackSkillDamageBonus(getNode(player, CLASS_ATTACK_SKILL_DAMAGE_NODE_ID)) : 0.0F; }
    public static float getClassAttackDebuffDamageBonus(class_3222 player) { return isClassAttackBranchClass(player) ? getClassAttackDebuffDamageBonus(getNode(player, CLASS_ATTACK_DEBUFF_DAMAGE_NODE_ID)) : 0.0F; }
    public static float getClassAttackDebuffDurationBonus(class_3222 player) { return isClassAttackBranchClass(player) ? getClassAttackDebuffDurationBonus(getNode(player, CLASS_ATTACK_DEBUFF_DURATION_NODE_ID)) : 0.0F; }
    /**
     * Checks the class, then node ownership, then the class attack capstone selection; any failing
     * check returns false before OneTalentState is read.
     */
    public static boolean hasClassAttackComboStrikes(class_3222 player) {
        if (!isClassAttackBranchClass(player)) {
            return false;
        }
        if (getNode(player, CLASS_ATTACK_COMBO_STRIKES_NODE_ID) <= 0) {
            return false;
        }
        return getSelectedClassAttackCapstoneBonus(player) == CAPSTONE_OPTION_MELEE_ARMOR_BREAK;
    }
    public static boolean hasClassAttackWarDrums(class_3222 player) {
        if (!isClassAttackBranchClass(player)) {
            return false;
        }
        if (getNode(player, CLASS_ATTACK_COMBO_STRIKES_NODE_ID) <= 0) {
            return false;
        }
        return getSelectedClassAttackCapstoneBonus(player) == CAPSTONE_OPTION_ARROW_MASTERY;
    }
    /**
     * Class skill getters return 0 unless the class id is exorcist, healer or archer.
     */
    public static float getClassSkillSkillDamageBonus(class_3222 player) { return isClassSkillBranchClass(player) ? getClassSkillSkillDamageBonus(getNode(player, CLASS_SKILL_SKILL_DAMAGE_NODE_ID)) : 0.0F; }
    public static float getClassSkillWeaponDamageBonus(class_3222 player) {
        return isClassSkillBranchClass(player)
                ? getClassSkillWeaponDamageBonus(
                        getNode(player, CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID),
                        getNode(player, CLASS_SKILL_WEAPON_DAMAGE_NODE_ID)
                )
                : 0.0F;
    }
    public static float getClassSkillHealthBonus(class_3222 player) { return isClassSkillBranchClass(player) ? getClassSkillHealthBonus(getNode(player, CLASS_SKILL_HEALTH_NODE_ID)) : 0.0F; }
    public static float getClassSkillCooldownReductionBonus(class_3222 player) { return isClassSkillBranchClass(player) ? getClassSkillCooldownReductionBonus(getNode(player, CLASS_SKILL_COOLDOWN_REDUCTION_NODE_ID)) : 0.0F; }
    public static float getClassSkillSurgeBonus(class_3222 player) { return isClassSkillBranchClass(player) ? getClassSkillSurgeBonus(getNode(player, CLASS_SKILL_SURGE_NODE_ID)) : 0.0F; }
    public static float getClassSkillSecondSkillDamageBonus(class_3222 player) { return isClassSkillBranchClass(player) ? getClassSkillSecondSkillDamageBonus(getNode(player, CLASS_SKILL_SECOND_SKILL_DAMAGE_NODE_ID)) : 0.0F; }
    public static float getClassSkillArmorToughnessBonus(class_3222 player) { return isClassSkillBranchClass(player) ? getClassSkillArmorToughnessBonus(getNode(player, CLASS_SKILL_ARMOR_TOUGHNESS_NODE_ID)) : 0.0F; }
    /**
     * As with draw speed, the war drums movement bonus applies regardless of class, and the node
     * bonus is added only for class skill branch classes.
     */
    public static float getClassSkillMovementSpeedBonus(class_3222 player) {
        float bonus = ClassSkillTalentHooks.getWarDrumsMovementSpeedBonus(player);
        return isClassSkillBranchClass(player) ? bonus + getClassSkillMovementSpeedBonus(getNode(player, CLASS_SKILL_MOVEMENT_SPEED_NODE_ID)) : bonus;
    }
    /**
     * Reads the stored choice from OneTalentState; a null player or missing server gives the
     * matching NONE option (0).
     */
    public static int getSelectedClassAttackCapstoneBonus(class_3222 player) { return player == null || MCCompat.server(player) == null ? CAPSTONE_OPTION_NONE : OneTalentState.get(MCCompat.server(player)).getSelectedClassAttackCapstoneBonus(player); }
    public static int getSelectedClassSkillCapstoneBonus(class_3222 player) { return player == null || MCCompat.server(player) == null ? CLASS_SKILL_CAPSTONE_OPTION_NONE : OneTalentState.get(MCCompat.server(player)).getSelectedClassSkillCapstoneBonus(player); }
    /**
     * The class skill capstone with option 1 (combo strikes) requires a class skill branch class
     * and a level in node 46.
     */
    public static boolean hasClassSkillCapstoneComboStrikes(class_3222 player) {
        if (!isClassSkillBranchClass(player)) {
            return false;
        }
        if (getNode(player, CLASS_SKILL_CAPSTONE_NODE_ID) <= 0) {
            return false;
        }
        return getSelectedClassSkillCapstoneBonus(player) == CLASS_SKILL_CAPSTONE_OPTION_COMBO_STRIKES;
    }
    public static boolean hasClassSkillWarDrums(class_3222 player) {
        if (!isClassSkillBranchClass(player)) {
            return false;
        }
        if (getNode(player, CLASS_SKILL_CAPSTONE_NODE_ID) <= 0) {
            return false;
        }
        return getSelectedClassSkillCapstoneBonus(player) == CLASS_SKILL_CAPSTONE_OPTION_WAR_DRUMS;
    }
    /**
     * Owning the surge node is not enough: OneTalentState must also report the surge as currently
     * active for this player.
     */
    public static boolean hasClassSkillSurge(class_3222 player) { return isClassSkillBranchClass(player) && player != null && MCCompat.server(player) != null && getNode(player, CLASS_SKILL_SURGE_NODE_ID) > 0 && OneTalentState.get(MCCompat.server(player)).hasClassSkillSurge(player); }
    /**
     * Shortens a cooldown in ticks by the class skill cooldown reduction fraction.
     */
    public static int applyClassSkillCooldownReduction(class_3222 player, int ticks) {
        // A non-positive cooldown is returned unchanged, so no reduction can turn it negative.
        if (ticks <= 0) {
            return ticks;
        }

        // Is 0 for players outside the class skill branch, so their cooldowns pass through
        // unchanged.
        float reduction = getClassSkillCooldownReductionBonus(player);
        if (reduction <= 0.0F) {
            return ticks;
        }

        // Rounds to whole ticks and keeps at least 1: 100 ticks at level 3 (0.15) gives 85, and 5
        // ticks gives round(4.25) = 4.
        return Math.max(1, Math.round(ticks * (1.0F - reduction)));
    }

    /**
     * Turns the player's skill damage attribute into an attack multiplier when either
     * combo-strikes source is active.
     */
    public static float getComboStrikesAttackMultiplier(class_3222 player) {
        if (player == null) {
            return 1.0F;
        }

        // Either the class attack combo-strikes setup or the class skill capstone combo-strikes
        // setup qualifies.
        if (!hasClassAttackComboStrikes(player) && !hasClassSkillCapstoneComboStrikes(player)) {
            return 1.0F;
        }

        // Reads the player's value for ModAttributes.SKILL_DAMAGE; a value of 1.0 or less means no
        // bonus.
        double skillDamage = player.method_45325(ModAttributes.SKILL_DAMAGE);
        if (skillDamage <= 1.0D) {
            return 1.00F;
        }

        // Half of the excess over 1 is passed on: a skill damage of 1.4 gives 1 + 0.4 * 0.5 = 1.2.
        return 1.00F + (float) ((skillDamage - 1.0D) * 0.50D);
    }
    /**
     * Sums the static skill damage sources, then adds the two surge bonuses, which depend on state
     * held in OneTalentState.
     */
    public static float getSkillDamageBonus(class_3222 player) {
        float bonus = getSkillDamageBonus(getNode(player, 5));
        bonus += getClassAttackSkillDamageBonus(player);
        bonus += getClassSkillSkillDamageBonus(player);
        bonus += getClassSkillSecondSkillDamageBonus(player);
        // The class skill surge adds its per-level table (0.05 to 0.15) only while the surge is
        // active.
        if (hasClassSkillSurge(player)) {
            bonus += getClassSkillSurgeBonus(player);
        }
        // For example, with the skill surge capstone selected and its surge active, red level 3
        // (0.10) + 0.10 + 0.15 gives 0.35.
        if (hasCapstoneSkillSurgeBonus(player)) {
            bonus += 0.10F;
            // The server cannot be null here, because hasCapstoneSkillSurgeBonus already needed a
            // positive node level, and getNode returns 0 without a server.
            if (OneTalentState.get(MCCompat.server(player)).hasCapstoneSkillSurge(player)) {
                bonus += 0.15F;
            }
        }
        return bonus;
    }
    /**
     * The node 6 table (getArrowSpeedBonus(int)) returns 0 at every level, so the result is 0.15
     * with the arrow mastery capstone and 0 otherwise.
     */
    public static float getArrowSpeedBonus(class_3222 player) {
        float bonus = getArrowSpeedBonus(getNode(player, 6));
        if (hasCapstoneArrowMasteryBonus(player)) {
            bonus += 0.15F;
        }
        return bonus;
    }
    public static float getArrowGravityReduction(class_3222 player) { return 0.0F; }
    public static float getPreciseChanceBonus(class_3222 player) { return getPreciseChanceBonus(getNode(player, 6)); }
    /**
     * Red precise damage plus the class attack precise damage node; the class part counts only for
     * class attack branch classes.
     */
    public static float getPreciseDamageBonus(class_3222 player) { return getPreciseDamageBonus(getNode(player, 7)) + getClassAttackPreciseDamageBonus(player); }
    public static float getDebuffDurationBonus(class_3222 player) { return getDebuffDurationBonus(getNode(player, 8)) + getClassAttackDebuffDurationBonus(player); }
    public static float getDebuffDamageBonus(class_3222 player) { return getDebuffDamageBonus(getNode(player, 9)) + getClassAttackDebuffDamageBonus(player); }
    public static float getEffectResistanceBonus(class_3222 player) { return getEffectResistanceBonus(getNode(player, 10)); }
    public static float getIncomingHealingBonus(class_3222 player) { return getIncomingHealingBonus(getNode(player, LAST_RED_NODE_ID)); }
    public static float getMiningSpeedBonus(class_3222 player) { return getMiningSpeedBonus(getNode(player, MINING_SPEED_NODE_ID)); }
    public static float getVanillaExperienceBonus(class_3222 player) { return getPercentFive(getNode(player, VANILLA_EXPERIENCE_NODE_ID)); }
    public static float getPvpExperienceBonus(class_3222 player) { return getTalentExperienceBonus(getNode(player, TALENT_EXPERIENCE_NODE_ID)); }
    public static float getPveExperienceBonus(class_3222 player) { return getTalentExperienceBonus(getNode(player, TALENT_EXPERIENCE_NODE_ID)); }
    public static float getLogExtraDropChance(class_3222 player) { return getLogExtraDropChance(getNode(player, LOG_EXTRA_DROP_NODE_ID)); }
    public static boolean hasTreeChainBreak(class_3222 player) { return getNode(player, TREE_CHAIN_BREAK_NODE_ID) > 0; }
    public static float getOreExperienceBonus(class_3222 player) { return getOreExperienceBonus(getNode(player, ORE_EXPERIENCE_NODE_ID)); }
    public static boolean hasBonusFortune(class_3222 player) { return getNode(player, BONUS_FORTUNE_NODE_ID) > 0; }
    public static float getMobKillExperienceBonus(class_3222 player) { return getMobKillExperienceBonus(getNode(player, MOB_EXPERIENCE_NODE_ID)); }
    public static boolean hasBonusLooting(class_3222 player) { return getNode(player, BONUS_LOOTING_NODE_ID) > 0; }
    public static float getPlantGrowthBonus(class_3222 player) { return getPlantGrowthBonus(getNode(player, PLANT_GROWTH_NODE_ID)); }
    public static boolean hasCropHoeHarvest(class_3222 player) { return getNode(player, CROP_HOE_HARVEST_NODE_ID) > 0; }
    public static int getPotionMixingExtraTargets(class_3222 player) { return getPotionMixingExtraTargets(getNode(player, POTION_SPREAD_NODE_ID)); }
    public static boolean hasPotionTierThree(class_3222 player) { return getNode(player, POTION_TIER_THREE_NODE_ID) > 0; }
    public static boolean hasPotionTripleBlend(class_3222 player) { return getNode(player, POTION_THREE_EFFECTS_NODE_ID) > 0; }
    public static boolean hasRedCapstone(class_3222 player) { return getNode(player, CAPSTONE_NODE_ID) > 0; }
    /**
     * Same fallback rule as the other selection reads: no player or server gives
     * CAPSTONE_OPTION_NONE.
     */
    public static int getSelectedCapstoneBonus(class_3222 player) { return player == null || MCCompat.server(player) == null ? CAPSTONE_OPTION_NONE : OneTalentState.get(MCCompat.server(player)).getSelectedCapstoneBonus(player); }
    public static boolean hasCapstoneMeleeArmorBreakBonus(class_3222 player) { return hasRedCapstone(player) && getSelectedCapstoneBonus(player) == CAPSTONE_OPTION_MELEE_ARMOR_BREAK; }
    public static boolean hasCapstoneArrowMasteryBonus(class_3222 player) { return hasRedCapstone(player) && getSelectedCapstoneBonus(player) == CAPSTONE_OPTION_ARROW_MASTERY; }
    public static boolean hasCapstoneSkillSurgeBonus(class_3222 player) { return hasRedCapstone(player) && getSelectedCapstoneBonus(player) == CAPSTONE_OPTION_SKILL_SURGE; }

    /**
     * Called after a skill use; it does nothing when no server is reachable.
     */
    public static void onSkillUsed(class_3222 player) {
        if (player == null || MCCompat.server(player) == null) {
            return;
        }
        // Fetches the server's talent state once and asks it to trigger both surge kinds;
        // OneTalentState decides whether each applies to this player.
        OneTalentState state = OneTalentState.get(MCCompat.server(player));
        state.triggerCapstoneSkillSurge(player);
        state.triggerClassSkillSurge(player);
        // The class skill hooks run after the state's surge triggers.
        ClassSkillTalentHooks.onSkillUsed(player);
    }

    /**
     * Same ranges and weighting as the no-argument totals above, with levels read through getNode,
     * so a null player or server gives 0.
     */
    public static int getTotalRedTalentLevels(class_3222 player) {
        int sum = 0;
        for (int i = 0; i <= LAST_RED_NODE_ID; i++) {
            sum += getNode(player, i);
        }
        return sum;
    }

    public static int getTotalPveTalentLevels(class_3222 player) {
        int sum = 0;
        for (int i = MINING_SPEED_NODE_ID; i <= LAST_PVE_NODE_ID; i++) {
            sum += getNode(player, i);
        }
        sum += getNode(player, POTION_TIER_THREE_NODE_ID);
        return sum;
    }

    public static int getInvestedPvpPoints(class_3222 player) {
        int sum = 0;
        for (int i = 0; i <= CAPSTONE_NODE_ID; i++) {
            sum += getNode(player, i);
        }
        return sum;
    }

    public static int getInvestedPvePoints(class_3222 player) {
        int sum = 0;
        for (int i = MINING_SPEED_NODE_ID; i <= LAST_PVE_NODE_ID; i++) {
            int level = getNode(player, i);
            sum += level * getPvePointCostForNode(i);
        }
        sum += getNode(player, POTION_TIER_THREE_NODE_ID)
                * getPvePointCostForNode(POTION_TIER_THREE_NODE_ID);
        return sum;
    }

    /**
     * Pairs attack and skill nodes as in the no-argument version: the higher level of each pair
     * times the cost of the attack id.
     */
    public static int getInvestedBlueClassPoints(class_3222 player) {
        int sum = 0;
        for (int attackId = CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID; attackId <= CLASS_ATTACK_COMBO_STRIKES_NODE_ID; attackId++) {
            int skillId = CLASS_SKILL_SKILL_DAMAGE_NODE_ID + (attackId - CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID);
            int level = Math.max(getNode(player, attackId), getNode(player, skillId));
            sum += level * getClassPointCostForNode(attackId);
        }
        return sum;
    }

    /**
     * Player-side PvP and PvE investment bonuses, using the same per-point factors as the
     * no-argument versions.
     */
    public static float getPvpInvestmentMeleeDamageBonus(class_3222 player) {
        return getInvestedPvpPoints(player) * MELEE_DAMAGE_PER_INVESTED_PVP_POINT;
    }

    public static float getPvpInvestmentRangedDamageBonus(class_3222 player) {
        return getInvestedPvpPoints(player) * RANGED_DAMAGE_PER_INVESTED_PVP_POINT;
    }

    public static float getPveInvestmentBaseHealthBonus(class_3222 player) {
        return getInvestedPvePoints(player) * BASE_HEALTH_PER_INVESTED_PVE_POINT;
    }

    /**
     * Includes the class attack precise damage node, which the no-argument getPreciseDamageBonus
     * leaves out.
     */
    public static float getPreciseDamageMultiplier(class_3222 player) {
        return 0.5F + getPreciseDamageBonus(player);
    }
    public static int getTotalTalentLevels(class_3222 player) {
        int sum = 0;
        for (int i = 0; i <= LAST_NODE_ID; i++) {
            sum += getNode(player, i);
        }
        return sum;
    }

    /**
     * The class id comes from RpgData only after the server check; the equals calls are made on
     * the literals, so a null class id gives false.
     */
    private static boolean isClassAttackBranchClass(class_3222 player) {
        if (player == null || MCCompat.server(player) == null) {
            return false;
        }
        String classId = RpgData.get(player).getClassId();
        return "valkyrie".equals(classId)
                || "samurai".equals(classId)
                || "fox_rogue".equals(classId);
    }

    private static boolean isClassSkillBranchClass(class_3222 player) {
        if (player == null || MCCompat.server(player) == null) {
            return false;
        }
        String classId = RpgData.get(player).getClassId();
        return "exorcist".equals(classId)
                || "healer".equals(classId)
                || "archer".equals(classId);
    }

    /**
     * Central level read for all player overloads: 0 when the player or server is missing,
     * otherwise the level stored in OneTalentState for that node.
     */
    private static int getNode(class_3222 player, int nodeId) {
        return player == null || MCCompat.server(player) == null ? 0 : OneTalentState.get(MCCompat.server(player)).getNodeLevel(player, nodeId);
    }

    /**
     * PvE nodes that cost 2 points per level; every other id, including ids outside the PvE range,
     * costs 1.
     */
    private static int getPvePointCostForNode(int nodeId) {
        return nodeId == TREE_CHAIN_BREAK_NODE_ID
                || nodeId == BONUS_FORTUNE_NODE_ID
                || nodeId == BONUS_LOOTING_NODE_ID
                || nodeId == CROP_HOE_HARVEST_NODE_ID
                || nodeId == POTION_SPREAD_NODE_ID
                || nodeId == POTION_THREE_EFFECTS_NODE_ID
                || nodeId == POTION_TIER_THREE_NODE_ID
                ? 2
                : 1;
    }

    /**
     * Only ids 36 and 46 cost 2; getInvestedBlueClassPoints passes attack ids only, so in practice
     * only 36 is matched.
     */
    private static int getClassPointCostForNode(int nodeId) {
        return nodeId == CLASS_ATTACK_COMBO_STRIKES_NODE_ID
                || nodeId == CLASS_SKILL_CAPSTONE_NODE_ID
                ? 2
                : 1;
    }

    /**
     * Level tables: a level outside 1 to 3, such as 0, a negative value or 4, returns 0.0 through
     * the default branch.
     */
    private static float getAllAttackBonus(int lvl) { return switch (lvl) { case 1 -> 0.0333F; case 2 -> 0.0667F; case 3 -> 0.1000F; default -> 0.0000F; }; }
    private static float getArmorBonus(int lvl) { return switch (lvl) { case 1 -> 0.0400F; case 2 -> 0.0800F; case 3 -> 0.1200F; default -> 0.0000F; }; }
    private static float getHealthBonus(int lvl) { return switch (lvl) { case 1 -> 0.0400F; case 2 -> 0.0800F; case 3 -> 0.1200F; default -> 0.0000F; }; }
    private static float getRangedAttackBonus(int lvl) { return switch (lvl) { case 1 -> 0.0400F; case 2 -> 0.0800F; case 3 -> 0.1200F; default -> 0.0000F; }; }
    private static float getMeleeAttackBonus(int lvl) { return switch (lvl) { case 1 -> 0.0400F; case 2 -> 0.0800F; case 3 -> 0.1200F; default -> 0.0000F; }; }
    private static float getClassAttackWeaponDamageBonus(int lvl) { return switch (lvl) { case 1 -> 0.0333F; case 2 -> 0.0667F; case 3 -> 0.1000F; default -> 0.0000F; }; }
    /**
     * Single-rank tables: any positive level gives the same value, so a level of 3 here still
     * gives 0.04.
     */
    private static float getClassAttackArmorBonus(int lvl) { return lvl > 0 ? 0.0400F : 0.0000F; }
    private static float getClassAttackHealthBonus(int lvl) { return lvl > 0 ? 0.0400F : 0.0000F; }
    private static float getClassAttackPreciseDamageBonus(int lvl) { return switch (lvl) { case 1 -> 0.0400F; case 2 -> 0.0800F; case 3 -> 0.1200F; default -> 0.0000F; }; }
    private static float getClassAttackDrawSpeedBonus(int lvl) { return switch (lvl) { case 1 -> 0.0333F; case 2 -> 0.0667F; case 3 -> 0.1000F; default -> 0.0000F; }; }
    private static float getClassAttackWeaponSurgeBonus(int lvl) { return switch (lvl) { case 1 -> 0.0600F; case 2 -> 0.1200F; case 3 -> 0.1800F; default -> 0.0000F; }; }
    private static float getClassAttackSkillDamageBonus(int lvl) { return lvl > 0 ? 0.0333F : 0.0000F; }
    private static float getClassAttackDebuffDamageBonus(int lvl) { return lvl > 0 ? 0.0500F : 0.0000F; }
    private static float getClassAttackDebuffDurationBonus(int lvl) { return lvl > 0 ? 0.0500F : 0.0000F; }
    private static float getClassSkillSkillDamageBonus(int lvl) { return switch (lvl) { case 1 -> 0.0333F; case 2 -> 0.0667F; case 3 -> 0.1000F; default -> 0.0000F; }; }
    /**
     * The flat node gives 0.0333 at any positive level, and the percent node follows the
     * three-step table: flat 1 with percent 2 gives 0.1.
     */
    private static float getClassSkillWeaponDamageBonus(int flatLvl, int percentLvl) {
        float bonus = flatLvl > 0 ? 0.0333F : 0.0000F;
        bonus += switch (percentLvl) {
            case 1 -> 0.0333F;
            case 2 -> 0.0667F;
            case 3 -> 0.1000F;
            default -> 0.0000F;
        };
        return bonus;
    }
    private static float getClassSkillHealthBonus(int lvl) { return lvl > 0 ? 0.0400F : 0.0000F; }
    /**
     * Feeds applyClassSkillCooldownReduction; the largest reduction at level 3 is 0.15.
     */
    private static float getClassSkillCooldownReductionBonus(int lvl) { return switch (lvl) { case 1 -> 0.0500F; case 2 -> 0.1000F; case 3 -> 0.1500F; default -> 0.0000F; }; }
    private static float getClassSkillSurgeBonus(int lvl) { return switch (lvl) { case 1 -> 0.0500F; case 2 -> 0.1000F; case 3 -> 0.1500F; default -> 0.0000F; }; }
    private static float getClassSkillSecondSkillDamageBonus(int lvl) { return lvl > 0 ? 0.0333F : 0.0000F; }
    private static float getClassSkillArmorToughnessBonus(int lvl) { return lvl > 0 ? 0.0400F : 0.0000F; }
    private static float getClassSkillMovementSpeedBonus(int lvl) { return lvl > 0 ? 0.0500F : 0.0000F; }
    private static float getSkillDamageBonus(int lvl) { return switch (lvl) { case 1 -> 0.0333F; case 2 -> 0.0667F; case 3 -> 0.1000F; default -> 0.0000F; }; }
    /**
     * Every level maps to 0, so node 6 adds nothing to arrow speed.
     */
    private static float getArrowSpeedBonus(int lvl) { return 0.0F; }
    private static float getArrowGravityReduction(int lvl) { return 0.0F; }
    private static float getPreciseChanceBonus(int lvl) { return switch (lvl) { case 1 -> 0.0250F; case 2 -> 0.0500F; case 3 -> 0.0750F; default -> 0.0000F; }; }
    private static float getPreciseDamageBonus(int lvl) { return switch (lvl) { case 1 -> 0.0333F; case 2 -> 0.0667F; case 3 -> 0.1000F; default -> 0.0000F; }; }
    private static float getDebuffDurationBonus(int lvl) { return switch (lvl) { case 1 -> 0.0500F; case 2 -> 0.1000F; case 3 -> 0.1500F; default -> 0.0000F; }; }
    private static float getDebuffDamageBonus(int lvl) { return switch (lvl) { case 1 -> 0.0500F; case 2 -> 0.1000F; case 3 -> 0.1500F; default -> 0.0000F; }; }
    private static float getEffectResistanceBonus(int lvl) { return switch (lvl) { case 1 -> 0.0333F; case 2 -> 0.0667F; case 3 -> 0.1000F; default -> 0.0000F; }; }
    private static float getIncomingHealingBonus(int lvl) { return switch (lvl) { case 1 -> 0.0500F; case 2 -> 0.1000F; case 3 -> 0.1500F; default -> 0.0000F; }; }
    /**
     * Mining speed steps by 0.075 per level, up to 0.225 at level 3.
     */
    private static float getMiningSpeedBonus(int lvl) { return switch (lvl) { case 1 -> 0.0750F; case 2 -> 0.1500F; case 3 -> 0.2250F; default -> 0.0000F; }; }
    private static float getPercentFive(int lvl) { return switch (lvl) { case 1 -> 0.0500F; case 2 -> 0.1000F; case 3 -> 0.1500F; default -> 0.0000F; }; }
    private static float getLogExtraDropChance(int lvl) { return switch (lvl) { case 1 -> 0.1300F; case 2 -> 0.2600F; case 3 -> 0.4000F; default -> 0.0000F; }; }
    private static float getOreExperienceBonus(int lvl) { return switch (lvl) { case 1 -> 0.2000F; case 2 -> 0.4000F; case 3 -> 0.6000F; default -> 0.0000F; }; }
    private static float getMobKillExperienceBonus(int lvl) { return switch (lvl) { case 1 -> 0.1500F; case 2 -> 0.3000F; case 3 -> 0.4500F; default -> 0.0000F; }; }
    private static float getPlantGrowthBonus(int lvl) { return switch (lvl) { case 1 -> 0.1500F; case 2 -> 0.3000F; case 3 -> 0.4500F; default -> 0.0000F; }; }
    /**
     * Potion duration follows the same client and player overload pattern as the other nodes,
     * reading node 24.
     */
    public static float getPotionDurationBonus() { return getPotionDurationBonus(OneTalentClientState.getNodeLevel(POTION_DURATION_NODE_ID)); }
    public static float getPotionDurationBonus(class_3222 player) { return getPotionDurationBonus(getNode(player, POTION_DURATION_NODE_ID)); }
    /**
     * A count, not a fraction: any positive level adds one target.
     */
    private static int getPotionMixingExtraTargets(int lvl) { return lvl > 0 ? 1 : 0; }
    private static float getPotionDurationBonus(int lvl) { return switch (lvl) { case 1 -> 0.1000F; case 2 -> 0.2000F; case 3 -> 0.3000F; default -> 0.0000F; }; }
    private static float getTalentExperienceBonus(int lvl) { return switch (lvl) { case 1 -> 0.0333F; case 2 -> 0.0667F; case 3 -> 0.1000F; default -> 0.0000F; }; }
}
