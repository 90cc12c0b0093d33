/*
 * Each server tick, clears effects of one category from every online player who has the
 * debuff-immunity effect. init must be called once to hook tick onto the end-of-tick event. tick
 * reads the player list, copies each qualifying player's effect keys and removes every entry whose
 * effect category equals class_4081.field_18272.
 */
package heritage.tick;

import heritage.ModEffects;

import java.util.ArrayList;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public final class DebuffImmunityHandler {
    private DebuffImmunityHandler() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(DebuffImmunityHandler::tick);
    }

    private static void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            // When the immunity entry was never set, this check skips every player, so the handler
            // does nothing.
            if (ModEffects.DEBUFF_IMMUNITY_ENTRY == null || !player.method_6059(ModEffects.DEBUFF_IMMUNITY_ENTRY)) {
                continue;
            }

            // Copy the keys so effects can be removed while iterating
            ArrayList<class_6880<class_1291>> keys = new ArrayList<>(player.method_6088().keySet());
            for (class_6880<class_1291> entry : keys) {
                // The immunity effect and the necrotic stun are kept even if they fall in the
                // removed category, so immunity never strips itself.
                if (entry.equals(ModEffects.DEBUFF_IMMUNITY_ENTRY) || entry.equals(ModEffects.NECROTIC_STUN_ENTRY)) {
                    continue;
                }

                class_1293 inst = player.method_6088().get(entry);
                if (inst == null) {
                    continue;
                }

                if (entry.comp_349().method_18792() == class_4081.field_18272) {
                    player.method_6016(entry);
                }
            }
        }
    }
}
