/*
 * Holds delayed hits of fixed damage queued by schedule and runs them from tick. The damage is
 * fixed when the hit is queued and is not recalculated when it lands. When a hit comes due, tick
 * finds the player and target again by UUID, skips missing, dead or protected targets, deals the
 * damage and plays a hit effect.
 */
package heritage.rpg.abilities.valkyrie;

import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public final class ConeSlashEchoScheduler {
    private ConeSlashEchoScheduler() {}

    private record Task(UUID playerId, UUID targetId, float damage, long executeAtTick) {}

    private static final CopyOnWriteArrayList<Task> TASKS = new CopyOnWriteArrayList<>();

    public static void schedule(MinecraftServer server, UUID playerId, UUID targetId, float damage, int delayTicks) {
        // A delay of 0 or less is raised to 1, so a hit never lands on the tick it was scheduled;
        // delay 0 at tick 200 lands at 201.
        long at = server.method_3780() + Math.max(1, delayTicks);
        TASKS.add(new Task(playerId, targetId, damage, at));
    }

    public static void tick(MinecraftServer server) {
        if (TASKS.isEmpty()) return;
        long now = server.method_3780();
        var it = TASKS.iterator();
        while (it.hasNext()) {
            var t = it.next();
            if (t.executeAtTick() > now) continue;
            // Removed before any checks, so a hit whose player or target cannot be found is
            // dropped, not retried.
            TASKS.remove(t);

            class_3222 player = server.method_3760().method_14602(t.playerId());
            // The player only has to be online here; unlike the Samurai echo, being alive is not
            // checked.
            if (player == null) continue;
            class_1309 target = null;
            // Takes the first living entity with the UUID across all worlds; if none is found the
            // hit is skipped.
            for (class_3218 w : server.method_3738()) {
                class_1297 e = w.method_66347(t.targetId());
                if (e instanceof class_1309 le) {
                    target = le;
                    break;
                }
            }
            if (target == null || !target.method_5805()) continue;
            if (FriendlyFireUtil.isProtected(player, target)) continue;

            var src = player.method_48923().method_48802(player);
            boolean ok = MCCompat.damage(target, src, t.damage());
            if (!ok) continue;

            var w = MCCompat.serverWorld(player);
            w.method_65096(class_2398.field_11209, target.method_23317(), target.method_23323(0.6), target.method_23321(),
                10, 0.25, 0.25, 0.25, 0.0);
            w.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14840), class_3419.field_15248, 0.6f, 1.35f);
        }
    }
}
