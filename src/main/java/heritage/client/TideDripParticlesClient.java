/*
 * Spawns small falling particles around living entities near the player that carry the TIDE
 * effect. init hooks tick to the end of each client tick. tick returns early without a world or
 * player and on alternate counter values. It then scans living entities in a box around the player
 * and adds two randomly offset particles per affected entity. Particles are added only on the
 * client, so nothing here changes game state.
 */
package heritage.client;

import heritage.ModEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_6880;

@Environment(EnvType.CLIENT)
public final class TideDripParticlesClient {

    private TideDripParticlesClient() {
    }

    /**
     * Effect handle read once from ModEffects and used for every per-entity check.
     */
    private static final class_6880<class_1291> TIDE_ENTRY = ModEffects.TIDE;

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(TideDripParticlesClient::tick);
    }

    private static void tick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) return;

        // Keep it subtle & cheap: only spawn every other tick
        if ((client.field_1687.method_75260() & 1L) != 0L) return;

        double r = 24.0;
        // Expands the player's box by 24 on the horizontal axes and 12 vertically, so only
        // entities in that region are checked.
        class_238 box = client.field_1724.method_5829().method_1009(r, 12.0, r);

        // The predicate keeps only entities for which method_5805 holds, filtering during the
        // query rather than in the loop.
        for (class_1309 e : client.field_1687.method_8390(class_1309.class, box, class_1309::method_5805)) {
            if (!e.method_6059(TIDE_ENTRY)) continue;

            // 2 drips per affected entity (tiny)
            for (int i = 0; i < 2; i++) {
                // X and z offsets span ±0.3; a random value of 0.9 gives (0.9 - 0.5) * 0.6 = 0.24.
                double x = e.method_23317() + (client.field_1687.field_9229.method_43058() - 0.5) * 0.6;
                // Height falls between 75% and 95% of the entity's height; for a height of 1.8 and
                // a random value of 0.5 this gives 1.8 * 0.85 = 1.53 above the feet.
                double y = e.method_23318() + e.method_17682() * (0.75 + client.field_1687.field_9229.method_43058() * 0.2);
                double z = e.method_23321() + (client.field_1687.field_9229.method_43058() - 0.5) * 0.6;

                // A small downward velocity of -0.03 on y with no sideways motion, so each
                // particle falls straight down.
                client.field_1687.method_8466(class_2398.field_18306, false, false, x, y, z, 0.0, -0.03, 0.0);
            }
        }
    }
}
