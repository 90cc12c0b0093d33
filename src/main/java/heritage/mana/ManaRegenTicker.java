/*
 * Every 20 server ticks, visits each online player that implements ManaAccess. It resets their
 * stored maximum to ManaConfig's value when they differ, then adds one second's regeneration to
 * anyone below the maximum and pushes the new values to that client through ManaSync.
 */
package heritage.mana;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

public final class ManaRegenTicker {
    private ManaRegenTicker() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % 20 != 0) return;

            for (class_3222 p : server.method_3760().method_14571()) {
                if (!(p instanceof ManaAccess mana)) continue;

                float targetMax = ManaConfig.getMaxMana(p);
                // The 0.001 tolerance keeps float rounding from causing a rewrite on every pass.
                if (Math.abs(mana.heritage$getMaxMana() - targetMax) > 1e-3f) {
                    mana.heritage$setMaxMana(targetMax);
                }

                float cur = mana.heritage$getMana();
                float max = mana.heritage$getMaxMana();
                // Players already at or above the maximum get no regen and no packet.
                if (cur >= max) continue;

                mana.heritage$setMana(cur + ManaConfig.getRegenPerSecond(p));
                ManaSync.sendTo(p);
            }
        });
        System.out.println("[MANA] ManaRegenTicker registered");
    }
}
