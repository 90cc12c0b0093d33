/*
 * Holds the per-rank tables for the Samurai echo-strikes skill, and casts it by applying the timed
 * effect that SamuraiEchoStrikeScheduler looks for on each melee hit, then playing particles and
 * sound and calling the skill-used talent hook.
 */
package heritage.rpg.abilities.samurai;

import heritage.ModEffects;
import heritage.ModSounds;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import net.minecraft.class_1293;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public final class SamuraiEchoStrikesAbility {
    public static final int DURATION_TICKS = 120;

    /**
     * Index 0 is filler: every lookup goes through clampRank, so only indices 1 to 5 are read;
     * rank 7 reads index 5 and rank 0 reads index 1.
     */
    private static final int[] COOLDOWN_TICKS = {0, 240, 240, 240, 240, 240};
    private static final int[] MANA_COST = {0, 10, 12, 14, 15, 16};
    private static final float[] ECHO_DAMAGE_MULT = {0.0f, 0.20f, 0.25f, 0.30f, 0.375f, 0.45f};

    private SamuraiEchoStrikesAbility() {}

    public static int getCooldownTicks(int rank) { return COOLDOWN_TICKS[clampRank(rank)]; }
    public static int getManaCost(int rank) { return MANA_COST[clampRank(rank)]; }
    public static float getEchoDamageMultiplier(int rank) { return ECHO_DAMAGE_MULT[clampRank(rank)]; }

    public static void cast(class_3222 player, int rank) {
        rank = clampRank(rank);

        if (ModEffects.SAMURAI_ECHO_STRIKES != null) {
            // The amplifier is rank - 1, and the scheduler adds the 1 back; the effect lasts 120
            // ticks.
            player.method_6092(new class_1293(ModEffects.SAMURAI_ECHO_STRIKES, DURATION_TICKS, rank - 1, false, true, true));
        }

        class_3218 w = MCCompat.serverWorld(player);
        w.method_65096(class_2398.field_11227, player.method_23317(), player.method_23323(0.65), player.method_23321(),
            1, 0.0, 0.0, 0.0, 0.0);
        w.method_65096(class_2398.field_11205, player.method_23317(), player.method_23323(0.7), player.method_23321(),
            18, 0.45, 0.25, 0.45, 0.05);
        w.method_8396(null, player.method_24515(), ModSounds.SAMURAI_ECHO_STRIKES_CAST, class_3419.field_15248, 0.85f, 1.0f);
        OneTalentBonuses.onSkillUsed(player);
    }

    private static int clampRank(int rank) { return Math.max(1, Math.min(5, rank)); }
}
