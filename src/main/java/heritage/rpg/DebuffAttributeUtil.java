/*
 * Scales harmful effect durations and debuff damage by the source's bonuses and the target's
 * resistance. Outgoing multipliers come only from player talents and an exorcist passive; the
 * incoming divisor comes from EFFECT_RESISTANCE minus any exorcist mark reduction. It also
 * resolves who caused an effect, either from the applying entity (projectiles and clouds map to
 * their living owner) or from a UUID the target stored per effect.
 */
package heritage.rpg;

import heritage.api.HarmfulEffectSourceTracker;
import heritage.talents.one.OneTalentBonuses;

import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

public final class DebuffAttributeUtil {
    /**
     * Floor for the resistance divisor: resistance at or below -0.95 stretches durations at most
     * 20 times instead of dividing by zero or a negative number.
     */
    private static final double MIN_EFFECT_RESISTANCE_DIVISOR = 0.05;

    private DebuffAttributeUtil() {
    }

    public static int scaleDurationTicks(class_1309 source, int baseTicks) {
        return scaleDurationTicks(source, null, baseTicks);
    }

    public static int scaleDurationTicks(class_1309 source, class_1309 target, int baseTicks) {
        if (baseTicks <= 0) return baseTicks;

        double outgoingMultiplier = getOutgoingDebuffDurationMultiplier(source);
        double incomingDivisor = getIncomingEffectResistanceDivisor(target);

        // Example: 100 ticks from a source with multiplier 1.2 onto a target with resistance 0.5
        // gives 100 * 1.2 / 1.5 = 80; positive input never yields less than 1 tick.
        double scaled = baseTicks * outgoingMultiplier / incomingDivisor;
        return Math.max(1, (int) Math.round(scaled));
    }

    public static float scaleDamage(class_1309 source, float baseDamage) {
        if (baseDamage <= 0.0f) return baseDamage;
        return (float) (baseDamage * getOutgoingDebuffDamageMultiplier(source));
    }

    public static boolean isHarmful(class_1293 instance) {
        if (instance == null) return false;
        return instance.method_5579().comp_349().method_18792() == class_4081.field_18272;
    }

    public static class_1293 scaleOutgoingHarmfulEffect(class_1309 source, class_1309 target, class_1293 instance) {
        // Only harmful instances are rescaled; any other instance, and null, comes back as the
        // same object.
        if (instance == null || !isHarmful(instance)) {
            return instance;
        }

        int scaledDuration = scaleDurationTicks(source, target, instance.method_5584());
        // An unchanged duration returns the original instance; otherwise a new one copies the
        // other five constructor values.
        if (scaledDuration == instance.method_5584()) return instance;

        return new class_1293(
                instance.method_5579(),
                scaledDuration,
                instance.method_5578(),
                instance.method_5591(),
                instance.method_5581(),
                instance.method_5592()
        );
    }

    public static class_1309 resolveLivingEffectSource(class_1297 source) {
        if (source == null) return null;
        if (source instanceof class_1309 living) {
            return living;
        }
        if (source instanceof net.minecraft.class_1676 projectile && projectile.method_24921() instanceof class_1309 livingOwner) {
            return livingOwner;
        }
        if (source instanceof net.minecraft.class_1295 cloud && cloud.method_5601() instanceof class_1309 livingOwner) {
            return livingOwner;
        }
        return null;
    }

    public static class_1309 getTrackedHarmfulEffectSource(class_1309 target, class_1291 effect) {
        if (target == null || effect == null) return null;
        // Only targets implementing HarmfulEffectSourceTracker store a source UUID per effect; it
        // is resolved in the target's class_3218 world, and null comes back if that lookup finds
        // no class_1309.
        if (!(target instanceof HarmfulEffectSourceTracker tracker)) return null;

        UUID sourceUuid = tracker.heritage$getHarmfulEffectSource(effect);
        if (sourceUuid == null) return null;
        if (!(target.method_73183() instanceof class_3218 world)) return null;

        class_1297 source = world.method_66347(sourceUuid);
        return source instanceof class_1309 living ? living : null;
    }

    private static double getOutgoingDebuffDurationMultiplier(class_1309 source) {
        // Non-player sources get 1.0; a player's bonuses add as fractions, so 0.2 plus 0.1 gives
        // 1.3.
        if (source instanceof class_3222 player) {
            return 1.0
                    + OneTalentBonuses.getDebuffDurationBonus(player)
                    + heritage.rpg.abilities.exorcist.ExorcistSanctifiedFlamePassive.getOutgoingDebuffDurationBonusPct(player);
        }
        return 1.0;
    }

    private static double getOutgoingDebuffDamageMultiplier(class_1309 source) {
        if (source instanceof class_3222 player) {
            return 1.0 + OneTalentBonuses.getDebuffDamageBonus(player);
        }
        return 1.0;
    }

    private static double getIncomingEffectResistanceDivisor(class_1309 target) {
        if (target == null) return 1.0;

        double resistance = 0.0;
        // Targets without an EFFECT_RESISTANCE attribute instance contribute 0 rather than reading
        // an absent attribute.
        if (target.method_5996(ModAttributes.EFFECT_RESISTANCE) != null) {
            resistance += target.method_45325(ModAttributes.EFFECT_RESISTANCE);
        }
        resistance -= heritage.rpg.abilities.exorcist.ExorcistPassiveMark.getEffectResistanceReductionPct(target);

        return Math.max(MIN_EFFECT_RESISTANCE_DIVISOR, 1.0 + resistance);
    }
}
