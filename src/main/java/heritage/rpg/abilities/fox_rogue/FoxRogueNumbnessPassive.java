/*
 * Applies FOX_ROGUE_NUMBNESS on a qualifying hit and schedules magic damage on the target in
 * ACTIVE_DAMAGE. The hit may come from the player, who needs a zero cooldown and then has it set,
 * or be relayed from an illusion, which skips the cooldown check and returns the cooldown for the
 * caller. tickDamageOverTime advances an entry one tick per call and deals fractions of the stored
 * amount that add up to 1.25 times it. A new proc on the same target replaces the pending entry
 * and restarts its count.
 */
package heritage.rpg.abilities.fox_rogue;

import heritage.ModEffects;
import heritage.combat.HeritageDamageFormula;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.data.PlayerRpgData;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Fox Rogue passive: Numbing Strike.
 *
 * <p>Procs from melee or ranged attacks of the Fox Rogue or of a Fox Rogue
 * Illusion. It applies the numbness effect and deals magic damage over time:
 * 25% of the scheduled damage after 5 ticks, 50% after 15 ticks and 50% after
 * 25 ticks.</p>
 */
public final class FoxRogueNumbnessPassive {
    private static final int NUMBNESS_TICKS = 25;
    /**
     * Base cooldown before OneTalentBonuses applies its reduction; e.g. rank 5 starts at 100.
     */
    private static final int[] COOLDOWN_TICKS = {0, 140, 130, 120, 110, 100};
    /**
     * Multiplied with the attack basis and skill multiplier to give the stored amount. At rank 2,
     * with basis 10 and skill multiplier 1, it stores 5.5, dealt as 1.375, 2.75 and 2.75.
     */
    private static final float[] MAGIC_DAMAGE_PER_SECOND_MULTIPLIER = {0.00F, 0.40F, 0.55F, 0.70F, 0.85F, 1.00F};
    private static final int FIRST_DAMAGE_TICK = 5;   // 0.25 seconds at 20 TPS.
    private static final int SECOND_DAMAGE_TICK = 15; // 0.75 seconds at 20 TPS.
    private static final int THIRD_DAMAGE_TICK = 25;  // 1.25 seconds at 20 TPS.
    private static final float FIRST_DAMAGE_FRACTION = 0.25F;
    private static final float LATER_DAMAGE_FRACTION = 0.50F;
    /**
     * Weak keys keep no reference that holds a target in memory. The wrapper synchronizes each
     * single call, not the get-then-update sequence in tickDamageOverTime.
     */
    private static final Map<class_1309, DamageOverTimeState> ACTIVE_DAMAGE = Collections.synchronizedMap(new WeakHashMap<>());

    private FoxRogueNumbnessPassive() {
    }

    public static boolean tryProcFromMeleeAttack(class_3222 player, class_1309 target) {
        if (player == null || target == null) {
            return false;
        }
        // The bonus is read before the basis is built, so applyNumbness can rescale from this
        // value to the one in effect when it runs.
        float conditionalBefore = FoxRogueOpportunistPassive.getOutgoingAttackBonus(player, target);
        float attackBase = HeritageDamageFormula.computeMeleeWeaponAttackDamage(player, target, player.method_6047(), 0.0F);
        return tryProcWithAttackBasis(player, target, attackBase, false, conditionalBefore);
    }

    public static boolean tryProcFromRangedAttack(class_3222 player, class_1309 target, float rangedBaseDamage) {
        // A zero or negative ranged base returns false before any bonus or formula lookup.
        if (player == null || target == null || rangedBaseDamage <= 0.0F) {
            return false;
        }
        float conditionalBefore = FoxRogueOpportunistPassive.getOutgoingAttackBonus(player, target);
        float attackBase = HeritageDamageFormula.computeRangedWeaponAttackDamage(player, target, rangedBaseDamage);
        return tryProcWithAttackBasis(player, target, attackBase, true, conditionalBefore);
    }

    public static boolean tryProc(class_3222 player, class_1309 target, float attackBaseDamage) {
        float conditionalBefore = FoxRogueOpportunistPassive.getOutgoingAttackBonus(player, target);
        // Treated as melee, so rescaling uses the constant melee bonus.
        return tryProcWithAttackBasis(player, target, attackBaseDamage, false, conditionalBefore);
    }

    private static boolean tryProcWithAttackBasis(class_3222 player, class_1309 target, float attackBaseDamage, boolean ranged, float conditionalBefore) {
        if (player == null || target == null || attackBaseDamage <= 0.0F || !isReady(player)) {
            return false;
        }
        if (!FriendlyFireUtil.canDamage(player, target)) {
            return false;
        }
        int rank = getRank(player);
        // Cooldown, experience and sync happen before applyNumbness. The cooldown is spent even
        // when that call then skips the effect because the target is no longer alive or the effect
        // is unregistered.
        int cooldown = getAdjustedCooldownTicks(player, rank);
        RpgData.setCooldownAndGrantClassExperience(player, "heritage:fox_rogue_numbing_strike", cooldown, rank);
        RpgData.markDirty(player);
        RpgData.sync(player);

        applyNumbness(player, target, attackBaseDamage, rank, ranged, conditionalBefore);
        return true;
    }

    /**
     * Returns 0 when nothing procs, otherwise the adjusted cooldown for the caller to apply. The
     * owner's own cooldown is neither checked nor set.
     */
    public static int tryProcFromIllusion(class_3222 owner, class_1309 target, float ownerAttackDamage, int rank, boolean ranged) {
        if (rank <= 0) {
            return 0;
        }
        rank = clampRank(rank);
        if (!isAvailableIgnoringCooldown(owner, rank)) {
            return 0;
        }
        if (target == null || ownerAttackDamage <= 0.0F) {
            return 0;
        }
        if (!FriendlyFireUtil.canDamage(owner, target)) {
            return 0;
        }

        float conditionalBefore = FoxRogueOpportunistPassive.getOutgoingAttackBonus(owner, target);
        applyNumbness(owner, target, ownerAttackDamage, rank, ranged, conditionalBefore);
        return getAdjustedCooldownTicks(owner, rank);
    }

    private static void applyNumbness(class_3222 source, class_1309 target, float attackBaseDamage, int rank, boolean ranged, float conditionalBefore) {
        if (source == null || target == null) {
            return;
        }

        if (ModEffects.FOX_ROGUE_NUMBNESS != null && target.method_5805()) {
            target.method_37222(new class_1293(ModEffects.FOX_ROGUE_NUMBNESS, NUMBNESS_TICKS, 0, false, true, true), source);

            // Rescale the attack basis from the conditional bonus captured before
            // the hit to the conditional bonus in effect now.
            float permanentAttackBonus = ranged
                ? HeritageDamageFormula.getConstantRangedAttackBonus(source)
                : HeritageDamageFormula.getConstantMeleeAttackBonus(source);
            float conditionalAfter = FoxRogueOpportunistPassive.getOutgoingAttackBonus(source, target);
            // With a constant bonus of 0.2, a bonus of 0.3 before and 0 after: old 1.5, new 1.2,
            // and a basis of 15 becomes 12. The floor of 0.0001 keeps the divisor above zero.
            float oldDamageMultiplier = Math.max(0.0001F, 1.0F + permanentAttackBonus + Math.max(0.0F, conditionalBefore));
            float newDamageMultiplier = Math.max(0.0F, 1.0F + permanentAttackBonus + conditionalAfter);
            attackBaseDamage = Math.max(0.0F, attackBaseDamage) * (newDamageMultiplier / oldDamageMultiplier);

            float totalMagicDamage = attackBaseDamage
                * HeritageDamageFormula.getSkillDamageMultiplier(source)
                * MAGIC_DAMAGE_PER_SECOND_MULTIPLIER[rank];
            // Replaces any earlier entry for this target, so its tick count starts again at 0.
            ACTIVE_DAMAGE.put(target, new DamageOverTimeState(source.method_5667(), totalMagicDamage));
        }
        // Particles and sound play even when no effect or damage was scheduled.
        playFx(source, target);
    }

    /**
     * Returns true whenever it processed an entry, including the call that removes it at the last
     * step. It returns false when there is no entry or the source could not be resolved.
     */
    public static boolean tickDamageOverTime(class_3218 world, class_1309 target) {
        if (world == null || target == null || !target.method_5805()) {
            if (target != null) {
                ACTIVE_DAMAGE.remove(target);
            }
            return false;
        }
        DamageOverTimeState state = ACTIVE_DAMAGE.get(target);
        if (state == null) {
            return false;
        }

        // Incremented before the switch, so the steps land on the 5th, 15th and 25th calls for
        // this target.
        state.elapsedTicks++;
        float dueFraction = switch (state.elapsedTicks) {
            case FIRST_DAMAGE_TICK -> FIRST_DAMAGE_FRACTION;
            case SECOND_DAMAGE_TICK, THIRD_DAMAGE_TICK -> LATER_DAMAGE_FRACTION;
            default -> 0.0F;
        };
        if (dueFraction > 0.0F && state.magicDamagePerSecond > 0.0F) {
            class_1297 sourceEntity = world.method_66347(state.sourceId);
            // The source is resolved by UUID at each damaging step; if it is not an alive
            // class_3222 in this world, the schedule is dropped.
            if (!(sourceEntity instanceof class_3222 source) || !source.method_5805()) {
                ACTIVE_DAMAGE.remove(target);
                return false;
            }
            // Restore the target's velocity after the tick so it causes no knockback.
            class_243 preservedVelocity = target.method_18798();
            boolean damaged = MCCompat.damage(target, source.method_48923().method_48815(source, source), state.magicDamagePerSecond * dueFraction);
            // Velocity is restored only if the hit landed and the target survived it.
            if (damaged && target.method_5805()) {
                target.method_18799(preservedVelocity);
                MCCompat.markVelocityDirty(target);
            }
        }

        // The entry ends after the last step or once the target is no longer alive.
        if (state.elapsedTicks >= THIRD_DAMAGE_TICK || !target.method_5805()) {
            ACTIVE_DAMAGE.remove(target);
        }
        return true;
    }

    public static boolean isReady(class_3222 player) {
        if (player == null) {
            return false;
        }
        PlayerRpgData data = RpgData.get(player);
        int rank = getRank(player);
        return isAvailableIgnoringCooldown(player, rank)
            && data.getCooldown("heritage:fox_rogue_numbing_strike") <= 0;
    }

    /**
     * Requires passives not blocked, class id fox_rogue, two stars from RpgStarGate and a rank
     * above 0.
     */
    private static boolean isAvailableIgnoringCooldown(class_3222 player, int rank) {
        if (player == null || RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) {
            return false;
        }
        PlayerRpgData data = RpgData.get(player);
        return "fox_rogue".equals(data.getClassId())
            && RpgStarGate.hasStars(player, 2)
            && rank > 0;
    }

    public static int getRank(class_3222 player) {
        if (player == null) {
            return 0;
        }
        // Clamped to 0..5, unlike clampRank, so 0 still means the strike is not learned.
        return Math.max(0, Math.min(5, RpgData.get(player).getRank("heritage:fox_rogue_numbing_strike")));
    }

    public static int getCooldownTicks(int rank) {
        return COOLDOWN_TICKS[clampRank(rank)];
    }

    public static int getAdjustedCooldownTicks(class_3222 player, int rank) {
        // Both the player path and the illusion path use this reduced value.
        return OneTalentBonuses.applyClassSkillCooldownReduction(player, getCooldownTicks(rank));
    }

    public static float getMagicDamagePerSecondMultiplier(int rank) {
        return MAGIC_DAMAGE_PER_SECOND_MULTIPLIER[clampRank(rank)];
    }

    /**
     * Same value as {@link #getMagicDamagePerSecondMultiplier(int)}.
     */
    public static float getMagicDamageMultiplier(int rank) {
        return getMagicDamagePerSecondMultiplier(rank);
    }

    private static void playFx(class_3222 player, class_1309 target) {
        // Effects are skipped when the target's method_73183 is not a server world.
        if (!(target.method_73183() instanceof class_3218 world)) {
            return;
        }
        world.method_65096(class_2398.field_11249, target.method_23317(), target.method_23323(0.60D), target.method_23321(), 18, 0.28D, 0.42D, 0.28D, 0.02D);
        world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14545), class_3419.field_15248, 0.55F, 1.45F);
    }

    private static int clampRank(int rank) {
        return Math.max(1, Math.min(5, rank));
    }

    /**
     * Holds the source's UUID instead of the player entity, and the counter that
     * tickDamageOverTime advances in place.
     */
    private static final class DamageOverTimeState {
        private final UUID sourceId;
        /**
         * The full stored amount; each damaging step deals its fraction of this value.
         */
        private final float magicDamagePerSecond;
        private int elapsedTicks;

        private DamageOverTimeState(UUID sourceId, float magicDamagePerSecond) {
            this.sourceId = sourceId;
            this.magicDamagePerSecond = magicDamagePerSecond;
        }
    }
}
