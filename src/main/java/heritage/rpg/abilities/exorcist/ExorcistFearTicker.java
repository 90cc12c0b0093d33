package heritage.rpg.abilities.exorcist;

import heritage.ModEffects;
import heritage.util.MCCompat;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * Ticks the Fear ability's continuous push: every tick, for each affected entity, drags them
 * in a direction facing AWAY from the living source entity which cast it. Slows the target
 * drastically and prevents targeting to simulate cowering/running in fear.
 */
public final class ExorcistFearTicker {

    // Base push speed per tick
    private static final double FEAR_PUSH_SPEED = 0.18;
    // Velocity retention factor
    private static final double FEAR_SLOW_FACTOR = 0.40;

    private ExorcistFearTicker() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(ExorcistFearTicker::tick);
    }

    private static void tick(net.minecraft.server.MinecraftServer server) {
        // Loops over a copy so the loop is unaffected when clearing a source changes the active
        // set.
        for (java.util.UUID targetId : new java.util.ArrayList<>(heritage.effects.ExorcistFearEffect.getActiveTargets())) {
            net.minecraft.class_1309 entity = findEntity(server, targetId);
            if (entity == null || !entity.method_5805() || !entity.method_6059(ModEffects.EXORCIST_FEAR)) {
                heritage.effects.ExorcistFearEffect.clearFearSource(targetId);
                continue;
            }
            java.util.UUID sourceId = heritage.effects.ExorcistFearEffect.getFearSource(targetId);
            if (sourceId == null) {
                heritage.effects.ExorcistFearEffect.clearFearSource(targetId);
                continue;
            }
            net.minecraft.class_1309 source = findEntity(server, sourceId);
            if (source == null || !source.method_5805()) {
                heritage.effects.ExorcistFearEffect.clearFearSource(targetId);
                continue;
            }
            // Push the target horizontally away from the live source.
            net.minecraft.class_243 away = MCCompat.pos(entity).method_1020(MCCompat.pos(source));
            // Below 0.01 blocks apart the direction is unstable, so +X is used instead.
            if (away.method_1027() < 1.0E-4) {
                away = new net.minecraft.class_243(1.0, 0.0, 0.0);
            }
            // The Y part of `away` stays in the normalized vector, so the push weakens when the
            // source is above or below the target.
            net.minecraft.class_243 horizontal = away.method_1029().method_1021(FEAR_PUSH_SPEED);
            net.minecraft.class_243 current = entity.method_18798();
            // Keeping 40% of the old speed and adding 0.18 each tick settles at 0.3 blocks per
            // tick (v = 0.4v + 0.18). Vertical speed is left unchanged.
            entity.method_18800(
                    current.field_1352 * FEAR_SLOW_FACTOR + horizontal.field_1352,
                    current.field_1351,
                    current.field_1350 * FEAR_SLOW_FACTOR + horizontal.field_1350);
            MCCompat.markVelocityDirty(entity);
            // Clear the mob's target and stop its navigation while it panics.
            if (entity instanceof net.minecraft.class_1308 mob) {
                // This runs every tick so the AI cannot pick its target back up.
                mob.method_5980(null);
                mob.method_5942().method_6340();
            }
        }
    }

    /**
     * Searches every world and returns the first living entity with this UUID, or null.
     */
    private static net.minecraft.class_1309 findEntity(net.minecraft.server.MinecraftServer server,
                                                       java.util.UUID uuid) {
        for (net.minecraft.class_3218 world : server.method_3738()) {
            net.minecraft.class_1297 entity = world.method_66347(uuid);
            if (entity instanceof net.minecraft.class_1309 living) {
                return living;
            }
        }
        return null;
    }
}
