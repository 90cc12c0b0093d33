package heritage.weapon.necrotic_scythe;

import heritage.ModEffects;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Holds the AI of stunned mobs still: each server tick a mob under Necrotic Stun loses its target
 * and its path, and its horizontal motion stops. Its target selector picks a target again once the
 * stun ends.
 */
public final class NecroticStunAiTracker {
    private NecroticStunAiTracker() {
    }

    public static void tick(MinecraftServer server) {
        if (server == null || ModEffects.NECROTIC_STUN_ENTRY == null) {
            return;
        }
        for (class_3218 world : server.method_3738()) {
            for (class_1297 entity : world.method_27909()) {
                if (entity instanceof class_1308 mob && mob.method_5805() && mob.method_6059(ModEffects.NECROTIC_STUN_ENTRY)) {
                    mob.method_5980(null);
                    mob.method_5942().method_6340();
                    class_243 velocity = mob.method_18798();
                    // Falling goes on; only the mob's own movement stops.
                    mob.method_18800(0.0D, Math.min(0.0D, velocity.field_1351), 0.0D);
                }
            }
        }
    }
}
