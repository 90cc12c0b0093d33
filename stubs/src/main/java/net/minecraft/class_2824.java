// Stand-in for Minecraft's PlayerInteractEntityC2SPacket (intermediary class_2824): the client attacks or uses an entity.
package net.minecraft;

public class class_2824 {
    private final int entityId;
    private final boolean attack;
    private final class_1268 hand;

    public class_2824(int entityId, boolean attack, class_1268 hand) {
        this.entityId = entityId;
        this.attack = attack;
        this.hand = hand;
    }

    public int standinEntityId() {
        return entityId;
    }

    public boolean standinIsAttack() {
        return attack;
    }

    public class_1268 standinHand() {
        return hand;
    }
}
