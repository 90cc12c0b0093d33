/*
 * Grants this mod's advancements on the server from RPG events: opening the upgrade screen,
 * activating or upgrading abilities, talent activation, and crafting at the gods' anvil or
 * smithing table. Public entry points grant the event's own advancement and then re-check stored
 * progress (skill ranks, star level, consumed items, talent state, owned items), so progress
 * earned earlier is caught up when the player next triggers a related event. Every grant ends in
 * grantCriterion, which looks the advancement up on the server and silently does nothing if it is
 * not loaded. Re-granting an already completed criterion is expected and happens often.
 */
package heritage.rpg;

import heritage.ModItems;
import heritage.rpg.data.PlayerRpgData;
import heritage.talents.one.OneTalentState;
import heritage.util.MCCompat;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

public final class RpgAdvancements {
    /**
     * Each id below is in the mod's namespace (for example heritage:rpg/open_upgrade_screen) and
     * does nothing unless an advancement with that id is loaded on the server.
     */
    public static final class_2960 OPEN_UPGRADE_SCREEN = RpgConstants.id("rpg/open_upgrade_screen");
    public static final class_2960 ACTIVATE_FIRST_ABILITY = RpgConstants.id("rpg/activate_first_ability");

    // Unlock-only events (no activation needed).
    public static final class_2960 UNLOCK_SECOND_ABILITY = RpgConstants.id("rpg/unlock_second_ability");
    public static final class_2960 UNLOCK_THIRD_ABILITY = RpgConstants.id("rpg/unlock_third_ability");

    public static final class_2960 ACTIVATE_FOURTH_ABILITY = RpgConstants.id("rpg/activate_fourth_ability");
    public static final class_2960 ACTIVATE_AGHANIM_SHARD = RpgConstants.id("rpg/activate_aghanim_shard");
    public static final class_2960 ACTIVATE_AGHANIM_SCEPTER = RpgConstants.id("rpg/activate_aghanim_scepter");

    public static final class_2960 FIRST_SKILL_UPGRADE = RpgConstants.id("rpg/first_skill_upgrade");
    public static final class_2960 UPGRADE_ANY_SKILL_TO_5 = RpgConstants.id("rpg/upgrade_any_skill_to_5");
    public static final class_2960 UPGRADE_ALL_SKILLS_TO_5 = RpgConstants.id("rpg/upgrade_all_skills_to_5");

    public static final class_2960 FIRST_TALENT_ACTIVATED = RpgConstants.id("rpg/first_talent_activated");
    public static final class_2960 TEN_TALENT_UPGRADES = RpgConstants.id("rpg/ten_talent_upgrades");
    public static final class_2960 ACTIVATE_PVP_FINAL_TALENT = RpgConstants.id("rpg/activate_pvp_final_talent");
    public static final class_2960 ACTIVATE_CLASS_FINAL_TALENT = RpgConstants.id("rpg/activate_class_final_talent");
    public static final class_2960 ACTIVATE_PVE_EDGE_TALENT = RpgConstants.id("rpg/activate_pve_edge_talent");
    public static final class_2960 MAX_ALL_TALENTS = RpgConstants.id("rpg/max_all_talents");

    public static final class_2960 FOUND_GODS_ANVIL = RpgConstants.id("rpg/found_gods_anvil");
    public static final class_2960 CREATE_MAGIC_AMETHYST_INGOT = RpgConstants.id("rpg/create_magic_amethyst_ingot");
    public static final class_2960 CREATE_FIRE_PHOENIX_INGOT = RpgConstants.id("rpg/create_fire_phoenix_ingot");
    public static final class_2960 CREATE_ICE_INGOT = RpgConstants.id("rpg/create_ice_ingot");
    public static final class_2960 CREATE_ASTRAL_INGOT = RpgConstants.id("rpg/create_astral_ingot");
    public static final class_2960 CRAFT_FULL_AMETHYST_ARMOR = RpgConstants.id("rpg/craft_full_amethyst_armor");
    public static final class_2960 CRAFT_FULL_PHOENIX_ARMOR = RpgConstants.id("rpg/craft_full_phoenix_armor");
    public static final class_2960 CRAFT_FULL_FROST_ARMOR = RpgConstants.id("rpg/craft_full_frost_armor");
    public static final class_2960 CRAFT_FULL_ASTRAL_ARMOR = RpgConstants.id("rpg/craft_full_astral_armor");
    public static final class_2960 CRAFT_EPIC_GODS_ANVIL_WEAPON = RpgConstants.id("rpg/craft_epic_gods_anvil_weapon");
    public static final class_2960 CRAFT_ANCIENT_TRIDENT = RpgConstants.id("rpg/craft_ancient_trident");
    public static final class_2960 CRAFT_NECROTIC_SCYTHE = RpgConstants.id("rpg/craft_necrotic_scythe");
    public static final class_2960 CRAFT_PHOENIX_BOW = RpgConstants.id("rpg/craft_phoenix_bow");
    public static final class_2960 CRAFT_MJOLNIR = RpgConstants.id("rpg/craft_mjolnir");
    public static final class_2960 CRAFT_SPIRIT_SPEAR = RpgConstants.id("rpg/craft_spirit_spear");
    public static final class_2960 CRAFT_HEAVENLY_GUST_CROSSBOW = RpgConstants.id("rpg/craft_heavenly_gust_crossbow");
    /**
     * Unlike the other ids, this one is granted per weapon through named criteria, one for each of
     * the eight weapons checked in grantGodsAnvilWeaponProgress.
     */
    public static final class_2960 CRAFT_ALL_GODS_ANVIL_WEAPONS = RpgConstants.id("rpg/craft_all_gods_anvil_weapons");

    private RpgAdvancements() {
    }

    /**
     * Opening the upgrade screen is the catch-up point: besides its own advancement it re-checks
     * star unlocks, stored skill ranks, consumed Aghanim items and talent state.
     */
    public static void grantOpenUpgradeScreen(class_3222 player) {
        grant(player, OPEN_UPGRADE_SCREEN);
        grantUnlockedAbilityAdvancements(player);
        grantPersistedProgress(player);
        grantPersistedTalentProgress(player);
    }

    public static void grantFirstAbilityActivated(class_3222 player) {
        grant(player, ACTIVATE_FIRST_ABILITY);
        grantUnlockedAbilityAdvancements(player);
    }

    public static void grantFourthAbilityActivated(class_3222 player) {
        grant(player, ACTIVATE_FOURTH_ABILITY);
        grantUnlockedAbilityAdvancements(player);
    }

    public static void grantAghanimShardActivated(class_3222 player) {
        grant(player, ACTIVATE_AGHANIM_SHARD);
    }

    public static void grantAghanimScepterActivated(class_3222 player) {
        grant(player, ACTIVATE_AGHANIM_SCEPTER);
    }

    /**
     * Slots outside 1..4 are ignored. The all-skills check reads the stored ranks, so the slot's
     * new rank must already be saved before this is called; otherwise the last upgrade to 5 is not
     * counted until a later call.
     */
    public static void grantSkillUpgraded(class_3222 player, int slot, int newRank) {
        if (slot < 1 || slot > 4) {
            return;
        }

        grant(player, FIRST_SKILL_UPGRADE);
        // newRank is trusted here rather than re-read from data, e.g. slot 2 going to rank 5
        // grants this even if other slots are at 1.
        if (newRank >= 5) {
            grant(player, UPGRADE_ANY_SKILL_TO_5);
        }

        PlayerRpgData data = RpgData.get(player);
        if (data.getSlotRank(1) >= 5
                && data.getSlotRank(2) >= 5
                && data.getSlotRank(3) >= 5
                && data.getSlotRank(4) >= 5) {
            grant(player, UPGRADE_ALL_SKILLS_TO_5);
        }
    }

    /**
     * Thresholds are cumulative: 2 stars grants only the second-ability unlock, while 3 or more
     * grants both.
     */
    public static void grantUnlockedAbilityAdvancements(class_3222 player) {
        int stars = RpgStarGate.getStarLevel(player);
        if (stars >= 2) {
            grant(player, UNLOCK_SECOND_ABILITY);
        }
        if (stars >= 3) {
            grant(player, UNLOCK_THIRD_ABILITY);
        }
    }

    public static void grantTalentProgress(class_3222 player) {
        grant(player, FIRST_TALENT_ACTIVATED);
        grantPersistedTalentProgress(player);
    }

    public static void grantGodsAnvilFound(class_3222 player) {
        grant(player, FOUND_GODS_ANVIL);
        grantOwnedForgeProgress(player);
    }

    /**
     * Ingot advancements come only from the crafted output, not from the inventory. The armor and
     * weapon checks then count the output together with what the player already holds.
     */
    public static void grantGodsAnvilCraft(class_3222 player, class_1799 output) {
        if (output == null || output.method_7960()) {
            return;
        }
        if (output.method_31574(ModItems.MAGIC_AMETHYST_INGOT)) {
            grant(player, CREATE_MAGIC_AMETHYST_INGOT);
        }
        if (output.method_31574(ModItems.FIRE_PHOENIX_INGOT)) {
            grant(player, CREATE_FIRE_PHOENIX_INGOT);
        }
        if (output.method_31574(ModItems.ICE_INGOT)) {
            grant(player, CREATE_ICE_INGOT);
        }
        if (output.method_31574(ModItems.ASTRAL_INGOT)) {
            grant(player, CREATE_ASTRAL_INGOT);
        }
        grantArmorSetProgress(player, output);
        grantGodsAnvilWeaponProgress(player, output);
    }

    /**
     * Only armor sets are checked; a null or empty output makes hasItem fall back to the player's
     * equipment and inventory alone.
     */
    public static void grantSmithingCraft(class_3222 player, class_1799 output) {
        grantArmorSetProgress(player, output);
    }

    /**
     * Rebuilds skill and Aghanim advancements from saved data. A rank above 1 counts as upgraded;
     * e.g. ranks 1,5,3,5 grant the first-upgrade and any-to-5 advancements but not all-to-5.
     */
    private static void grantPersistedProgress(class_3222 player) {
        PlayerRpgData data = RpgData.get(player);
        boolean anyUpgraded = false;
        boolean anyRankFive = false;
        // Starts true and is cleared by any slot below 5; the loop always runs four times, so it
        // cannot stay true on an empty set.
        boolean allRankFive = true;

        for (int slot = 1; slot <= 4; slot++) {
            int rank = data.getSlotRank(slot);
            anyUpgraded |= rank > 1;
            anyRankFive |= rank >= 5;
            allRankFive &= rank >= 5;
        }

        if (anyUpgraded) {
            grant(player, FIRST_SKILL_UPGRADE);
        }
        if (anyRankFive) {
            grant(player, UPGRADE_ANY_SKILL_TO_5);
        }
        if (allRankFive) {
            grant(player, UPGRADE_ALL_SKILLS_TO_5);
        }
        if (data.isAghanimShardConsumed()) {
            grant(player, ACTIVATE_AGHANIM_SHARD);
        }
        if (data.isAghanimScepterConsumed()) {
            grant(player, ACTIVATE_AGHANIM_SCEPTER);
        }
    }

    /**
     * Talent state is looked up per server, so a player with no server (or a null player) is
     * skipped before anything is read.
     */
    private static void grantPersistedTalentProgress(class_3222 player) {
        if (player == null || MCCompat.server(player) == null) {
            return;
        }

        OneTalentState talents = OneTalentState.get(MCCompat.server(player));
        if (talents.hasAnyTalentActivated(player)) {
            grant(player, FIRST_TALENT_ACTIVATED);
        }
        // Requires at least 10 levels in every branch, not 10 upgrades in total.
        if (talents.hasAtLeastTalentLevelsInEveryBranch(player, 10)) {
            grant(player, TEN_TALENT_UPGRADES);
        }
        if (talents.hasPvpFinalTalentActivated(player)) {
            grant(player, ACTIVATE_PVP_FINAL_TALENT);
        }
        if (talents.hasClassFinalTalentActivated(player)) {
            grant(player, ACTIVATE_CLASS_FINAL_TALENT);
        }
        if (talents.hasAnyPveEdgeTalentActivated(player)) {
            grant(player, ACTIVATE_PVE_EDGE_TALENT);
        }
        if (talents.hasAllTalentsMaxed(player)) {
            grant(player, MAX_ALL_TALENTS);
        }
    }

    /**
     * Passes an empty stack as output, so only items already equipped or in the inventory count;
     * used when the anvil is found to credit items obtained earlier.
     */
    private static void grantOwnedForgeProgress(class_3222 player) {
        if (hasItem(player, ModItems.MAGIC_AMETHYST_INGOT, class_1799.field_8037)) {
            grant(player, CREATE_MAGIC_AMETHYST_INGOT);
        }
        if (hasItem(player, ModItems.FIRE_PHOENIX_INGOT, class_1799.field_8037)) {
            grant(player, CREATE_FIRE_PHOENIX_INGOT);
        }
        if (hasItem(player, ModItems.ICE_INGOT, class_1799.field_8037)) {
            grant(player, CREATE_ICE_INGOT);
        }
        if (hasItem(player, ModItems.ASTRAL_INGOT, class_1799.field_8037)) {
            grant(player, CREATE_ASTRAL_INGOT);
        }
        grantArmorSetProgress(player, class_1799.field_8037);
        grantGodsAnvilWeaponProgress(player, class_1799.field_8037);
    }

    /**
     * Any one of the eight weapons grants the epic-weapon advancement. Each weapon also completes
     * its own named criterion on the all-weapons advancement, which finishes once every one of its
     * criteria has been granted.
     */
    private static void grantGodsAnvilWeaponProgress(class_3222 player, class_1799 output) {
        if (player == null) {
            return;
        }

        boolean hasAncientTrident = hasItem(player, ModItems.ANCIENT_TRIDENT, output);
        boolean hasPhoenixBow = hasItem(player, ModItems.PHOENIX_BOW, output);
        boolean hasDanzleifAndTyrfing = hasItem(player, ModItems.DANZLEIF_AND_TYRFING, output);
        boolean hasGriffinSpear = hasItem(player, ModItems.GRIFFIN_SPEAR, output);
        boolean hasMjolnir = hasItem(player, ModItems.MJOLNIR, output);
        boolean hasNecroticScythe = hasItem(player, ModItems.NECROTIC_SCYTHE, output);
        boolean hasHeavenlyGustCrossbow = hasItem(player, ModItems.HEAVENLY_GUST_CROSSBOW, output);
        boolean hasSpiritSpear = hasItem(player, ModItems.SPIRIT_SPEAR, output);

        if (hasAncientTrident || hasPhoenixBow || hasDanzleifAndTyrfing || hasGriffinSpear || hasMjolnir
                || hasNecroticScythe || hasHeavenlyGustCrossbow || hasSpiritSpear) {
            grant(player, CRAFT_EPIC_GODS_ANVIL_WEAPON);
        }
        if (hasAncientTrident) {
            grant(player, CRAFT_ANCIENT_TRIDENT);
            grantCriterion(player, CRAFT_ALL_GODS_ANVIL_WEAPONS, "ancient_trident");
        }
        if (hasPhoenixBow) {
            grant(player, CRAFT_PHOENIX_BOW);
            grantCriterion(player, CRAFT_ALL_GODS_ANVIL_WEAPONS, "phoenix_bow");
        }
        // This weapon and the griffin spear have no single-weapon advancement here and only count
        // toward the all-weapons criteria.
        if (hasDanzleifAndTyrfing) {
            grantCriterion(player, CRAFT_ALL_GODS_ANVIL_WEAPONS, "danzleif_and_tyrfing");
        }
        if (hasGriffinSpear) {
            grantCriterion(player, CRAFT_ALL_GODS_ANVIL_WEAPONS, "griffin_spear");
        }
        if (hasMjolnir) {
            grant(player, CRAFT_MJOLNIR);
            grantCriterion(player, CRAFT_ALL_GODS_ANVIL_WEAPONS, "mjolnir");
        }
        if (hasNecroticScythe) {
            grant(player, CRAFT_NECROTIC_SCYTHE);
            grantCriterion(player, CRAFT_ALL_GODS_ANVIL_WEAPONS, "necrotic_scythe");
        }
        if (hasHeavenlyGustCrossbow) {
            grant(player, CRAFT_HEAVENLY_GUST_CROSSBOW);
            grantCriterion(player, CRAFT_ALL_GODS_ANVIL_WEAPONS, "heavenly_gust_crossbow");
        }
        if (hasSpiritSpear) {
            grant(player, CRAFT_SPIRIT_SPEAR);
            grantCriterion(player, CRAFT_ALL_GODS_ANVIL_WEAPONS, "spirit_spear");
        }
    }

    /**
     * Each set is checked independently, so one call can grant several set advancements.
     */
    private static void grantArmorSetProgress(class_3222 player, class_1799 output) {
        if (player == null) {
            return;
        }

        if (hasFullArmorSet(player, output, ModItems.AMETHYST_HELMET, ModItems.AMETHYST_CHESTPLATE,
                ModItems.AMETHYST_LEGGINGS, ModItems.AMETHYST_BOOTS)) {
            grant(player, CRAFT_FULL_AMETHYST_ARMOR);
        }
        if (hasFullArmorSet(player, output, ModItems.PHOENIX_HELMET, ModItems.PHOENIX_CHESTPLATE,
                ModItems.PHOENIX_LEGGINGS, ModItems.PHOENIX_BOOTS)) {
            grant(player, CRAFT_FULL_PHOENIX_ARMOR);
        }
        if (hasFullArmorSet(player, output, ModItems.FROST_HELMET, ModItems.FROST_CHESTPLATE,
                ModItems.FROST_LEGGINGS, ModItems.FROST_BOOTS)) {
            grant(player, CRAFT_FULL_FROST_ARMOR);
        }
        if (hasFullArmorSet(player, output, ModItems.ASTRAL_HELMET, ModItems.ASTRAL_CHESTPLATE,
                ModItems.ASTRAL_LEGGINGS, ModItems.ASTRAL_BOOTS)) {
            grant(player, CRAFT_FULL_ASTRAL_ARMOR);
        }
    }

    /**
     * The output can stand in for any one piece; e.g. wearing helmet, chestplate and leggings
     * while crafting boots completes the set.
     */
    private static boolean hasFullArmorSet(class_3222 player, class_1799 output, class_1792 helmet,
                                           class_1792 chestplate, class_1792 leggings,
                                           class_1792 boots) {
        return hasItem(player, helmet, output)
                && hasItem(player, chestplate, output)
                && hasItem(player, leggings, output)
                && hasItem(player, boots, output);
    }

    /**
     * Checks the crafted output first, then four equipment slots, then every inventory slot by
     * index, returning on the first match. The player is dereferenced without a check, so callers
     * must pass a non-null player.
     */
    private static boolean hasItem(class_3222 player, class_1792 item, class_1799 output) {
        // The crafted result counts as owned even before it reaches the inventory.
        if (output != null && !output.method_7960() && output.method_31574(item)) {
            return true;
        }
        // Equipped armor is checked separately so worn pieces count alongside the inventory scan
        // below.
        if (player.method_6118(class_1304.field_6169).method_31574(item)) {
            return true;
        }
        if (player.method_6118(class_1304.field_6174).method_31574(item)) {
            return true;
        }
        if (player.method_6118(class_1304.field_6172).method_31574(item)) {
            return true;
        }
        if (player.method_6118(class_1304.field_6166).method_31574(item)) {
            return true;
        }
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (player.method_31548().method_5438(i).method_31574(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Single-step advancements are expected to use one criterion named done; granting it completes
     * them.
     */
    private static void grant(class_3222 player, class_2960 id) {
        grantCriterion(player, id, "done");
    }

    private static void grantCriterion(class_3222 player, class_2960 id, String criterion) {
        if (player == null || MCCompat.server(player) == null) {
            return;
        }
        // An id that is not loaded returns null here and the grant is dropped without error.
        class_8779 advancement = MCCompat.server(player).method_3851().method_12896(id);
        if (advancement == null) {
            return;
        }
        player.method_14236().method_12878(advancement, criterion);
    }
}
