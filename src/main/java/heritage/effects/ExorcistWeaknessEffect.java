/*
 * Scales down an attacker's outgoing damage by rank while it carries this effect.
 * getOutgoingDamageMultiplier turns the level of the carried effect into a multiplier between 0
 * and 1.
 */
package heritage.effects;

import heritage.ModEffects;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_4081;

public class ExorcistWeaknessEffect extends class_1291 {
    private static final float[] DAMAGE_REDUCTION_PCT = {0.0f, 0.20f, 0.25f, 0.30f, 0.35f, 0.40f};

    public ExorcistWeaknessEffect() {
        super(class_4081.field_18272, 0x4DB7D8);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    public static float getOutgoingDamageMultiplier(class_1297 attacker) {
        // Attackers that are not class_1309, or an unset ModEffects.EXORCIST_WEAKNESS, leave
        // damage unchanged at 1.0.
        if (!(attacker instanceof class_1309 living) || ModEffects.EXORCIST_WEAKNESS == null) {
            return 1.0f;
        }
        class_1293 effect = living.method_6112(ModEffects.EXORCIST_WEAKNESS);
        if (effect == null) {
            return 1.0f;
        }
        // Rank is method_5578() + 1 clamped to 1..5: a value of 2 gives rank 3, a reduction of
        // 0.30 and a multiplier of 0.70.
        int rank = Math.max(1, Math.min(5, effect.method_5578() + 1));
        return Math.max(0.0f, 1.0f - DAMAGE_REDUCTION_PCT[rank]);
    }
}
