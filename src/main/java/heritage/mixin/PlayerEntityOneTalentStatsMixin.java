/*
 * Keeps server-side player attribute modifiers in step with the talent bonuses from
 * OneTalentBonuses by recomputing them at the start of each class_1657 method_5773 call. Each
 * helper looks up one attribute instance, removes its own modifier by a fixed identifier, asks
 * OneTalentBonuses for the current amount, and adds a fresh modifier only when that amount is
 * positive. Because every run clears before adding, modifiers never pile up across calls, and a
 * bonus that drops to zero simply disappears. Health, armor and toughness percentages become flat
 * amounts scaled from the attribute's current value. A Weakness-based penalty on melee and ranged
 * weapon damage is rebuilt last.
 */
package heritage.mixin;

import heritage.rpg.ModAttributes;
import heritage.rpg.abilities.valkyrie.ValkyriePassiveMight;
import heritage.talents.one.OneTalentBonuses;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets every class_1657, but the handler below acts only on class_3222 instances.
 */
@Mixin(class_1657.class)
public abstract class PlayerEntityOneTalentStatsMixin {
    /**
     * Each identifier names exactly one modifier, so the same one can be found and removed on the
     * next call instead of being added a second time.
     */
    @Unique
    private static final class_2960 YOURMOD_TALENT_HEALTH_ID =
            class_2960.method_60655("heritage", "one_talent_health_bonus");

    @Unique
    private static final class_2960 YOURMOD_PVE_INVESTED_BASE_HEALTH_ID =
            class_2960.method_60655("heritage", "one_talent_pve_invested_base_health_bonus");

    @Unique
    private static final class_2960 YOURMOD_PVP_INVESTED_MELEE_DAMAGE_ID =
            class_2960.method_60655("heritage", "one_talent_pvp_invested_melee_damage_bonus");

    @Unique
    private static final class_2960 YOURMOD_PVP_INVESTED_RANGED_DAMAGE_ID =
            class_2960.method_60655("heritage", "one_talent_pvp_invested_ranged_damage_bonus");

    @Unique
    private static final class_2960 YOURMOD_TALENT_ARMOR_ID =
            class_2960.method_60655("heritage", "one_talent_armor_bonus");

    @Unique
    private static final class_2960 YOURMOD_TALENT_TOUGHNESS_ID =
            class_2960.method_60655("heritage", "one_talent_toughness_bonus");

    @Unique
    private static final class_2960 YOURMOD_TALENT_SKILL_DAMAGE_ID =
            class_2960.method_60655("heritage", "one_talent_skill_damage_bonus");

    @Unique
    private static final class_2960 YOURMOD_TALENT_MELEE_DAMAGE_ID =
            class_2960.method_60655("heritage", "one_talent_melee_damage_bonus");

    @Unique
    private static final class_2960 YOURMOD_TALENT_RANGED_DAMAGE_ID =
            class_2960.method_60655("heritage", "one_talent_ranged_damage_bonus");

    @Unique
    private static final class_2960 YOURMOD_CLASS_ATTACK_SPEED_ID =
            class_2960.method_60655("heritage", "one_talent_class_attack_speed_bonus");

    @Unique
    private static final class_2960 YOURMOD_CLASS_SKILL_MOVEMENT_SPEED_ID =
            class_2960.method_60655("heritage", "one_talent_class_skill_movement_speed_bonus");

    @Unique
    private static final class_2960 YOURMOD_TALENT_EFFECT_RESISTANCE_ID =
            class_2960.method_60655("heritage", "one_talent_effect_resistance_bonus");

    @Unique
    private static final class_2960 YOURMOD_TALENT_HEALING_RECEIVED_ID =
            class_2960.method_60655("heritage", "one_talent_healing_received_bonus");

    /**
     * Weakness penalty ids are separate from the talent damage ids, so both modifiers can sit on
     * the same attribute at once.
     */
    @Unique
    private static final class_2960 YOURMOD_MELEE_WEAKNESS_ID =
            class_2960.method_60655("heritage", "melee_damage_weakness_penalty");

    @Unique
    private static final class_2960 YOURMOD_RANGED_WEAKNESS_ID =
            class_2960.method_60655("heritage", "ranged_damage_weakness_penalty");

    /**
     * Runs at HEAD without cancelling, so the rest of the method sees the refreshed modifiers.
     */
    @Inject(method = "method_5773", at = @At("HEAD"))
    private void heritage$applyOneTalentStats(CallbackInfo ci) {
        // Any other class_1657 instance returns at once and keeps whatever modifiers it already
        // has.
        if (!((Object) this instanceof class_3222 player)) {
            return;
        }

        // The flat PVE health bonus must come before the percentage health bonus, because the
        // percentage is taken from the current value and so includes it: base 20 plus PVE 4 at 10%
        // gives 24 * 0.10 = 2.4.
        applyPveInvestedBaseHealthBonus(player);
        applyHealthBonus(player);
        applyArmorBonus(player);
        applyToughnessBonus(player);
        applySkillDamageBonus(player);
        applyMeleeWeaponDamageBonus(player);
        applyRangedWeaponDamageBonus(player);
        applyClassAttackSpeedBonus(player);
        applyClassSkillMovementSpeedBonus(player);
        applyEffectResistanceBonus(player);
        applyHealingReceivedBonus(player);
        // Runs after the damage bonuses, which clear only their own ids, so the penalty is rebuilt
        // independently of them.
        applyWeaponDamagePenalties(player);
    }

    @Unique
    private static void applyPveInvestedBaseHealthBonus(class_3222 player) {
        // If the player has no instance of this attribute, nothing is removed or added.
        class_1324 attr = player.method_5996(class_5134.field_23716);
        if (attr == null) {
            return;
        }

        // Clearing first keeps at most one modifier under this id and drops it entirely when the
        // bonus is no longer positive.
        attr.method_6200(YOURMOD_PVE_INVESTED_BASE_HEALTH_ID);

        float bonus = OneTalentBonuses.getPveInvestmentBaseHealthBonus(player);
        if (bonus <= 0.0f) {
            return;
        }

        // This bonus is already a flat amount, so it is added as-is without scaling.
        attr.method_26835(new class_1322(
                YOURMOD_PVE_INVESTED_BASE_HEALTH_ID,
                bonus,
                class_1322.class_1323.field_6328
        ));
    }

    @Unique
    private static void applyHealthBonus(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23716);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_TALENT_HEALTH_ID);

        float bonusPercent = OneTalentBonuses.getHealthBonus(player);
        if (bonusPercent <= 0.0f) {
            return;
        }

        // The talent modifier was removed just above, so the current value here is the base that
        // the percentage applies to.
        double baseHealth = getBaseWithoutOurModifier(attr, YOURMOD_TALENT_HEALTH_ID);
        // bonusPercent is a fraction: a value of 20 at 0.15 yields a flat +3.0.
        double bonus = baseHealth * bonusPercent;
        // A zero base, which the helper's clamp can produce, gives a zero bonus and no modifier.
        if (bonus <= 0.0) {
            return;
        }

        attr.method_26835(new class_1322(
                YOURMOD_TALENT_HEALTH_ID,
                bonus,
                class_1322.class_1323.field_6328
        ));
    }

    @Unique
    private static void applyArmorBonus(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23724);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_TALENT_ARMOR_ID);

        float percent = OneTalentBonuses.getArmorBonus(player);
        if (percent <= 0.0f) {
            return;
        }

        // The Valkyrie armor modifier is also left out, so the talent percentage never scales it:
        // armor 20 with Valkyrie 4 at 0.25 gives (20 − 4) * 0.25 = 4.
        double baseArmor = getBaseWithoutOurModifier(
                attr,
                YOURMOD_TALENT_ARMOR_ID,
                ValkyriePassiveMight.armorModifierId()
        );
        double bonus = baseArmor * percent;
        if (bonus <= 0.0) {
            return;
        }

        attr.method_26835(new class_1322(
                YOURMOD_TALENT_ARMOR_ID,
                bonus,
                class_1322.class_1323.field_6328
        ));
    }

    @Unique
    private static void applyToughnessBonus(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23725);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_TALENT_TOUGHNESS_ID);

        // Uses the same getArmorBonus percentage as armor, so both stats grow by the same
        // fraction.
        float percent = OneTalentBonuses.getArmorBonus(player);
        if (percent <= 0.0f) {
            return;
        }

        double baseToughness = getBaseWithoutOurModifier(
                attr,
                YOURMOD_TALENT_TOUGHNESS_ID,
                ValkyriePassiveMight.toughnessModifierId()
        );
        double bonus = baseToughness * percent;
        if (bonus <= 0.0) {
            return;
        }

        attr.method_26835(new class_1322(
                YOURMOD_TALENT_TOUGHNESS_ID,
                bonus,
                class_1322.class_1323.field_6328
        ));
    }

    @Unique
    private static void applySkillDamageBonus(class_3222 player) {
        class_1324 attr = player.method_5996(ModAttributes.SKILL_DAMAGE);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_TALENT_SKILL_DAMAGE_ID);

        float percent = OneTalentBonuses.getSkillDamageBonus(player);
        if (percent <= 0.0f) {
            return;
        }

        // The fraction itself is added as the modifier amount, so 0.10 raises this attribute by
        // exactly 0.10.
        attr.method_26835(new class_1322(
                YOURMOD_TALENT_SKILL_DAMAGE_ID,
                percent,
                class_1322.class_1323.field_6328
        ));
    }

    @Unique
    private static void applyMeleeWeaponDamageBonus(class_3222 player) {
        class_1324 attr = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_TALENT_MELEE_DAMAGE_ID);
        // The PVP-invested melee id is cleared here, and this method adds back only the combined
        // talent modifier.
        attr.method_6200(YOURMOD_PVP_INVESTED_MELEE_DAMAGE_ID);

        // Four sources are summed into one modifier: all-attack 0.05 + melee 0.10 + class attack 0
        // + class skill 0.02 gives 0.17.
        float percent = OneTalentBonuses.getAllAttackBonus(player)
                + OneTalentBonuses.getMeleeAttackBonus(player)
                + OneTalentBonuses.getClassAttackWeaponDamageBonus(player)
                + OneTalentBonuses.getClassSkillWeaponDamageBonus(player);
        // A zero or net-negative sum leaves no modifier, so these sources can never lower the
        // attribute.
        if (percent > 0.0f) {
            attr.method_26835(new class_1322(
                    YOURMOD_TALENT_MELEE_DAMAGE_ID,
                    percent,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    @Unique
    private static void applyRangedWeaponDamageBonus(class_3222 player) {
        class_1324 attr = player.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_TALENT_RANGED_DAMAGE_ID);
        // As with melee, the PVP-invested ranged id is cleared, and only the talent modifier is
        // added back.
        attr.method_6200(YOURMOD_PVP_INVESTED_RANGED_DAMAGE_ID);

        // Same sum as melee, with the ranged-specific bonus in place of the melee one.
        float percent = OneTalentBonuses.getAllAttackBonus(player)
                + OneTalentBonuses.getRangedAttackBonus(player)
                + OneTalentBonuses.getClassAttackWeaponDamageBonus(player)
                + OneTalentBonuses.getClassSkillWeaponDamageBonus(player);
        if (percent > 0.0f) {
            attr.method_26835(new class_1322(
                    YOURMOD_TALENT_RANGED_DAMAGE_ID,
                    percent,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    @Unique
    private static void applyClassAttackSpeedBonus(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23723);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_CLASS_ATTACK_SPEED_ID);

        // The draw-speed bonus from OneTalentBonuses is what feeds this attribute.
        float bonus = OneTalentBonuses.getClassAttackDrawSpeedBonus(player);
        if (bonus <= 0.0f) {
            return;
        }

        // Unlike the flat field_6328 bonuses elsewhere, attack speed uses operation field_6331.
        attr.method_26835(new class_1322(
                YOURMOD_CLASS_ATTACK_SPEED_ID,
                bonus,
                class_1322.class_1323.field_6331
        ));
    }

    @Unique
    private static void applyClassSkillMovementSpeedBonus(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_CLASS_SKILL_MOVEMENT_SPEED_ID);

        float bonus = OneTalentBonuses.getClassSkillMovementSpeedBonus(player);
        if (bonus <= 0.0f) {
            return;
        }

        // Movement speed also uses field_6331, matching the attack speed bonus.
        attr.method_26835(new class_1322(
                YOURMOD_CLASS_SKILL_MOVEMENT_SPEED_ID,
                bonus,
                class_1322.class_1323.field_6331
        ));
    }

    @Unique
    private static void applyEffectResistanceBonus(class_3222 player) {
        class_1324 attr = player.method_5996(ModAttributes.EFFECT_RESISTANCE);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_TALENT_EFFECT_RESISTANCE_ID);

        float bonus = OneTalentBonuses.getEffectResistanceBonus(player);
        if (bonus <= 0.0f) {
            return;
        }

        // Added as a flat amount, so the value from OneTalentBonuses passes straight through.
        attr.method_26835(new class_1322(
                YOURMOD_TALENT_EFFECT_RESISTANCE_ID,
                bonus,
                class_1322.class_1323.field_6328
        ));
    }

    @Unique
    private static void applyHealingReceivedBonus(class_3222 player) {
        class_1324 attr = player.method_5996(ModAttributes.HEALING_RECEIVED);
        if (attr == null) {
            return;
        }

        attr.method_6200(YOURMOD_TALENT_HEALING_RECEIVED_ID);

        float bonus = OneTalentBonuses.getIncomingHealingBonus(player);
        if (bonus <= 0.0f) {
            return;
        }

        // Added as a flat amount, in the same remove-then-add pattern as the other bonuses.
        attr.method_26835(new class_1322(
                YOURMOD_TALENT_HEALING_RECEIVED_ID,
                bonus,
                class_1322.class_1323.field_6328
        ));
    }

    @Unique
    private static void applyWeaponDamagePenalties(class_3222 player) {
        class_1324 meleeAttr = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
        class_1324 rangedAttr = player.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE);

        // Both penalties are cleared before the effect check, so they vanish on the first call
        // after Weakness ends.
        if (meleeAttr != null) {
            meleeAttr.method_6200(YOURMOD_MELEE_WEAKNESS_ID);
        }
        if (rangedAttr != null) {
            rangedAttr.method_6200(YOURMOD_RANGED_WEAKNESS_ID);
        }

        class_1293 weakness = player.method_6112(class_1294.field_5911);
        if (weakness == null) {
            return;
        }

        // Weakness lowers weapon damage by 20% per effect level
        double penalty = -0.20 * (weakness.method_5578() + 1);

        // Amplifier 0 gives −0.20 and amplifier 1 gives −0.40; nothing caps the penalty, so
        // amplifier 4 reaches −1.00. Melee and ranged get the same amount.
        if (meleeAttr != null) {
            meleeAttr.method_26835(new class_1322(
                    YOURMOD_MELEE_WEAKNESS_ID,
                    penalty,
                    class_1322.class_1323.field_6328
            ));
        }
        if (rangedAttr != null) {
            rangedAttr.method_26835(new class_1322(
                    YOURMOD_RANGED_WEAKNESS_ID,
                    penalty,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    @Unique
    private static double getBaseWithoutOurModifier(class_1324 attr, class_2960 ourModifierId) {
        // Excludes only this bonus's own modifier, with no second id.
        return getBaseWithoutOurModifier(attr, ourModifierId, null);
    }

    // Current attribute value minus the given additive modifiers, never below zero
    @Unique
    private static double getBaseWithoutOurModifier(class_1324 attr, class_2960 ourModifierId, class_2960 extraModifierIdToExclude) {
        // Starts from the attribute's current total, which the subtractions below treat as
        // including these modifiers.
        double value = attr.method_6194();

        // Only a field_6328 modifier is subtracted, since its stored amount is exactly what it
        // adds; modifiers under other operations stay in the value.
        class_1322 ours = attr.method_6199(ourModifierId);
        if (ours != null && ours.comp_2450() == class_1322.class_1323.field_6328) {
            value -= ours.comp_2449();
        }

        // The extra id is skipped when it is null or equals the first, so no modifier is
        // subtracted twice.
        if (extraModifierIdToExclude != null && !extraModifierIdToExclude.equals(ourModifierId)) {
            class_1322 extra = attr.method_6199(extraModifierIdToExclude);
            if (extra != null && extra.comp_2450() == class_1322.class_1323.field_6328) {
                value -= extra.comp_2449();
            }
        }

        // With a value of 30, our 3 and an extra 5, the result is 22; if the subtractions go below
        // zero, the result is 0.
        return Math.max(0.0, value);
    }
}
