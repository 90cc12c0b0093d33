/*
 * Limits one enchantment on player inventories to level 1. init registers tick on the end of each
 * server tick, and tick only proceeds on ticks whose counter is a multiple of 10. On those ticks
 * it goes through every slot of each online player, skipping players for whom either of two player
 * checks holds. clampStack rewrites the first matching enchantment entry above level 1 down to
 * level 1 and leaves all other enchantments as they are.
 */
package heritage.enchant;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.server.MinecraftServer;

public final class QuickChargeSurvivalLimiter {
    private QuickChargeSurvivalLimiter() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(QuickChargeSurvivalLimiter::tick);
    }

    private static void tick(MinecraftServer server) {
        // With 20 ticks per second this runs twice a second, which bounds the time a higher level
        // can stay on an item.
        if (server.method_3780() % 10 != 0) {
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            if (player == null || player.method_68878() || player.method_7325()) {
                continue;
            }

            for (int i = 0; i < player.method_31548().method_5439(); i++) {
                clampStack(player.method_31548().method_5438(i));
            }
        }
    }

    private static void clampStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }

        class_9304 enchants = class_1890.method_57532(stack);
        class_6880<class_1887> quickCharge = null;
        // Stops at the first entry of that enchantment whose level exceeds 1; stacks with no such
        // entry are left untouched.
        for (class_6880<class_1887> entry : enchants.method_57534()) {
            if (entry.method_40225(class_1893.field_9098) && enchants.method_57536(entry) > 1) {
                quickCharge = entry;
                break;
            }
        }

        if (quickCharge == null) {
            return;
        }

        // Copied into a new local because quickCharge is reassigned in the loop, and the lambda
        // below can only capture an effectively final variable.
        class_6880<class_1887> entry = quickCharge;
        class_1890.method_57531(stack, builder -> builder.method_57547(entry, 1));
    }
}
