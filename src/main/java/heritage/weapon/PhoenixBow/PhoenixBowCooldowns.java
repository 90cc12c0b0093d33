/*
 * Stores a next-use tick per player UUID. start writes now plus the given cooldown, and both
 * queries compare against it, treating a missing entry as 0, which is never a cooldown for
 * non-negative ticks.
 */
package heritage.weapon.PhoenixBow;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class PhoenixBowCooldowns {
    private PhoenixBowCooldowns() {}

    private static final Map<UUID, Long> NEXT_USE = new HashMap<>();

    public static boolean isOnCooldown(class_3222 player, long nowTicks) {
        long next = NEXT_USE.getOrDefault(player.method_5667(), 0L);
        return nowTicks < next;
    }

    public static void start(class_3222 player, long nowTicks, int cdTicks) {
        NEXT_USE.put(player.method_5667(), nowTicks + cdTicks);
    }

    /**
     * Never negative; e.g. next 500 at tick 450 gives 50.
     */
    public static int getRemainingTicks(class_3222 player, long nowTicks) {
        long next = NEXT_USE.getOrDefault(player.method_5667(), 0L);
        long rem = next - nowTicks;
        return (int)Math.max(0, rem);
    }
}
