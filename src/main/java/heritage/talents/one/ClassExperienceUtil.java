/*
 * Works out class experience for hits and skill uses and adds it through OneTalentState. The
 * melee, ranged and skill helpers build an amount from fixed bases and bonuses and then call
 * grant. grant rejects invalid players, players who fail the player check and players whose class
 * is "none", and syncs state only when the stored experience changed.
 */
package heritage.talents.one;

import heritage.rpg.RpgData;
import heritage.util.MCCompat;

import net.minecraft.class_3222;

/** Small class XP grant helper for combat hits and skill activations. */
public final class ClassExperienceUtil {
    /**
     * Melee gives 2.0, plus 1.5 if precise and 0.5 for a falling critical, so a precise falling
     * crit gives 4.0; a ranged hit gives 3.5, or 5.0 if precise.
     */
    private static final float MELEE_HIT_EXPERIENCE = 2.0F;
    private static final float RANGED_HIT_EXPERIENCE = 3.5F;
    private static final float PRECISE_HIT_EXPERIENCE = 1.5F;
    private static final float FALLING_CRITICAL_HIT_EXPERIENCE = 0.5F;

    // One second of class-skill cooldown grants 1/4 XP times the skill level.
    private static final float SKILL_COOLDOWN_EXPERIENCE_PER_SECOND_PER_LEVEL = 0.25F;
    private static final float TICKS_PER_SECOND = 20.0F;

    private ClassExperienceUtil() {
    }

    public static boolean grantMeleeHit(class_3222 player, boolean precise, boolean fallingCritical) {
        float amount = MELEE_HIT_EXPERIENCE;
        if (precise) {
            amount += PRECISE_HIT_EXPERIENCE;
        }
        if (fallingCritical) {
            amount += FALLING_CRITICAL_HIT_EXPERIENCE;
        }
        return grant(player, amount);
    }

    public static boolean grantRangedHit(class_3222 player, boolean precise) {
        float amount = RANGED_HIT_EXPERIENCE;
        if (precise) {
            amount += PRECISE_HIT_EXPERIENCE;
        }
        return grant(player, amount);
    }

    /**
     * A 200-tick cooldown at skill level 3 is 10 s × 0.25 × 3 = 7.5 experience.
     */
    public static boolean grantSkillActivation(class_3222 player, int cooldownTicks, int skillLevel) {
        // A zero or negative cooldown or level grants nothing.
        if (cooldownTicks <= 0 || skillLevel <= 0) {
            return false;
        }
        float cooldownSeconds = cooldownTicks / TICKS_PER_SECOND;
        return grant(player, SKILL_COOLDOWN_EXPERIENCE_PER_SECOND_PER_LEVEL * cooldownSeconds * skillLevel);
    }

    public static boolean grant(class_3222 player, float amount) {
        if (player == null || MCCompat.server(player) == null || amount <= 0.0F) {
            return false;
        }
        if (player.method_7325()) {
            return false;
        }
        // Players whose class id is "none" earn no class experience.
        if ("none".equals(RpgData.get(player).getClassId())) {
            return false;
        }

        OneTalentState state = OneTalentState.get(MCCompat.server(player));
        boolean changed = state.addClassExperience(player, amount);
        // State is synced only when addClassExperience reports a change, so grants that change
        // nothing send no sync.
        if (changed) {
            state.sync(player);
        }
        return changed;
    }
}
