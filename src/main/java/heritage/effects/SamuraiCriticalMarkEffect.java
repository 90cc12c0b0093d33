/*
 * Stores mark data for each target alongside the effect, in a static ConcurrentHashMap keyed by
 * target UUID. apply writes or overwrites a target's entry with clamped values. get returns the
 * entry only while the target still carries ModEffects.SAMURAI_CRITICAL_MARK and otherwise drops
 * it, and clear removes it outright. Callers must also apply the effect itself, or get discards
 * the data on the next read.
 */
package heritage.effects;

import heritage.ModEffects;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_4081;

/**
 * Tracks Samurai critical marks per target UUID.
 */
public class SamuraiCriticalMarkEffect extends class_1291 {
    public SamuraiCriticalMarkEffect() {
        super(class_4081.field_18272, 0xF24F55);
    }

    private static final Map<UUID, MarkData> MARKS = new ConcurrentHashMap<>();

    public static void apply(class_1309 target, class_1309 owner, int rank) {
        // The short form uses a multiplier of 1.0 and no stun ticks.
        apply(target, owner, rank, 1.0F, 0);
    }

    public static void apply(class_1309 target, class_1309 owner, int rank, float bonusMultiplier, int stunTicks) {
        if (target == null || owner == null) return;
        // Clamps keep rank in 1..5 and the other fields non-negative: rank 8, multiplier -0.5 and
        // stun -10 are stored as 5, 0.0 and 0.
        MARKS.put(target.method_5667(), new MarkData(owner.method_5667(), Math.max(1, Math.min(5, rank)), Math.max(0.0F, bonusMultiplier), Math.max(0, stunTicks)));
    }

    public static MarkData get(class_1309 target) {
        if (target == null) return null;
        MarkData data = MARKS.get(target.method_5667());
        if (data == null) return null;
        // Entries stay in the map after the effect ends until they are read; this check removes
        // stale ones at that point, and an unset ModEffects.SAMURAI_CRITICAL_MARK also counts as
        // stale.
        if (ModEffects.SAMURAI_CRITICAL_MARK != null && target.method_6059(ModEffects.SAMURAI_CRITICAL_MARK)) {
            return data;
        }
        MARKS.remove(target.method_5667());
        return null;
    }

    public static void clear(class_1309 target) {
        if (target == null) return;
        MARKS.remove(target.method_5667());
    }

    public record MarkData(UUID ownerId, int rank, float bonusMultiplier, int stunTicks) {
    }
}
