// Stand-in for Fabric API's ClientPlayNetworking: client receivers of server payloads, and sending payloads to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import standin.Game;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final List<class_8710> PENDING = new ArrayList<>();

    private ClientPlayNetworking() {
    }

    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Sends a copy (encoded and decoded with the C2S codec) to the server of the running game. */
    public static void send(class_8710 payload) {
        Game game = Game.current();
        if (game == null) {
            throw new IllegalStateException("Cannot send a payload while not in game");
        }
        class_8710 copy = PayloadTypeRegistry.playC2S().standinCopy(payload);
        ServerPlayNetworking.standinReceive(game.server(), game.player().entity(), copy);
    }

    /** A payload from the server, kept until the client's next tick. */
    public static synchronized void standinQueue(class_8710 payload) {
        PENDING.add(payload);
    }

    /** Hands the payloads that arrived since the last call to their client receivers (called by the client tick). */
    @SuppressWarnings("unchecked")
    public static void standinDeliverPending() {
        List<class_8710> arrived;
        synchronized (ClientPlayNetworking.class) {
            arrived = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (class_8710 payload : arrived) {
            PlayPayloadHandler<class_8710> handler;
            synchronized (ClientPlayNetworking.class) {
                handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
            }
            if (handler != null) {
                handler.receive(payload, class_310::method_1551);
            }
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
