/*
 * Registers the mana sync payload's id and codec for server-to-client play traffic.
 */
package heritage.mana;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class ManaNetworking {
    private ManaNetworking() {
    }

    public static void init() {
        PayloadTypeRegistry.playS2C().register(ManaSyncPayload.ID, ManaSyncPayload.CODEC);
    }
}
