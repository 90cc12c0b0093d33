/*
 * Computes the archer skill damage multiplier: 1 plus a rank bonus for archers with passives
 * unblocked and at least three stars, and 1 otherwise.
 */
package heritage.rpg.abilities.archer;

import heritage.rpg.ModAttributes;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;

import net.minecraft.class_3222;

public final class ArcherSkillDamagePassive {
    /**
     * Bonus per rank after clamping to 0..5, e.g. rank 4 gives a multiplier of 1.20.
     */
    private static final float[] BONUS = {0.0f, 0.10f, 0.13f, 0.16f, 0.20f, 0.24f};

    private ArcherSkillDamagePassive() {
    }

    public static float getArcherSkillMultiplier(class_3222 player) {
        if (player == null) return 1.0f;
        if (!"archer".equals(RpgData.get(player).getClassId())) return 1.0f;
        if (RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) return 1.0f;
        if (!RpgStarGate.hasStars(player, 3)) return 1.0f;

        int rank = Math.max(0, Math.min(5,
                RpgData.get(player).getRank("heritage:archer_skill_damage")));
        return 1.0f + BONUS[rank];
    }

    /**
     * The skill damage attribute is multiplied by the archer multiplier, e.g. 1.5 at rank 2 gives
     * 1.5 * 1.13 = 1.695.
     */
    public static float getTotalSkillMultiplier(class_3222 player) {
        if (player == null) return 1.0f;
        return (float) player.method_45325(ModAttributes.SKILL_DAMAGE)
                * getArcherSkillMultiplier(player);
    }
}
