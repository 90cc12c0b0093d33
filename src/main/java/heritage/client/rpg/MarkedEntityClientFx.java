/*
 * Every other client tick, spawns an X of four glowing points plus a center marker around each
 * living loaded entity that has ModEffects.EXORCIST_FEAR. The tick handler filters the entities,
 * and spawnFearFx computes a pulsing offset from the entity's field_6012 and width, handing each
 * corner to spawnGlow.
 */
package heritage.client.rpg;

import heritage.ModEffects;
import heritage.util.MCCompat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Client-side visual indicator for entities under the exorcist fear effect.
 *
 * <p>This does not change gameplay. It only spawns particles around affected mobs so players
 * can tell which ones are feared.</p>
 */
@Environment(EnvType.CLIENT)
public final class MarkedEntityClientFx {
    /**
     * Makes init idempotent, so repeat calls, including the one from RpgAbilityHud.init, register
     * no extra handler.
     */
    private static boolean initialized = false;

    private MarkedEntityClientFx() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        ClientTickEvents.END_CLIENT_TICK.register(MarkedEntityClientFx::tick);
    }

    private static void tick(class_310 client) {
        if (client.field_1687 == null || client.method_1493()) return;
        // Render only every other tick to keep the effect subtle.
        if ((client.field_1687.method_75260() & 1L) != 0L) return;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof class_1309 living)) continue;
            // Only entities that pass method_5805 and carry the fear effect get particles.
            if (!living.method_5805() || !living.method_6059(ModEffects.EXORCIST_FEAR)) continue;
            spawnFearFx(client, living);
        }
    }

    private static void spawnFearFx(class_310 client, class_1309 entity) {
        // The center is at 55% of the method_17682 height, floored at 0.45, e.g. a height of 1.8
        // gives 0.99.
        class_243 center = MCCompat.pos(entity).method_1031(0.0D, Math.max(entity.method_17682() * 0.55D, 0.45D), 0.0D);
        // X-like pattern of pulsing points around the mob.
        float time = entity.field_6012;
        // The pulse swings between 0.18 and 0.26 as the class_3532 term runs from -1 to 1; at 0 it
        // is 0.22.
        double pulse = 0.18D + 0.08D * (0.5D + 0.5D * class_3532.method_15374(time * 0.25F));
        // Each corner sits diag out on both x and z, e.g. width 0.6 gives max(0.14, 0.132) + pulse
        // = 0.14 + pulse; the two corners at -z are raised and the two at +z lowered by 0.3 ×
        // pulse.
        double diag = Math.max(0.14D, entity.method_17681() * 0.22D) + pulse;
        spawnGlow(client, center.method_1031(-diag, pulse * 0.3D, -diag));
        spawnGlow(client, center.method_1031(+diag, pulse * 0.3D, -diag));
        spawnGlow(client, center.method_1031(-diag, -pulse * 0.3D, +diag));
        spawnGlow(client, center.method_1031(+diag, -pulse * 0.3D, +diag));
        // Center marker.
        MCCompat.addParticle(client.field_1687, class_2398.field_29644,
                center.field_1352, center.field_1351, center.field_1350, 0.0D, 0.0D, 0.0D);
        MCCompat.addParticle(client.field_1687, class_2398.field_28479,
                center.field_1352, center.field_1351, center.field_1350, 0.0D, 0.0D, 0.0D);
    }

    private static void spawnGlow(class_310 client, class_243 pos) {
        MCCompat.addParticle(client.field_1687, class_2398.field_28479,
                pos.field_1352, pos.field_1351, pos.field_1350, 0.0D, 0.0D, 0.0D);
        MCCompat.addParticle(client.field_1687, class_2398.field_22246,
                pos.field_1352, pos.field_1351, pos.field_1350, 0.0D, 0.0D, 0.0D);
    }
}
