/*
 * Keeps a countdown per player, keyed by UUID. activate starts it, and an end-of-server-tick
 * handler counts it down. init hooks that handler, and repeat calls to init do nothing. While the
 * countdown runs and the player is not in one of the three skipped states, any fall slower than
 * FAST_SLOW_FALLING_CAP is set to the cap. The new velocity is then sent to the player's client
 * and field_6017 is reset to 0. An entry is dropped when its player is missing, dead or out of
 * ticks.
 */
package heritage.consumable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class FlightFeatherState {
    /**
     * Vertical velocity in blocks per tick. A fall between 0 and this value is sped up to it, and
     * faster falls are left alone.
     */
    private static final double FAST_SLOW_FALLING_CAP = -0.1875;
    private static final Map<UUID, Integer> ACTIVE = new HashMap<>();
    private static boolean initialized = false;

    private FlightFeatherState() {
    }

    public static void init() {
        if (initialized) return;
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(FlightFeatherState::tick);
    }

    public static void activate(class_3222 player, int durationTicks) {
        // Durations below 1 are raised to 1. A repeat activation replaces the remaining count
        // rather than adding to it. Example: activate(p, 0) stores 1, which the next tick takes to
        // 0 and removes.
        ACTIVE.put(player.method_5667(), Math.max(1, durationTicks));
        player.field_6017 = 0;
    }

    private static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;

        Iterator<Map.Entry<UUID, Integer>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null || !player.method_5805()) {
                it.remove();
                continue;
            }

            int remaining = entry.getValue() - 1;
            if (remaining <= 0) {
                it.remove();
                continue;
            }
            entry.setValue(remaining);

            // The countdown still advances in these states; only the velocity change and the reset
            // are skipped.
            if (player.method_24828() || player.method_5799() || player.method_6128()) continue;

            class_243 velocity = player.method_18798();
            if (velocity.field_1351 < 0 && velocity.field_1351 > FAST_SLOW_FALLING_CAP) {
                player.method_18800(velocity.field_1352, FAST_SLOW_FALLING_CAP, velocity.field_1350);
                // The packet carries the changed velocity to the player's own connection, since
                // the server-side change alone does not reach their client.
                player.field_13987.method_14364(new class_2743(player));
            }
            player.field_6017 = 0;
        }
    }
}
