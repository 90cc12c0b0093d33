/*
 * Sends a player's current and maximum mana to their client. Before sending, it resets the stored
 * maximum to ManaConfig's value if they differ by more than 0.001, so the packet carries the
 * configured cap.
 */
package heritage.mana;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class ManaSync {
    private ManaSync() {
    }

    public static void sendTo(class_3222 player) {
        if (player instanceof ManaAccess mana) {
            float targetMax = ManaConfig.getMaxMana(player);
            if (Math.abs(mana.heritage$getMaxMana() - targetMax) > 1e-3f) {
                mana.heritage$setMaxMana(targetMax);
            }
            ServerPlayNetworking.send(player, new ManaSyncPayload(mana.heritage$getMana(), mana.heritage$getMaxMana()));
        }
    }
}
