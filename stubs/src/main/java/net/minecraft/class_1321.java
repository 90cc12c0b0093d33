// Stand-in for Minecraft's TameableEntity (intermediary class_1321): an animal a player can own.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1429 implements class_6025 {
    private UUID ownerUuid;

    protected class_1321(class_1299<? extends class_1321> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Here tamed means an owner id is set; Minecraft keeps a separate tamed flag.
     */
    public boolean method_6181() {
        return ownerUuid != null;
    }

    @Override
    public class_1309 method_35057() {
        if (ownerUuid == null || method_73183() == null) return null;
        for (class_1657 player : method_73183().method_18456()) {
            if (ownerUuid.equals(player.method_5667())) return player;
        }
        return null;
    }
}
