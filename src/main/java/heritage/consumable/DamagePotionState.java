/*
 * Keeps a per-player countdown of server ticks, keyed by UUID in ACTIVE, during which two
 * weapon-damage attribute modifiers stay on the player. init hooks tick onto the end of every
 * server tick, but only on its first call. activate stores the count and adds the modifiers at
 * once. tick then lowers each count, re-adds absent modifiers while time remains, and strips them
 * when the count runs out or the player dies. Without init, counts never fall and the modifiers
 * stay.
 */
package heritage.consumable;

import heritage.rpg.ModAttributes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class DamagePotionState {
    /**
     * The same 0.15 amount goes into both the melee and the ranged modifier.
     */
    private static final double WEAPON_DAMAGE_BONUS = 0.15;

    /**
     * Fixed identifiers allow at most one modifier of each kind per player. applyModifiers and
     * removeModifiers both look the modifiers up by these ids.
     */
    private static final class_2960 MELEE_ID =
        class_2960.method_60655("heritage", "damage_potion_melee_weapon_damage");

    private static final class_2960 RANGED_ID =
        class_2960.method_60655("heritage", "damage_potion_ranged_weapon_damage");

    /**
     * Remaining ticks per player UUID. A second activate replaces the count rather than adding to
     * it.
     */
    private static final Map<UUID, Integer> ACTIVE = new HashMap<>();
    private static boolean initialized = false;

    private DamagePotionState() {
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(DamagePotionState::tick);
    }

    public static void activate(class_3222 player, int durationTicks) {
        // Math.max clamps zero or negative durations to 1. For example, activate(p, 0) stores 1,
        // and the next tick drops it to 0 and removes it.
        ACTIVE.put(player.method_5667(), Math.max(1, durationTicks));
        applyModifiers(player);
    }

    public static boolean isActive(class_3222 player) {
        return player != null && ACTIVE.getOrDefault(player.method_5667(), 0) > 0;
    }

    private static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, Integer>> it = ACTIVE.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            // A null result means no online player holds that UUID. The entry is dropped, but the
            // modifiers cannot be taken off here because there is no player object.
            class_3222 player = server.method_3760().method_14602(entry.getKey());

            if (player == null || !player.method_5805()) {
                if (player != null) {
                    removeModifiers(player);
                }
                it.remove();
                continue;
            }

            // Example: activate(p, 3) stores 3. The ticks leave 2, then 1, and the third tick
            // reaches 0 and removes the entry and the modifiers.
            int remaining = entry.getValue() - 1;

            if (remaining <= 0) {
                removeModifiers(player);
                it.remove();
                continue;
            }

            entry.setValue(remaining);
            // Re-adding each tick restores either modifier if it is absent while time remains.
            // When both are present, the id checks make this a no-op.
            applyModifiers(player);
        }
    }

    private static void applyModifiers(class_3222 player) {
        class_1324 melee = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
        // Adding only when no modifier with MELEE_ID exists keeps repeated calls from stacking. A
        // null attribute instance skips this kind.
        if (melee != null && melee.method_6199(MELEE_ID) == null) {
            melee.method_26835(new class_1322(
                MELEE_ID,
                WEAPON_DAMAGE_BONUS,
                class_1322.class_1323.field_6328
            ));
        }

        class_1324 ranged = player.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE);
        if (ranged != null && ranged.method_6199(RANGED_ID) == null) {
            ranged.method_26835(new class_1322(
                RANGED_ID,
                WEAPON_DAMAGE_BONUS,
                class_1322.class_1323.field_6328
            ));
        }
    }

    private static void removeModifiers(class_3222 player) {
        class_1324 melee = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
        if (melee != null) {
            melee.method_6200(MELEE_ID);
        }

        class_1324 ranged = player.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE);
        if (ranged != null) {
            ranged.method_6200(RANGED_ID);
        }
    }
}
