package heritage.weapon.TridentLikeWeapon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_3222;

public final class AncientTridentCooldowns {

    /**
     * Expired entries are removed lazily when getRemainingTicks reads them. A player who is never
     * checked again keeps the entry until the server stops.
     */
    private static final Map<UUID, Long> END_TICK = new HashMap<>();

    static {
        // The next server counts its ticks from 0 again, so end ticks from a stopped server are dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> END_TICK.clear());
    }

    private AncientTridentCooldowns() {
    }

    /** Setzt/überschreibt den Cooldown. */
    public static void setCooldown(class_3222 player, long nowTick, int durationTicks) {
        // Overwrites any running cooldown, even a longer one.
        END_TICK.put(player.method_5667(), nowTick + durationTicks);
    }

    /** Verbleibende Cooldown-Ticks (0, wenn bereit). */
    public static int getRemainingTicks(class_3222 player, long nowTick) {
        Long end = END_TICK.get(player.method_5667());
        if (end == null) return 0;
        long rem = end - nowTick;
        if (rem <= 0) {
            END_TICK.remove(player.method_5667());
            return 0;
        }
        return (int) rem;
    }

    /** True, wenn der Cooldown noch aktiv ist. */
    public static boolean isCoolingDown(class_3222 player, long nowTick) {
        return getRemainingTicks(player, nowTick) > 0;
    }

    public static boolean isOnCooldown(class_3222 player, long nowTick) {
        return isCoolingDown(player, nowTick);
    }

    /** Startet den Cooldown mit der übergebenen Dauer. */
    public static void start(class_3222 player, long nowTick, int durationTicks) {
        setCooldown(player, nowTick, durationTicks);
    }
}
