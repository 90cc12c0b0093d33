/*
 * Computes PvP experience awards: a fixed or health-based amount for killing a mob, and fixed
 * amounts for a normal hit and a precise hit. The kill checks run top to bottom and the first
 * matching type wins. Health-based values use the mob's maximum health without mob scaling,
 * floored at 1 before multiplying and at 1 again after rounding.
 */
package heritage.talents.one;

import heritage.entity.EliteSkeletonEntity;
import heritage.entity.EliteZombieEntity;
import heritage.mob_scaling.MobScaling;

import net.minecraft.class_1308;
import net.minecraft.class_1429;
import net.minecraft.class_1439;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1560;
import net.minecraft.class_5419;

public final class PvpExperienceUtil {
    private static final int MELEE_OR_RANGED_HIT_EXPERIENCE = 1;
    private static final int PRECISE_HIT_EXPERIENCE = 2;

    private PvpExperienceUtil() {
    }

    public static int getMobKillPvpExperience(class_1308 mob) {
        if (mob == null) return 0;

        if (mob instanceof EliteZombieEntity || mob instanceof EliteSkeletonEntity) {
            return 100;
        }
        if (mob instanceof class_1528) {
            return 300;
        }

        // Example: a mob with base max health 20 that matches no fixed case gives round(20 * 0.75)
        // = 15, while a class_1510 with 200 gives 600.
        float maxHealth = Math.max(1.0F, MobScaling.getMaxHealthWithoutMobScaling(mob));
        if (mob instanceof class_1510) {
            return Math.max(1, Math.round(maxHealth * 3.0F));
        }
        if (mob instanceof class_1439) {
            return 45;
        }
        if (mob instanceof class_5419) {
            return Math.max(1, Math.round(maxHealth * 2.0F));
        }
        if (mob instanceof class_1560) {
            return 15;
        }
        if (mob instanceof class_1429) {
            return 8;
        }

        return Math.max(1, Math.round(maxHealth * 0.75F));
    }

    public static int getCombatHitPvpExperience() {
        return MELEE_OR_RANGED_HIT_EXPERIENCE;
    }

    public static int getPreciseHitPvpExperience() {
        return PRECISE_HIT_EXPERIENCE;
    }
}
