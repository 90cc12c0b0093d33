// Stand-in for Minecraft's EntityVelocityUpdateS2CPacket (intermediary class_2743): an entity's id and velocity, sent to a client.
package net.minecraft;

public class class_2743 {
    private final int entityId;
    private final class_243 velocity;

    public class_2743(class_1297 entity) {
        this.entityId = entity.method_5628();
        this.velocity = entity.method_18798();
    }

    public int standinEntityId() {
        return entityId;
    }
}
