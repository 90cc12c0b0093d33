/*
 * Decides whether a command source may run admin commands. Sources with no server are refused and
 * sources that are not players are let through. Players must pass isOperator, which finds the
 * server through MCCompat.server and checks its operator list.
 */
package heritage.util;

import net.minecraft.class_11560;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class AdminPermission {
    private AdminPermission() {
    }

    public static boolean canUseAdminCommand(class_2168 source) {
        if (source == null || source.method_9211() == null) {
            return false;
        }

        class_3222 player;
        try {
            // A throw and a null result are both read as a non-player source, and both allow the
            // command.
            player = source.method_44023();
        } catch (Exception ignored) {
            // Non-player sources (console, command blocks, functions) are allowed.
            return true;
        }
        if (player == null) {
            return true;
        }

        return isOperator(player);
    }

    public static boolean isOperator(class_3222 player) {
        if (player == null) {
            return false;
        }
        MinecraftServer server = MCCompat.server(player);
        // Builds a class_11560 from the player's method_7334 value for the list check; with no
        // server the answer is false.
        return server != null && server.method_3760().method_14569(new class_11560(player.method_7334()));
    }
}
