/*
 * Keeps one damage-reduction buff per player in a concurrent map: apply overwrites any existing
 * buff, and incomingDamageMultiplier returns 1 minus the stored fraction, clamped to 0..0.95,
 * until the world tick passes untilTick, after which the entry is removed on the next read.
 */
package heritage.rpg.abilities.valkyrie;

import heritage.util.MCCompat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class ValkyrieGuardBuffs {
    private static final class GuardData {
        final float reducePct;
        final long untilTick;
        GuardData(float reducePct, long untilTick) {
            this.reducePct = reducePct;
            this.untilTick = untilTick;
        }
    }

    private static final Map<UUID, GuardData> ACTIVE = new ConcurrentHashMap<>();

    private ValkyrieGuardBuffs() {}

    public static void apply(class_3222 player, float reducePct, long untilTick) {
        ACTIVE.put(player.method_5667(), new GuardData(reducePct, untilTick));
    }

    public static float incomingDamageMultiplier(class_3222 player) {
        GuardData data = ACTIVE.get(player.method_5667());
        if (data == null) return 1.0f;
        // Expiry is checked only on read; the buff still holds on untilTick itself and ends the
        // tick after.
        long now = MCCompat.serverWorld(player).method_75260();
        if (now > data.untilTick) {
            ACTIVE.remove(player.method_5667());
            return 1.0f;
        }
        // reducePct is a fraction: 0.3 gives a multiplier of 0.7, while 1.2 is capped to 0.95 and
        // gives 0.05.
        float pct = Math.max(0.0f, Math.min(0.95f, data.reducePct));
        return 1.0f - pct;
    }
}
