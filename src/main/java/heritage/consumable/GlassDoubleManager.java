/*
 * Runs the delayed summon of a decoy. beginSummon records a pending entry per player, hides the
 * player and grants brief invulnerability through ReturnScrollState. The end-of-tick handler
 * counts the entry down. At zero it restores the player's earlier invisibility and spawns a
 * GlassDoubleEntity behind them, filled from a GlassDoubleSnapshot and their motion, then turns
 * nearby mobs onto it. Disconnect, death or a missing player ends an entry early. init registers
 * both handlers once, and repeat calls do nothing.
 */
package heritage.consumable;

import heritage.ModEntities;
import heritage.entity.GlassDoubleEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1308;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

public final class GlassDoubleManager {
    /**
     * Ticks between use and the double appearing. The invulnerability granted is 4 ticks longer,
     * so it outlasts the hidden window.
     */
    private static final int VANISH_TICKS = 10;
    /**
     * Blocks added on each side of the player's box for the mob search. This reaches past the
     * 16-block distance test, so mobs farther out that already target the player are still caught.
     */
    private static final int AGGRO_RADIUS = 32;
    /**
     * One pending summon per player UUID; the presence of a key is what makes beginSummon refuse a
     * second use.
     */
    private static final Map<UUID, PendingDouble> PENDING = new HashMap<>();
    private static boolean initialized = false;

    private GlassDoubleManager() {
    }

    public static void init() {
        if (initialized) return;
        initialized = true;

        ServerTickEvents.END_SERVER_TICK.register(GlassDoubleManager::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            if (player == null) return;
            // Removing the entry here keeps the tick handler from meeting it later. Invisibility
            // goes back to what it was before the summon, not simply to visible.
            PendingDouble pending = PENDING.remove(player.method_5667());
            if (pending != null) {
                player.method_5648(pending.wasInvisible);
            }
        });
    }

    public static boolean beginSummon(class_3222 player) {
        if (PENDING.containsKey(player.method_5667())) {
            return false;
        }

        class_243 movement = player.method_18798();
        // A squared horizontal speed below 0.0005 (about 0.022 blocks per tick) counts as standing
        // still, and the double gets a small push along the look direction instead. Example:
        // moving 0.01 on X only gives 0.0001, so movement becomes the look vector times 0.13.
        if (movement.field_1352 * movement.field_1352 + movement.field_1350 * movement.field_1350 < 0.0005) {
            movement = player.method_5828(1.0F).method_1021(0.13);
        }
        // The snapshot is taken at use, VANISH_TICKS before the double spawns, so changes to the
        // player during the wait are not copied.
        PENDING.put(player.method_5667(), new PendingDouble(VANISH_TICKS, movement, player.method_5767(), GlassDoubleSnapshot.capture(player)));
        player.method_5648(true);
        // addInvulnerability keeps the longer of any existing countdown and this one.
        ReturnScrollState.addInvulnerability(player, VANISH_TICKS + 4);

        if (player.method_51469() instanceof class_3218 world) {
            world.method_65096(class_2398.field_11203, player.method_23317(), player.method_23323(0.5), player.method_23321(), 18, 0.25, 0.35, 0.25, 0.03);
        }
        return true;
    }

    private static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) return;

        Iterator<Map.Entry<UUID, PendingDouble>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingDouble> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null || !player.method_5805()) {
                // A dead player still on the list gets invisibility restored, and no double is
                // spawned.
                if (player != null) {
                    player.method_5648(entry.getValue().wasInvisible);
                }
                it.remove();
                continue;
            }

            PendingDouble pending = entry.getValue();
            // Decrementing before the test means a VANISH_TICKS of 10 spawns the double on the
            // tenth handler run after use.
            pending.ticksLeft--;
            if (pending.ticksLeft > 0) {
                continue;
            }

            // Visibility is restored before spawning, and the entry is removed even if spawnDouble
            // returns early without a double.
            player.method_5648(pending.wasInvisible);
            spawnDouble(player, pending);
            it.remove();
        }
    }

    private static void spawnDouble(class_3222 player, PendingDouble pending) {
        if (!(player.method_51469() instanceof class_3218 world)) return;

        GlassDoubleEntity doubleEntity = ModEntities.GLASS_DOUBLE.method_5883(world, class_3730.field_16471);
        if (doubleEntity == null) return;

        // The look vector scaled by -0.75 points behind the player. Only its X and Z parts are
        // used and Y stays at the player's feet, so looking straight up or down puts the double
        // almost on the player.
        class_243 offset = player.method_5828(1.0F).method_1021(-0.75);
        doubleEntity.method_5808(
                player.method_23317() + offset.field_1352,
                player.method_23318(),
                player.method_23321() + offset.field_1350,
                player.method_36454(),
                player.method_36455()
        );
        // Initialization runs before copyFromSnapshot, so the copied state is applied last. The
        // entity is only added to the world after both have run.
        doubleEntity.method_5943(world, world.method_8404(doubleEntity.method_24515()), class_3730.field_16471, null);
        doubleEntity.copyFromSnapshot(pending.snapshot, pending.movement, player.method_36454());
        world.method_8649(doubleEntity);

        world.method_65096(class_2398.field_11203, player.method_23317(), player.method_23323(0.55), player.method_23321(), 20, 0.28, 0.35, 0.28, 0.03);
        world.method_65096(class_2398.field_11249, doubleEntity.method_23317(), doubleEntity.method_23323(0.55), doubleEntity.method_23321(), 16, 0.24, 0.32, 0.24, 0.02);
        redirectAggro(player, doubleEntity, world);
    }

    private static void redirectAggro(class_3222 player, GlassDoubleEntity doubleEntity, class_3218 world) {
        class_238 area = player.method_5829().method_1014(AGGRO_RADIUS);
        // The double is excluded from the search so it is never made its own target.
        for (class_1308 mob : world.method_8390(class_1308.class, area, candidate -> candidate.method_5805() && candidate != doubleEntity)) {
            // Mobs already targeting the player, or within 16 blocks of them
            if (mob.method_5968() == player || mob.method_5858(player) <= 256.0) {
                mob.method_5980(doubleEntity);
            }
        }
    }

    /**
     * Only ticksLeft changes after creation; the other fields are fixed at use time.
     */
    private static final class PendingDouble {
        private int ticksLeft;
        private final class_243 movement;
        private final boolean wasInvisible;
        private final GlassDoubleSnapshot snapshot;

        private PendingDouble(int ticksLeft, class_243 movement, boolean wasInvisible, GlassDoubleSnapshot snapshot) {
            this.ticksLeft = ticksLeft;
            this.movement = movement;
            this.wasInvisible = wasInvisible;
            this.snapshot = snapshot;
        }
    }
}
