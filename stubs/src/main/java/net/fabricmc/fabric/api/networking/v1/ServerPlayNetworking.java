// Stand-in for Fabric API's ServerPlayNetworking: server receivers of client payloads, and sending payloads to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;
import standin.Game;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Sends a copy (encoded and decoded with the S2C codec) to the player's client; a player with no client gets nothing. */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 copy = PayloadTypeRegistry.playS2C().standinCopy(payload);
        Game game = Game.current();
        if (game != null && game.player().entity() == player) {
            ClientPlayNetworking.standinQueue(copy);
        }
    }

    /** Runs the server receiver of a payload that arrived from the player's client (on the server, as a task). */
    @SuppressWarnings("unchecked")
    public static void standinReceive(MinecraftServer server, class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler;
        synchronized (ServerPlayNetworking.class) {
            handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        }
        if (handler != null) {
            server.execute(() -> handler.receive(payload, new Ctx(player, server)));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();

        MinecraftServer server();

        PacketSender responseSender();
    }

    private record Ctx(class_3222 player, MinecraftServer server) implements Context {
        @Override
        public PacketSender responseSender() {
            return payload -> send(player, payload);
        }
    }
}
