/*
 * Keeps the crystal staff cooldown on the client: a received StaffStunCooldownS2CPayload sets the
 * tick count, and each client tick with a player present lowers it by one. Other code reads it
 * through getRemainingTicks.
 */
package heritage.client;

import heritage.network.StaffStunCooldownS2CPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class CrystalStaffCooldownClient {
    private CrystalStaffCooldownClient() {
    }

    private static int remainingTicks = 0;

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(StaffStunCooldownS2CPayload.ID, (payload, context) -> {
            // The value is assigned inside client.execute and clamped so a negative payload stores
            // 0.
            context.client().execute(() -> remainingTicks = Math.max(0, payload.remainingTicks()));
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The countdown pauses while there is no player (field_1724 is null).
            if (client.field_1724 == null) return;
            if (remainingTicks > 0) remainingTicks--;
        });
    }
}
