// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the player list as the client sees it.
package net.minecraft;

import java.util.UUID;

public class class_634 {
    private final class_310 client;

    public class_634(class_310 client) {
        this.client = client;
    }

    public class_640 method_2871(UUID uuid) {
        if (client.field_1687 == null) {
            return null;
        }
        for (class_1657 player : client.field_1687.method_18456()) {
            if (player.method_5667().equals(uuid)) {
                return new class_640(uuid);
            }
        }
        return null;
    }
}
