/*
 * Delays a guaranteed chain lightning by one server tick. scheduleNextTick records the player's
 * UUID, the target's numeric entity id and the base damage. tick, which must run every server
 * tick, later resolves both and calls ChainLightning.trigger.
 */
package heritage.weapon.Mjolnir;

import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class MjolnirLightningScheduler {
    private MjolnirLightningScheduler() {
    }

    private record Pending(UUID playerId, int targetEntityId, float baseDamage, long runAtTick) {
    }

    private static final List<Pending> PENDING = new ArrayList<>();

    public static void scheduleNextTick(class_3222 player, class_1309 target, float baseDamage) {
        MinecraftServer server = MCCompat.server(player);
        // Without a server the request is dropped silently.
        if (server == null) {
            return;
        }

        long now = server.method_3780();
        // The target is stored by numeric id, so it is looked up again in the player's world when
        // the entry runs.
        PENDING.add(new Pending(player.method_5667(), target.method_5628(), baseDamage, now + 1L));
    }

    public static void tick(MinecraftServer server) {
        long now = server.method_3780();

        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            if (now < p.runAtTick()) {
                continue;
            }
            // Each entry is removed before it runs, and ChainLightning.trigger queues its jumps in
            // its own list, so nothing modifies this list during the loop.
            it.remove();

            class_3222 player = server.method_3760().method_14602(p.playerId());
            if (player == null) {
                continue;
            }

            class_1297 e = player.method_51469().method_8469(p.targetEntityId());
            if (!(e instanceof class_1309 target) || !target.method_5805()) {
                continue;
            }

            ChainLightning.trigger(player, target, p.baseDamage());
        }
    }
}
