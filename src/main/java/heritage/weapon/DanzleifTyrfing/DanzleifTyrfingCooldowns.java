package heritage.weapon.DanzleifTyrfing;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_3222;

public final class DanzleifTyrfingCooldowns {
    /**
     * Each player UUID maps to the tick its cooldown ends. Entries are dropped only when the server
     * stops; expired ones simply read as zero remaining.
     */
    private static final Map<UUID, Long> END_TICK = new ConcurrentHashMap<>();

    static {
        // The next server counts its ticks from 0 again, so end ticks from a stopped server are dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> END_TICK.clear());
    }

    private DanzleifTyrfingCooldowns() {
    }

    public static void start(class_3222 player, long now, int durationTicks) {
        END_TICK.put(player.method_5667(), now + durationTicks);
    }

    public static boolean isOnCooldown(class_3222 player, long now) {
        return getRemainingTicks(player, now) > 0;
    }

    public static int getRemainingTicks(class_3222 player, long now) {
        long end = END_TICK.getOrDefault(player.method_5667(), 0L);
        // An unknown player defaults to an end of 0, so the remaining time is 0. Past ends clamp
        // to 0.
        return (int) Math.max(0, end - now);
    }
}
