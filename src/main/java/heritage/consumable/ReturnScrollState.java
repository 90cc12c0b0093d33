/*
 * At every end of server tick, records each online player's world, position, yaw and pitch,
 * keeping the last HISTORY_TICKS entries per player. returnFiveSeconds moves a player back to the
 * oldest entry. The same handler also counts down per-player invulnerability, which
 * addInvulnerability raises and isInvulnerable reads. init registers the tick and disconnect
 * handlers once.
 */
package heritage.consumable;

import heritage.util.MCCompat;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ReturnScrollState {
    /**
     * At the usual 20 ticks per second this is five seconds. A player with less history is sent
     * back only as far as it goes.
     */
    private static final int HISTORY_TICKS = 100;
    private static final int INVULNERABLE_TICKS = 20;
    private static final Map<UUID, Deque<Snapshot>> HISTORY = new HashMap<>();
    /**
     * Remaining invulnerable ticks per player UUID. Entries go when they reach zero, and the
     * countdown keeps running while the player is offline.
     */
    private static final Map<UUID, Integer> INVULNERABLE = new HashMap<>();
    private static boolean initialized = false;

    private ReturnScrollState() {
    }

    public static void init() {
        if (initialized) return;
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(ReturnScrollState::tick);
        // A leaving player's history goes with them; when a world closes every player leaves.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> HISTORY.remove(handler.method_32311().method_5667()));
    }

    public static boolean returnFiveSeconds(class_3222 player) {
        Deque<Snapshot> history = HISTORY.get(player.method_5667());
        if (history == null || history.isEmpty()) {
            return false;
        }

        Snapshot snapshot = history.peekFirst();
        // Only the oldest entry is checked, so after a world change the rewind is refused until
        // the older entries from the previous world have aged out.
        if (snapshot == null || snapshot.world != player.method_51469()) {
            return false;
        }

        class_3218 world = player.method_51469();
        world.method_65096(class_2398.field_11214, player.method_23317(), player.method_23323(0.5), player.method_23321(), 32, 0.35, 0.45, 0.35, 0.08);
        player.method_5859(snapshot.pos.field_1352, snapshot.pos.field_1351, snapshot.pos.field_1350);
        player.method_36456(snapshot.yaw);
        player.method_36457(snapshot.pitch);
        // Motion is cleared and field_6017 reset so the player arrives at rest.
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0;
        addInvulnerability(player, INVULNERABLE_TICKS);
        world.method_65096(class_2398.field_23190, snapshot.pos.field_1352, snapshot.pos.field_1351 + 0.8, snapshot.pos.field_1350, 32, 0.35, 0.45, 0.35, 0.08);
        return true;
    }

    public static void addInvulnerability(class_3222 player, int ticks) {
        // Keeps the longer of the current and requested counts, so a short grant never cuts a
        // longer one. Example: 20 remaining plus a grant of 14 leaves 20.
        INVULNERABLE.put(player.method_5667(), Math.max(INVULNERABLE.getOrDefault(player.method_5667(), 0), ticks));
    }

    public static boolean isInvulnerable(class_3222 player) {
        return player != null && INVULNERABLE.getOrDefault(player.method_5667(), 0) > 0;
    }

    private static void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            Deque<Snapshot> history = HISTORY.computeIfAbsent(player.method_5667(), id -> new ArrayDeque<>());
            history.addLast(new Snapshot(player.method_51469(), MCCompat.pos(player), player.method_36454(), player.method_36455()));
            // With one entry added per tick, this normally removes at most one and keeps the deque
            // at HISTORY_TICKS.
            while (history.size() > HISTORY_TICKS) {
                history.removeFirst();
            }
        }

        Iterator<Map.Entry<UUID, Integer>> it = INVULNERABLE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            int remaining = entry.getValue() - 1;
            // Example: a grant of 2 becomes 1 at the next end of tick and is removed at the one
            // after.
            if (remaining <= 0) {
                it.remove();
            } else {
                entry.setValue(remaining);
            }
        }
    }

    private record Snapshot(class_3218 world, class_243 pos, float yaw, float pitch) {
    }
}
