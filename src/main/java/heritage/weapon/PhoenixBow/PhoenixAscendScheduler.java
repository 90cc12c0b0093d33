package heritage.weapon.PhoenixBow;

import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Schedules the 20-tick ascent phase and 20-tick hover phase.
 *
 * Phase 1 (ticks 0-19): no gravity, velocity held at zero, nudged 0.25 blocks up per tick.
 * Phase 2 (ticks 20-39): gravity stays off, velocity held at zero.
 * Afterwards gravity is restored.
 */
public final class PhoenixAscendScheduler {

    /**
     * Each start adds its own task. Tasks advance once per server tick and are dropped when their
     * tick returns false.
     */
    private static final List<Task> TASKS = new ArrayList<>();

    private PhoenixAscendScheduler() {}

    public static void start(class_3222 player) {
        TASKS.add(new Task(player.method_5667()));
    }

    /** A player leaving mid-ascent gets gravity back before being saved. */
    public static void onDisconnect(class_3222 player) {
        if (TASKS.removeIf(t -> t.playerId.equals(player.method_5667()))) player.method_5875(false);
    }

    public static void tick(MinecraftServer server) {
        Iterator<Task> it = TASKS.iterator();
        while (it.hasNext()) {
            Task t = it.next();
            if (!t.tick(server)) {
                it.remove();
            }
        }
    }

    private static final class Task {
        final UUID playerId;
        /** Counts up: 0-19 = rising, 20-39 = hovering. */
        int age = 0;

        Task(UUID playerId) {
            this.playerId = playerId;
        }

        boolean tick(MinecraftServer server) {
            class_3222 p = server.method_3760().method_14602(playerId);
            // A missing or dead player ends the task at once; a dead one gets gravity back.
            if (p == null || !p.method_5805()) {
                if (p != null) p.method_5875(false);
                return false;
            }

            if (age < 20) {
                // Phase 1: rising - no gravity, velocity held at zero
                p.method_5875(true);
                p.method_18800(0.0, 0.0, 0.0);
                MCCompat.markVelocityDirty(p);
                p.field_6017 = 0.0;
                // Nudge 0.25 blocks up per tick
                p.method_5859(p.method_23317(), p.method_23318() + 0.25, p.method_23321());
            } else if (age < 40) {
                // Phase 2: hovering - gravity off
                p.method_5875(true);
                // Hold velocity at zero
                p.method_18800(0.0, 0.0, 0.0);
                // Sent so the client also sees the zeroed velocity.
                MCCompat.markVelocityDirty(p);
                p.field_6017 = 0.0;
            } else {
                // 40 ticks (2s) completed: end Ascend - restore gravity so player falls normally
                p.method_5875(false);
                // Gravity is restored on the 41st tick call, after both 20-tick phases.
                return false;
            }
            age++;

            return true;
        }
    }
}
