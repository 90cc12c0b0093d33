// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): handles the player's play packets on the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final MinecraftServer server;
    public final class_3222 field_14140;
    private final List<class_2596<?>> sent = new ArrayList<>();

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    public class_3222 method_32311() { return field_14140; }

    /** Sends a packet to the client: the stand-in keeps it in a list (no network). */
    public void method_14364(class_2596<?> packet) { sent.add(packet); }

    public List<class_2596<?>> standinSentPackets() { return sent; }

    /** Use the item in a hand. */
    public void method_12065(class_2886 packet) {
        class_1268 hand = packet.method_12551();
        field_14140.field_13974.method_14256(field_14140, field_14140.method_51469(), field_14140.method_5998(hand), hand);
    }

    /** Use a block. */
    public void method_12046(class_2885 packet) {
        class_1268 hand = packet.method_12546();
        field_14140.field_13974.method_14262(field_14140, field_14140.method_51469(), field_14140.method_5998(hand), hand, packet.method_12543());
    }

    /** Attack an entity (the use-entity part has no target behaviour in the stand-in). */
    public void method_12062(class_2824 packet) {
        class_1297 target = field_14140.method_51469().method_8469(packet.standinEntityId());
        if (target != null && packet.standinIsAttack() && target != field_14140) field_14140.method_7324(target);
    }

    /** Player actions: swapping the hands' items. */
    public void method_12066(class_2846 packet) {
        if (packet.method_12363() == class_2846.class_2847.field_12969) {
            class_1799 offhand = field_14140.method_6079();
            field_14140.method_6122(class_1268.field_5810, field_14140.method_6047());
            field_14140.method_6122(class_1268.field_5808, offhand);
        }
    }
}
