/*
 * Implements the staff's delayed stun spell on the server. A StaffStunCastPayload from the client
 * queues tryStart on the server. tryStart requires the staff in the main hand, no other active
 * weapon ability cooldown, no cooldown of its own (otherwise it replies with the ticks left), no
 * cast already pending, and a living target under the player's gaze within 5 blocks. It then
 * starts a 300-tick cooldown, reports it to the client and stores a Pending entry. tickServer
 * counts each entry down at the end of every server tick, and at zero applies Necrotic Stun and
 * Skadi if caster and target still qualify. Both maps are keyed by player UUID.
 */
package heritage.weapon.staff;

import heritage.ModEffects;
import heritage.ModItems;
import heritage.YourMod;
import heritage.network.StaffStunCastPayload;
import heritage.network.StaffStunCooldownS2CPayload;
import heritage.util.MCCompat;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.minecraft.server.MinecraftServer;

public final class CrystalStaffStunAbility {

    /**
     * Reach of the look ray. The squared-distance check of 25.0 in tickServer matches 5, so
     * changing this requires changing that check too.
     */
    private static final int RANGE_BLOCKS = 5;
    /**
     * Because tickServer decrements before testing, an entry starting at 12 reaches 0, and fires,
     * on the 12th server tick after the cast.
     */
    private static final int DELAY_TICKS = 12;        // 0.6s
    private static final int EFFECT_TICKS = 40;       // 2s stun + 2s skadi
    /**
     * At 20 ticks per second, 300 ticks is 15 seconds.
     */
    private static final int COOLDOWN_TICKS = 300;    // 15s

    /**
     * Holds at most one pending cast per caster: the target's UUID, the caster's world and the
     * ticks left.
     */
    private static final Map<UUID, Pending> pendingByPlayer = new Object2ObjectOpenHashMap<>();
    /**
     * Holds absolute server tick numbers. Entries stay after they expire, and getRemainingTicks
     * clamps them to 0.
     */
    private static final Map<UUID, Long> cooldownEndTick = new Object2ObjectOpenHashMap<>();

    private CrystalStaffStunAbility() {}

    public static void init() {
        // tryStart is handed to the server with execute rather than called inside the receiver.
        ServerPlayNetworking.registerGlobalReceiver(StaffStunCastPayload.ID, (StaffStunCastPayload payload, ServerPlayNetworking.Context context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> tryStart(player));
        });

        ServerTickEvents.END_SERVER_TICK.register(CrystalStaffStunAbility::tickServer);
        // The next server counts its ticks from 0 again, so end ticks from a stopped server are dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> cooldownEndTick.clear());
    }

    /**
     * Remaining cooldown ticks for this ability (server-authoritative).
     */
    public static int getRemainingTicks(class_3222 player, long nowTicks) {
        // A player with no entry counts as ending at tick 0. Example: end 1300 at now 1000 gives
        // 300, while at now 1400 the value is clamped to 0.
        long end = cooldownEndTick.getOrDefault(player.method_5667(), 0L);
        return (int) Math.max(0L, end - nowTicks);
    }

    private static void tryStart(class_3222 player) {
        if (!player.method_6047().method_31574(ModItems.CRYSTAL_STAFF)) return;
        // Another weapon ability's cooldown blocks the cast silently, without a reply to the
        // client.
        if (YourMod.hasOtherActiveWeaponAbilityCooldown(player, player.method_6047())) return;

        MinecraftServer server = MCCompat.server(player);
        if (server == null) return;

        // The server's tick counter is the clock for every cooldown end stored here.
        long now = server.method_3780();

        // Cooldown check (server-authoritative)
        int remaining = getRemainingTicks(player, now);
        // The reply tells the client how long the cooldown has left, and the cast ends there.
        if (remaining > 0) {
            ServerPlayNetworking.send(player, new StaffStunCooldownS2CPayload(remaining));
            return;
        }

        // If already pending, ignore
        if (pendingByPlayer.containsKey(player.method_5667())) return;

        class_1309 target = getLookTarget(player, RANGE_BLOCKS);
        // Without a target, the cast ends before any cooldown is spent; only a found target costs
        // the cooldown.
        if (target == null) return;

        // Start cooldown immediately (even if spell fizzles)
        cooldownEndTick.put(player.method_5667(), now + COOLDOWN_TICKS);
        ServerPlayNetworking.send(player, new StaffStunCooldownS2CPayload(COOLDOWN_TICKS));

        // Enqueue delayed apply
        pendingByPlayer.put(player.method_5667(), new Pending(target.method_5667(), player.method_51469(), DELAY_TICKS));
    }

    /**
     * Replacing each entry with a new Pending record keeps the countdown in the map. The stored
     * world lets the cast be dropped if the caster changes worlds during the delay.
     */
    private static void tickServer(MinecraftServer server) {
        if (pendingByPlayer.isEmpty()) return;

        var it = pendingByPlayer.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            UUID playerUuid = entry.getKey();
            Pending pending = entry.getValue();

            int left = pending.ticksLeft() - 1;
            if (left > 0) {
                entry.setValue(new Pending(pending.targetUuid(), pending.world(), left));
                continue;
            }

            // Time to apply effects
            it.remove();

            // The entry is already removed, so a caster who logged out or fails a later check
            // simply loses the cast while keeping the cooldown.
            class_3222 player = server.method_3760().method_14602(playerUuid);
            if (player == null) continue;

            // World safety
            if (player.method_51469() != pending.world()) continue;
            if (!(player.method_51469() instanceof class_3218 serverWorld)) continue;

            class_1297 targetEntity = serverWorld.method_66347(pending.targetUuid());
            if (!(targetEntity instanceof class_1309 target)) continue;
            // 25.0 is the squared distance, equal to 5 blocks, and it is rechecked because the
            // target may have moved during the delay.
            if (!target.method_5805() || player.method_5858(target) > 25.0D) continue; // 5 blocks safety

            // Apply Necrotic Stun + Skadi
            target.method_37222(new class_1293(ModEffects.NECROTIC_STUN, EFFECT_TICKS, 0, false, true, true), player);
            target.method_37222(new class_1293(ModEffects.SKADI, EFFECT_TICKS, 0, false, true, true), player);
        }
    }

    private static class_1309 getLookTarget(class_1657 player, double range) {
        // Both vectors use a partial tick of 1.0: the eye position and the look direction.
        class_243 start = player.method_5836(1.0f);
        class_243 dir = player.method_5828(1.0f);
        // The view ray stops at the first block it meets, so entities behind walls are not found.
        class_243 end = player.method_5745(range, 1.0f, false).method_17784();

        // Search box: the player's box stretched along the look direction by the range and grown
        // by 1 on every side, bounding which entities are tested.
        class_238 box = player.method_5829()
                .method_18804(dir.method_1021(range))
                .method_1009(1.0, 1.0, 1.0);

        // Candidates must be living, alive and not the caster. The last argument is the squared
        // length of the view ray, at most 25 for a range of 5.
        class_3966 hitResult = class_1675.method_18075(
                player,
                start,
                end,
                box,
                e -> (e instanceof class_1309) && e.method_5805() && e != player,
                start.method_1025(end)
        );

        // Returns null when no candidate crosses the segment from the eyes to the first block hit.
        if (hitResult == null) return null;
        class_1297 hit = hitResult.method_17782();
        return (hit instanceof class_1309 le) ? le : null;
    }

    /**
     * Stores the target by UUID, so tickServer looks it up again and finds nothing if it has left
     * the world.
     */
    private record Pending(UUID targetUuid, class_1937 world, int ticksLeft) {}
}
