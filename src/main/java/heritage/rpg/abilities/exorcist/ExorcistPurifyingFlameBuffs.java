/*
 * Keeps a timed attack-speed buff per player, stored by UUID in a static map. apply records the
 * expiry tick and percentage and puts the attribute modifier on at once. A server end-of-tick
 * hook, registered by init, re-applies the modifier every tick and drops entries whose player is
 * offline, dead or past expiry. getState also expires entries when queried, so isActive and the
 * bonus getter never report a buff past its tick. Every path also strips an older movement-speed
 * modifier identifier.
 */
package heritage.rpg.abilities.exorcist;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class ExorcistPurifyingFlameBuffs {

    private static final class_2960 ATTACK_SPEED_ID = class_2960.method_60655("heritage",
            "exorcist_battle_hymn_attack_speed");
    private static final class_2960 LEGACY_MOVEMENT_SPEED_ID = class_2960.method_60655("heritage",
            "exorcist_purifying_flame_speed");
    /**
     * There is one entry per player, so a second apply replaces the first rather than stacking.
     */
    private static final Map<UUID, BuffState> ACTIVE = new HashMap<>();

    private ExorcistPurifyingFlameBuffs() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(ExorcistPurifyingFlameBuffs::tick);
    }

    public static void apply(class_3222 player, double attackSpeedPct, double attackSlowPct,
                             int rank, long untilTick) {
        if (player == null) {
            return;
        }
        ACTIVE.put(player.method_5667(), new BuffState(untilTick, attackSpeedPct));
        removeLegacyMovementSpeedModifier(player);
        applyAttackSpeedModifier(player, attackSpeedPct);
    }

    public static boolean isActive(class_3222 player) {
        return getState(player) != null;
    }

    public static double getActiveAttackSpeedBonusPct(class_3222 player) {
        BuffState state = getState(player);
        // Returns 0.0 when there is no buff or it has just expired.
        return state == null ? 0.0 : state.attackSpeedPct;
    }

    private static BuffState getState(class_3222 player) {
        if (player == null) {
            return null;
        }
        BuffState state = ACTIVE.get(player.method_5667());
        if (state == null) {
            return null;
        }
        // Expiry is strict: with untilTick 1000 the buff still counts at tick 1000 and is removed
        // at 1001.
        if (player.method_51469().method_75260() > state.untilTick) {
            ACTIVE.remove(player.method_5667());
            removeAttackSpeedModifier(player);
            removeLegacyMovementSpeedModifier(player);
            return null;
        }
        return state;
    }

    private static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, BuffState>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, BuffState> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            BuffState state = entry.getValue();
            // An offline player is only dropped from the map, since there is no entity whose
            // attributes could be cleared. Removal goes through the iterator so the map can shrink
            // during the loop.
            if (player == null || !player.method_5805() || player.method_51469().method_75260() > state.untilTick) {
                if (player != null) {
                    removeAttackSpeedModifier(player);
                    removeLegacyMovementSpeedModifier(player);
                }
                it.remove();
                continue;
            }
            removeLegacyMovementSpeedModifier(player);
            // Re-applying each tick keeps the modifier present with the stored amount, even if it
            // was removed elsewhere between ticks.
            applyAttackSpeedModifier(player, state.attackSpeedPct);
        }
    }

    private static void removeAttackSpeedModifier(class_3222 player) {
        class_1324 attackSpeedAttr = player.method_5996(class_5134.field_23723);
        if (attackSpeedAttr != null && attackSpeedAttr.method_6199(ATTACK_SPEED_ID) != null) {
            attackSpeedAttr.method_6200(ATTACK_SPEED_ID);
        }
    }

    private static void removeLegacyMovementSpeedModifier(class_3222 player) {
        class_1324 movementSpeedAttr = player.method_5996(class_5134.field_23719);
        if (movementSpeedAttr != null && movementSpeedAttr.method_6199(LEGACY_MOVEMENT_SPEED_ID) != null) {
            movementSpeedAttr.method_6200(LEGACY_MOVEMENT_SPEED_ID);
        }
    }

    private static void applyAttackSpeedModifier(class_3222 player, double attackSpeedPct) {
        class_1324 attackSpeedAttr = player.method_5996(class_5134.field_23723);
        if (attackSpeedAttr == null) {
            return;
        }
        // The old modifier is removed first so the same identifier can be added again with the new
        // amount. Amounts at or below 1e-5, zero and negatives included, leave the attribute with
        // no modifier at all.
        if (attackSpeedAttr.method_6199(ATTACK_SPEED_ID) != null) {
            attackSpeedAttr.method_6200(ATTACK_SPEED_ID);
        }
        if (attackSpeedPct <= 1.0e-5) {
            return;
        }
        attackSpeedAttr.method_26835(new class_1322(ATTACK_SPEED_ID, attackSpeedPct,
                class_1322.class_1323.field_6331));
    }

    private record BuffState(long untilTick, double attackSpeedPct) {}
}
