/*
 * Grants extra effects for eating certain foods and for using the class_2246.field_10183 block.
 * When a server player starts using a stack with the class_9334.field_50075 component, the
 * item-use callback stores a ConsumeTrack snapshot in CONSUME_TRACK. tickConsumeFinish runs after
 * each server tick, removes that snapshot once the use stops, and calls onFoodEaten if the hand
 * shows the item was consumed. Both use callbacks return class_1269.field_5811 on every path.
 */
package heritage.food;

import heritage.ModEffects;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2272;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class FoodHooks {
    private FoodHooks() {}

    /**
     * At 20 ticks per second these are 600 and 100 ticks, passed as effect durations.
     */
    private static final int TICKS_30S = 30 * 20;
    private static final int TICKS_5S  = 5 * 20;

    /**
     * The snapshot lets the finish check compare the same hand and count later, and startTick
     * measures how long the use lasted.
     */
    private record ConsumeTrack(class_1792 item, int countAtStart, class_1268 hand, long startTick) {}

    /**
     * Holds one entry per player UUID, and a new use overwrites the previous snapshot. Entries
     * leave only in tickConsumeFinish, after serverPlayer.method_6115() is false.
     */
    private static final Map<UUID, ConsumeTrack> CONSUME_TRACK = new ConcurrentHashMap<>();

    public static void init() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
           if (world.method_8608()) {
               return class_1269.field_5811;

           }
           if (!(player instanceof class_3222 serverPlayer)) {
               return class_1269.field_5811;
           }
            class_1799 stack = serverPlayer.method_5998(hand);
           if (!stack.method_57826(class_9334.field_50075)) {
               return class_1269.field_5811;
           }
           // The tick count comes from the same server counter that tickConsumeFinish reads, so
           // the subtraction there compares like values.
           long now = MCCompat.server(serverPlayer).method_3780();
            CONSUME_TRACK.put(
                    serverPlayer.method_5667(),
                    new ConsumeTrack(stack.method_7909(), stack.method_7947(), hand, now)

            );
           return class_1269.field_5811;
        });
        ServerTickEvents.END_SERVER_TICK.register(FoodHooks::tickConsumeFinish);
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (world.method_8608()) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            class_2680 state = world.method_8320(hit.method_17777());
            if (!state.method_27852(class_2246.field_10183)) {
                return class_1269.field_5811;
            }
            // The effect is granted only when serverPlayer.method_7332(false) is true and the
            // class_2272.field_10739 value is below 6. Bites 5 grants 600 ticks at amplifier 0,
            // while bites 6 grants nothing, and every qualifying click grants it again.
            if (serverPlayer.method_7332(false)) {
                int bites = state.method_11654(class_2272.field_10739);

                if (bites >= 6) {
                    return class_1269.field_5811;
                }
                serverPlayer.method_6092(new class_1293(ModEffects.SWEET_SPEED_ENTRY, TICKS_30S, 0, false, true, true));
            }
            return class_1269.field_5811;
        });
    }

    /**
     * Only online players are checked, and a tracked player still using an item keeps its entry
     * until the use stops.
     */
    private static void tickConsumeFinish(MinecraftServer server) {
        long now = server.method_3780();
        for (class_3222 serverPlayer : server.method_3760().method_14571()) {
            ConsumeTrack track = CONSUME_TRACK.get(serverPlayer.method_5667());
            if (track == null) {
                continue;
            }
            if (serverPlayer.method_6115()) {
                continue;
            }
            // Uses shorter than 31 ticks count as not eaten. A use started at tick 1000 and
            // stopped at 1020 gives 20 and is dropped, while one stopped at 1040 gives 40 and goes
            // on to the hand check.
            long usedTicks = now - track.startTick();
            if (usedTicks < 31) {
                CONSUME_TRACK.remove(serverPlayer.method_5667());
                continue;
            }
            class_1799 inHand = serverPlayer.method_5998(track.hand());
            boolean consumed = false;
            // Counts as eaten when the same item is still in that hand with a lower count than at
            // the start, or when a single-item stack left that hand empty.
            if ((inHand.method_7909() == track.item() && inHand.method_7947() < track.countAtStart())
                    || (inHand.method_7960() && track.countAtStart() == 1)) {
                consumed = true;
            }
            // An isSoup item also counts as eaten when that hand now holds class_1802.field_8428
            // instead of the tracked item.
            if (!consumed && isSoup(track.item()) && inHand.method_31574(class_1802.field_8428)) {
                consumed = true;
            }
            // The entry is removed whether or not the item was eaten, so each snapshot yields at
            // most one onFoodEaten call.
            CONSUME_TRACK.remove(serverPlayer.method_5667());
            if (!consumed) {
                continue;
            }
            onFoodEaten(serverPlayer, track.item());
        }
    }

    /**
     * class_1802.field_8208 is listed here for detection, but onFoodEaten has no branch for it, so
     * eating it passes the check and grants nothing.
     */
    private static boolean isSoup(class_1792 item) {
        return item == class_1802.field_8515 || item == class_1802.field_8308 || item == class_1802.field_8208;
    }

    private static void onFoodEaten(class_3222 player, class_1792 item) {
        if (item == class_1802.field_8597) {
            player.method_6025(2f);
            return;
        }
        if (item == class_1802.field_8741) {
            player.method_6092(new class_1293(ModEffects.SWEET_SPEED_ENTRY, TICKS_30S, 0, false, true, true));
            return;
        }
        if (item == class_1802.field_8515) {
            player.method_6092(new class_1293(
                    ModEffects.BEET_SOUP_ATTACK_ENTRY, TICKS_30S, 0, false, true, true
            ));
            return;
        }
        if (item == class_1802.field_8308) {
            // The keys are copied because the loop removes effects from the same map it reads.
            ArrayList<class_6880<class_1291>> keys = new ArrayList<>(player.method_6088().keySet());
            for (class_6880<class_1291> effectHolder : keys) {
                class_1293 instance = player.method_6088().get(effectHolder);
                if (instance == null) {
                    continue;
                }
                // NECROTIC_STUN_ENTRY and any effect whose registry id namespace is heritage stay
                // on the player. Of the rest, only those whose method_18792() equals
                // class_4081.field_18272 are removed.
                if (effectHolder.equals(ModEffects.NECROTIC_STUN_ENTRY)) {
                    continue;
                }
                var id = class_7923.field_41174.method_10221(effectHolder.comp_349());

                boolean isCustom =
                        id != null
                                && isCustomEffectNamespace(id.method_12836());

                if (isCustom) {
                    continue;
                }

                if (effectHolder.comp_349().method_18792() == class_4081.field_18272) {
                    player.method_6016(effectHolder);
                }
            }
            player.method_6092(new class_1293(
                    ModEffects.DEBUFF_IMMUNITY_ENTRY,
                    TICKS_5S,
                    0,
                    false,
                    true,
                    true
            ));
        }
    }
    /**
     * Returns true only for the exact namespace heritage, and the caller null-checks the id before
     * calling.
     */
    private static boolean isCustomEffectNamespace(String namespace) {
        return "heritage".equals(namespace) ||
                "heritage".equals(namespace);
    }
}
