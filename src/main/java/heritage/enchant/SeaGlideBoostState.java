/*
 * Tracks whether the boost input is held for each player. The server side keeps a set of the UUIDs
 * of players reported as holding it, added and removed through setServerHeld and cleared by
 * clearServerHeld. The client side keeps one flag. isHeld picks the source by the player's runtime
 * type.
 */
package heritage.enchant;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

public final class SeaGlideBoostState {
    private static final Set<UUID> SERVER_HELD = ConcurrentHashMap.newKeySet();
    /**
     * Volatile, so a value written by setClientHeld on one thread is visible to isHeld on another.
     */
    private static volatile boolean clientHeld;

    private SeaGlideBoostState() {}

    public static void setServerHeld(class_3222 player, boolean held) {
        if (player == null) {
            return;
        }
        if (held) {
            SERVER_HELD.add(player.method_5667());
        } else {
            SERVER_HELD.remove(player.method_5667());
        }
    }

    public static void clearServerHeld(class_3222 player) {
        if (player != null) {
            SERVER_HELD.remove(player.method_5667());
        }
    }

    public static void setClientHeld(boolean held) {
        clientHeld = held;
    }

    public static boolean isHeld(class_1657 player) {
        if (player instanceof class_3222 serverPlayer) {
            return SERVER_HELD.contains(serverPlayer.method_5667());
        }
        // Non-server players read the single client flag, and only when both the world check and
        // the player check pass; other players in that world therefore read false.
        return player != null && player.method_73183().method_8608() && player.method_7340() && clientHeld;
    }
}
