/*
 * Returns the given effect instance, or a rebuilt copy of it, for a player. An effect whose
 * category is field_18271 has its duration scaled by one plus the player's
 * BENEFICIAL_EFFECT_DURATION value, but only when that attribute exists. Any copy has its final
 * constructor flag forced to true.
 */
package heritage.rpg;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

public final class BeneficialEffectDurationUtil {
    private BeneficialEffectDurationUtil() {}

    public static class_1293 prepareForPlayer(class_3222 player, class_1293 instance) {
        if (player == null || instance == null) {
            return instance;
        }

        int originalDuration = instance.method_5584();
        // Non-positive durations come back untouched, so they are never scaled.
        if (originalDuration <= 0) {
            return instance;
        }

        int duration = originalDuration;
        class_1291 effect = (class_1291) instance.method_5579().comp_349();
        if (effect.method_18792() == class_4081.field_18271
                && ModAttributes.BENEFICIAL_EFFECT_DURATION != null
                && player.method_5996(ModAttributes.BENEFICIAL_EFFECT_DURATION) != null) {
            double bonus = player.method_45325(ModAttributes.BENEFICIAL_EFFECT_DURATION);
            // The multiplier is floored at 0.05, so a bonus of -1 or lower still keeps 5%; for
            // example, 200 ticks with a bonus of 0.5 becomes round(300) = 300.
            double multiplier = Math.max(0.05D, 1.0D + bonus);
            // The long result is clamped to between 1 and Integer.MAX_VALUE before the int cast,
            // so the cast cannot overflow.
            duration = (int) Math.min(Integer.MAX_VALUE, Math.max(1L, Math.round(originalDuration * multiplier)));
        }

        boolean showIcon = true;
        // An unchanged duration with the method_5592 flag already true returns the same instance
        // instead of a copy.
        if (duration == originalDuration && instance.method_5592() == showIcon) {
            return instance;
        }

        return new class_1293(
                instance.method_5579(),
                duration,
                instance.method_5578(),
                instance.method_5591(),
                instance.method_5581(),
                showIcon
        );
    }
}
