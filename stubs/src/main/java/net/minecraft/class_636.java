// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636): hands the client's clicks to the server player, as the network would.
package net.minecraft;

public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    public void method_2900(int syncId, int buttonId) {
        class_3222 player = client.standinServerPlayer();
        class_1703 handler = player.field_7512;
        if (handler.field_7763 == syncId && !player.method_7325() && handler.method_7604(player, buttonId)) {
            handler.method_7623();
        }
    }
}
