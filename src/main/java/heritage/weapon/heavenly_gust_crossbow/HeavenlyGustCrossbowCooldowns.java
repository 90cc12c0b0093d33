package heritage.weapon.heavenly_gust_crossbow;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1657;

/**
 * Кулдаун ability арбалета: тик окончания по UUID игрока.
 */
public final class HeavenlyGustCrossbowCooldowns {

    /**
     * End tick per player UUID, in memory only. Entries are overwritten, and all are dropped
     * when the server stops.
     */
    private static final Map<UUID, Long> END_TICKS = new HashMap<>();

    static {
        // The next server counts its ticks from 0 again, so end ticks from a stopped server are dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> END_TICKS.clear());
    }

    private HeavenlyGustCrossbowCooldowns() {}

    public static boolean isOnCooldown(class_1657 player, long now) {
        return getRemainingTicks(player, now) > 0;
    }

    public static void start(class_1657 player, long now, int durationTicks) {
        END_TICKS.put(player.method_5667(), now + durationTicks);
    }

    public static int getRemainingTicks(class_1657 player, long now) {
        // No entry means an end of 0, so the player is off cooldown for any non-negative now. For
        // example, end 1300 and now 1000 leave 300.
        long end = END_TICKS.getOrDefault(player.method_5667(), 0L);
        long left = end - now;
        return (int) Math.max(0L, left);
    }
}
