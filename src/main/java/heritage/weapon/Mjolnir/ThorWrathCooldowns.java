package heritage.weapon.Mjolnir;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_3222;

/**
 * Tracks Thor's Wrath cooldowns per player (server-side).
 */
public final class ThorWrathCooldowns {
    private static final Map<UUID, Long> ENDS_AT = new ConcurrentHashMap<>();

    static {
        // The next server counts its ticks from 0 again, so end ticks from a stopped server are dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ENDS_AT.clear());
    }

    private ThorWrathCooldowns() {}

    public static boolean isOnCooldown(class_3222 player, long nowTicks) {
        Long end = ENDS_AT.get(player.method_5667());
        // The end tick is exclusive: at now == end the ability is ready again.
        return end != null && end > nowTicks;
    }

    public static void start(class_3222 player, long nowTicks, int durationTicks) {
        // Keyed by UUID, so the cooldown survives the player entity being recreated. A new start
        // overwrites any earlier end.
        ENDS_AT.put(player.method_5667(), nowTicks + durationTicks);
    }

    public static int getRemainingTicks(class_3222 player, long nowTicks) {
        Long end = ENDS_AT.get(player.method_5667());
        if (end == null) return 0;
        long rem = end - nowTicks;
        // Clamped so an expired cooldown reads as 0, never negative.
        return (int) Math.max(0, rem);
    }
}
