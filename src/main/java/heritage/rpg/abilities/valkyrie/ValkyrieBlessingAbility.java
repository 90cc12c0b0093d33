/*
 * Casts the Valkyrie rage blessing and provides its per-rank tables. cast and
 * reapplyFromPlayerKill both go through applyRage, which hands the rank and an expiry tick to
 * ValkyrieLegionBuffs, heals when the Counter upgrade is unlocked, and plays effects; they differ
 * only in whether the use counts as a skill cast and how strong the effects are.
 * healFromWeaponAttack heals a percentage of the current melee weapon damage.
 */
package heritage.rpg.abilities.valkyrie;

import heritage.combat.HeritageDamageFormula;
import heritage.rpg.RpgData;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ValkyrieBlessingAbility {
    public static final int RAGE_DURATION_TICKS = 140;

    /**
     * Each table is read only through clampRank, so index 0 is never used; rank 3 gives a 0.15
     * rage bonus, 0.30 cast heal, 0.15 kill heal, 17 mana and a 360 tick cooldown.
     */
    private static final double[] RAGE_BONUS_PCT = {0.0, 0.10, 0.125, 0.15, 0.175, 0.20};
    private static final float[] SHARD_CAST_HEAL_PCT = {0.0f, 0.20f, 0.25f, 0.30f, 0.35f, 0.40f};
    private static final float[] SHARD_KILL_HEAL_PCT = {0.0f, 0.10f, 0.125f, 0.15f, 0.175f, 0.20f};

    private static final int[] MANA_COST = {0, 15, 16, 17, 18, 19};
    private static final int[] COOLDOWN_TICKS_BY_RANK = {0, 400, 380, 360, 340, 320};

    private ValkyrieBlessingAbility() {}

    public static int getCooldownTicks(int rank) {
        rank = clampRank(rank);
        return COOLDOWN_TICKS_BY_RANK[rank];
    }


    public static int getManaCost(int rank) {
        rank = clampRank(rank);
        return MANA_COST[rank];
    }



    public static double getRageBonusPct(int rank) {
        rank = clampRank(rank);
        return RAGE_BONUS_PCT[rank];
    }

    public static float getShardCastHealPct(int rank) {
        rank = clampRank(rank);
        return SHARD_CAST_HEAL_PCT[rank];
    }

    public static float getShardKillHealPct(int rank) {
        rank = clampRank(rank);
        return SHARD_KILL_HEAL_PCT[rank];
    }

    /**
     * Any rank below 1 maps to 1 and any rank above 5 maps to 5.
     */
    public static int clampRank(int rank) {
        return Math.max(1, Math.min(5, rank));
    }

    public static boolean hasRageShard(class_3222 player) {
        return player != null && RpgData.isCounterUpgradeUnlocked(player);
    }

    public static void cast(class_3222 caster, int rank) {
        rank = clampRank(rank);
        applyRage(caster, rank, true, true);
    }

    /**
     * Reapplication heals with the cast heal percentage and does not count as a skill use, so the
     * weaker apply effects play.
     */
    public static void reapplyFromPlayerKill(class_3222 caster, int rank) {
        rank = clampRank(rank);
        applyRage(caster, rank, true, false);
    }

    private static void applyRage(class_3222 caster, int rank, boolean healOnApply, boolean countAsSkillUse) {
        if (caster == null) return;

        var w = MCCompat.serverWorld(caster);
        // Expiry is an absolute tick in the caster's world; at tick 5000 the rage runs until tick
        // 5140.
        long untilTick = w.method_75260() + RAGE_DURATION_TICKS;
        ValkyrieLegionBuffs.applyRage(caster, rank, untilTick);

        // Healing needs the Counter upgrade, checked through hasRageShard.
        if (healOnApply && hasRageShard(caster)) {
            healFromWeaponAttack(caster, getShardCastHealPct(rank), true);
        }

        if (countAsSkillUse) {
            OneTalentBonuses.onSkillUsed(caster);
        }

        spawnRageApplyFx(w, caster, countAsSkillUse);
    }

    public static void healFromWeaponAttack(class_3222 player, float pct, boolean strongFx) {
        // Nothing happens for a null or dead player or a percentage of zero or less.
        if (player == null || pct <= 0f || !player.method_5805()) return;

        // Based on the held item's melee damage computed with no target and a fallback of 0; 8
        // weapon damage at 0.25 heals 2.
        float weaponAttack = HeritageDamageFormula.computeMeleeWeaponAttackDamage(player, null, player.method_6047(), 0f);
        float healAmount = Math.max(0f, weaponAttack * pct);
        if (healAmount <= 0f) return;

        player.method_6025(healAmount);

        // Particles spawn only when the player's world is a server world; strongFx raises the
        // particle counts.
        if (player.method_51469() instanceof class_3218 w) {
            w.method_65096(class_2398.field_11201, player.method_23317(), player.method_23323(0.95), player.method_23321(),
                strongFx ? 5 : 3, 0.30, 0.35, 0.30, 0.02);
            w.method_65096(class_2398.field_11211, player.method_23317(), player.method_23323(0.75), player.method_23321(),
                strongFx ? 8 : 4, 0.24, 0.28, 0.24, 0.02);
        }
    }

    /**
     * fullCast picks higher particle counts and louder sounds for real casts than for kill
     * reapplication.
     */
    private static void spawnRageApplyFx(class_3218 w, class_3222 caster, boolean fullCast) {
        w.method_65096(class_2398.field_11240, caster.method_23317(), caster.method_23323(0.75), caster.method_23321(),
            fullCast ? 26 : 16, 0.35, 0.45, 0.35, 0.035);
        w.method_65096(class_2398.field_11205, caster.method_23317(), caster.method_23323(0.95), caster.method_23321(),
            fullCast ? 22 : 12, 0.32, 0.38, 0.32, 0.04);
        w.method_65096(class_2398.field_11208, caster.method_23317(), caster.method_23323(0.85), caster.method_23321(),
            fullCast ? 18 : 10, 0.30, 0.34, 0.30, 0.03);
        w.method_8396(null, caster.method_24515(), MCCompat.sound(class_3417.field_14840), class_3419.field_15248,
            fullCast ? 0.85f : 0.55f, 0.75f);
        w.method_8396(null, caster.method_24515(), MCCompat.sound(class_3417.field_14891), class_3419.field_15248,
            fullCast ? 0.55f : 0.35f, 1.20f);
    }
}
