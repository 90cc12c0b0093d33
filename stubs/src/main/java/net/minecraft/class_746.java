// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the client's player, mirroring the local server player (items, effects, inventory and health read from it once built; position and experience copied each tick).
package net.minecraft;

import java.util.Collection;
import java.util.Map;

public class class_746 extends class_742 {
    private final class_310 client;
    private final class_3222 server;

    public class_746(class_310 client, class_638 world, class_3222 server) {
        super(world, server.method_7334());
        this.client = client;
        this.server = server;
        standinSync();
    }

    public class_3222 standinServerPlayer() {
        return server;
    }

    /** Copies what the client learns from the server's updates: position, look and experience. */
    public void standinSync() {
        method_5808(server.method_23317(), server.method_23318(), server.method_23321(), server.method_36454(), server.method_36455());
        standinSetOnGround(server.method_24828());
        field_7520 = server.field_7520;
        field_7510 = server.field_7510;
        field_7495 = server.field_7495;
    }

    @Override
    public void method_5773() {
        // A tick only copies server state here, whereas Minecraft's client player also moves
        // itself and sends its movement to the server.
        standinSync();
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        // The item, effect, inventory and health getters return the server player's own objects,
        // not client copies synced by packets.
        return server == null ? super.method_6118(slot) : server.method_6118(slot);
    }

    @Override
    public class_1799 method_6047() {
        return server == null ? super.method_6047() : server.method_6047();
    }

    @Override
    public class_1799 method_6079() {
        return server == null ? super.method_6079() : server.method_6079();
    }

    @Override
    public boolean method_6059(class_6880<?> effect) {
        return server == null ? super.method_6059(effect) : server.method_6059(effect);
    }

    @Override
    public class_1293 method_6112(class_6880<class_1291> effect) {
        return server == null ? super.method_6112(effect) : server.method_6112(effect);
    }

    @Override
    public Collection<class_1293> method_6026() {
        return server == null ? super.method_6026() : server.method_6026();
    }

    @Override
    public Map<class_6880<class_1291>, class_1293> method_6088() {
        return server == null ? super.method_6088() : server.method_6088();
    }

    @Override
    public class_1661 method_31548() {
        return server == null ? super.method_31548() : server.method_31548();
    }

    @Override
    public class_1656 method_31549() {
        return server == null ? super.method_31549() : server.method_31549();
    }

    @Override
    public class_1796 method_7357() {
        return server == null ? super.method_7357() : server.method_7357();
    }

    @Override
    public class_1702 method_7344() {
        return server == null ? super.method_7344() : server.method_7344();
    }

    @Override
    public float method_6032() {
        return server == null ? super.method_6032() : server.method_6032();
    }

    @Override
    public float method_6063() {
        return server == null ? super.method_6063() : server.method_6063();
    }

    @Override
    public class_1306 method_6068() {
        return server == null ? super.method_6068() : server.method_6068();
    }

    @Override
    public boolean method_5767() {
        return server == null ? super.method_5767() : server.method_5767();
    }

    @Override
    public boolean method_7325() {
        return server == null ? super.method_7325() : server.method_7325();
    }

    /** The client's swing is sent to the server, which swings the server player's hand. */
    @Override
    public void method_6104(class_1268 hand) {
        // Only the server hand swings; Minecraft's client player also swings its own hand while
        // sending the swing packet.
        if (server == null) {
            super.method_6104(hand);
        } else {
            server.method_6104(hand);
        }
    }
}
