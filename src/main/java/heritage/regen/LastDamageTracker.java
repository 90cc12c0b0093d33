/*
 * Records, per player UUID, the server's method_3780() value at the last hit that dealt positive
 * damage, and returns it on request. init() must be called once to hook Fabric's AFTER_DAMAGE
 * event; before that nothing is recorded and reads return the caller's fallback.
 */
package heritage.regen;

import heritage.util.MCCompat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

public final class LastDamageTracker {

    /**
     * Keyed by the player's method_5667(); entries are only put or overwritten here, never
     * removed.
     */
    private static final Map<UUID, Long> LAST_DAMAGE_TICK = new ConcurrentHashMap<>();

    public static void init() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register(LastDamageTracker::afterDamage);
    }

    private static void afterDamage(
            class_1309 entity,
            class_1282 source,
            float baseDamageTaken,
            float damageTaken,
            boolean blocked
    ) {
        // Non-players, and hits whose damageTaken is 0 or less, leave the stored value as it was.
        if (!(entity instanceof class_3222 player)) return;
        if (damageTaken <= 0.0f) return;

        long now = MCCompat.server(player).method_3780();
        LAST_DAMAGE_TICK.put(player.method_5667(), now);
    }

    /**
     * Players with no recorded hit get fallbackTick back unchanged.
     */
    public static long getLastDamageTick(class_3222 player, long fallbackTick) {
        return LAST_DAMAGE_TICK.getOrDefault(player.method_5667(), fallbackTick);
    }

    private LastDamageTracker() {}
}
