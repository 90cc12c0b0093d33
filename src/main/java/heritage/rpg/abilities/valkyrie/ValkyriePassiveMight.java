/*
 * Every server tick, decides for each online player whether the might passive applies and sets or
 * clears the melee, armor and toughness modifiers to match. A player qualifies with class id
 * "valkyrie", three stars, a stored rank above zero and passives not blocked, and the rank picks
 * the percentage from PCT. Each apply step removes its modifier by fixed id before adding it
 * again, so the refresh keeps at most one modifier per attribute and follows changes in the
 * attribute's value. Modifiers left under older ids or attributes are removed on both the apply
 * and the clear path.
 */
package heritage.rpg.abilities.valkyrie;

import heritage.rpg.ModAttributes;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.data.PlayerRpgData;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/**
 * Valkyrie might passive (requires three stars).
 * Per rank it grants:
 *   melee weapon damage [0, 0.06, 0.08, 0.10, 0.12, 0.14].
 * Armor and Armor Toughness get the same percentage of their base value,
 * each through one stable attribute-modifier id.
 *
 * The passive adds no Skill Damage; an old Skill Damage modifier is removed every tick.
 */
public final class ValkyriePassiveMight {

    /**
     * Indexed by the clamped rank; entry 0 is never applied, because rank 0 clears the modifiers.
     * One value serves melee, armor and toughness alike.
     */
    private static final double[] PCT = {0.0, 0.06, 0.08, 0.10, 0.12, 0.14};

    private static final class_2960 MELEE_ID =
            class_2960.method_60655("heritage", "valkyrie_melee_passive");
    private static final class_2960 ARMOR_ID =
            class_2960.method_60655("heritage", "valkyrie_armor_passive");
    private static final class_2960 TOUGHNESS_ID =
            class_2960.method_60655("heritage", "valkyrie_toughness_passive");

    /** Id of the old Skill Damage modifier, kept so leftovers can be found and removed. */
    private static final class_2960 OLD_SKILL_ID =
            class_2960.method_60655("heritage", "valkyrie_skill_damage_passive");

    private ValkyriePassiveMight() {}

    /**
     * Public so code elsewhere can recognise this modifier by its id.
     */
    public static class_2960 armorModifierId() {
        return ARMOR_ID;
    }

    public static class_2960 toughnessModifierId() {
        return TOUGHNESS_ID;
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(ValkyriePassiveMight::onServerTick);
    }

    private static void onServerTick(MinecraftServer server) {
        // Runs over every online player on every tick, so changes in class, stars, rank or block
        // state take effect by the next tick.
        for (class_3222 player : server.method_3760().method_14571()) {
            PlayerRpgData data = RpgData.get(player);
            int rank = 0;
            // Rank stays 0 unless both the class and the three-star check match, which sends the
            // player down the removal path.
            if ("valkyrie".equals(data.getClassId()) && RpgStarGate.hasStars(player, 3)) {
                rank = Math.min(5, Math.max(0,
                        data.getRank("heritage:valkyrie_might")));
            }
            // Blocked passives clear the modifiers even when the rank is positive.
            if (rank <= 0 || RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) {
                removeModifiers(player);
            } else {
                double pct = PCT[rank];
                // Clears a leftover MELEE_ID modifier on class_5134.field_23721; the melee
                // modifier is then re-added under the same id on the melee weapon attribute.
                removeOldFlatAttackDamageModifier(player);
                applyMeleeModifier(player, pct);
                applyArmorModifier(player, pct);
                applyToughnessModifier(player, pct);
                removeOldSkillModifier(player);
            }
        }
    }

    private static void removeModifiers(class_3222 player) {
        removeOldFlatAttackDamageModifier(player);

        class_1324 meleeAttr =
                player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
        // Presence is checked before each removal, so a player who never had the passive only pays
        // for a lookup.
        if (meleeAttr != null && meleeAttr.method_6199(MELEE_ID) != null) {
            meleeAttr.method_6200(MELEE_ID);
        }

        class_1324 armorAttr =
                player.method_5996(class_5134.field_23724);
        if (armorAttr != null && armorAttr.method_6199(ARMOR_ID) != null) {
            armorAttr.method_6200(ARMOR_ID);
        }

        class_1324 toughnessAttr =
                player.method_5996(class_5134.field_23725);
        if (toughnessAttr != null && toughnessAttr.method_6199(TOUGHNESS_ID) != null) {
            toughnessAttr.method_6200(TOUGHNESS_ID);
        }

        // Always remove any old leftover on the Skill Damage attribute.
        removeOldSkillModifier(player);
    }
    private static void removeOldSkillModifier(class_3222 player) {
        class_1324 skillAttr =
                player.method_5996(ModAttributes.SKILL_DAMAGE);
        if (skillAttr != null && skillAttr.method_6199(OLD_SKILL_ID) != null) {
            skillAttr.method_6200(OLD_SKILL_ID);
        }
    }

    private static void applyMeleeModifier(class_3222 player, double pct) {
        class_1324 meleeAttr =
                player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
        if (meleeAttr == null) return;

        // Removed first so a new percentage replaces the old one: going from rank 2 to 3 swaps
        // 0.08 for 0.10 rather than adding them.
        meleeAttr.method_6200(MELEE_ID);
        if (pct <= 0.00001) return;

        meleeAttr.method_26835(new class_1322(
                MELEE_ID,
                pct,
                class_1322.class_1323.field_6328));
    }

    private static void removeOldFlatAttackDamageModifier(class_3222 player) {
        class_1324 attackAttr =
                player.method_5996(class_5134.field_23721);
        if (attackAttr != null && attackAttr.method_6199(MELEE_ID) != null) {
            attackAttr.method_6200(MELEE_ID);
        }
    }

    private static void applyArmorModifier(class_3222 player, double pct) {
        class_1324 armorAttr =
                player.method_5996(class_5134.field_23724);
        if (armorAttr == null) return;

        // Removed before the value is read; getBaseWithoutOurModifier also subtracts the modifier
        // if it is still listed.
        armorAttr.method_6200(ARMOR_ID);

        double baseArmor = getBaseWithoutOurModifier(armorAttr, ARMOR_ID);
        // The bonus is an amount derived from the value read: 20 at rank 3 (0.10) adds 2.0, while
        // 0 adds nothing.
        double bonusArmor = baseArmor * pct;
        if (bonusArmor <= 0.00001) return;

        armorAttr.method_26835(new class_1322(
                ARMOR_ID,
                bonusArmor,
                class_1322.class_1323.field_6328));
    }

    private static void applyToughnessModifier(class_3222 player, double pct) {
        class_1324 toughnessAttr =
                player.method_5996(class_5134.field_23725);
        if (toughnessAttr == null) return;

        toughnessAttr.method_6200(TOUGHNESS_ID);

        double baseToughness = getBaseWithoutOurModifier(toughnessAttr, TOUGHNESS_ID);
        double bonusToughness = baseToughness * pct;
        if (bonusToughness <= 0.00001) return;

        toughnessAttr.method_26835(new class_1322(
                TOUGHNESS_ID,
                bonusToughness,
                class_1322.class_1323.field_6328));
    }

    /**
     * Starts from attr.method_6194() and subtracts our modifier's amount only when it is found
     * with the same operation used to add it: 20 with our 2.0 still listed gives 18.0.
     */
    private static double getBaseWithoutOurModifier(class_1324 attr,
                                                    class_2960 ourModifierId) {
        double value = attr.method_6194();
        class_1322 ours = attr.method_6199(ourModifierId);
        if (ours != null && ours.comp_2450() == class_1322.class_1323.field_6328) {
            value -= ours.comp_2449();
        }
        // Flooring at zero means a negative value can't produce a negative bonus.
        return Math.max(0.0, value);
    }

}
