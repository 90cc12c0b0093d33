// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): handles the player's play packets on the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final MinecraftServer server;
    public final class_3222 field_14140;
    private final List<Object> sent = new ArrayList<>();

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    public class_3222 method_32311() { return field_14140; }

    /** Sends a packet to the client: the stand-in keeps it in a list (no network). */
    public void method_14364(Object packet) { sent.add(packet); }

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

    /** Attack an entity (AttackEntityCallback, then the player's attack) or use it. */
    public void method_12062(class_2824 packet) {
        class_3218 world = field_14140.method_51469();
        class_1297 target = world.method_8469(packet.standinEntityId());
        if (target == null || target == field_14140) return;
        if (!packet.standinIsAttack()) {
            target.standinInteract(field_14140, packet.standinHand());
            return;
        }
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(field_14140, world, packet.standinHand(), target, null);
        if (result == class_1269.field_5811) field_14140.method_7324(target);
    }

    /** Player actions: breaking a block, swapping the hands' items. */
    public void method_12066(class_2846 packet) {
        if (packet.method_12363() == class_2846.class_2847.field_12968 || packet.method_12363() == class_2846.class_2847.field_12973) {
            field_14140.field_13974.standinBreakingAction(packet.standinPos(), packet.method_12363());
        } else if (packet.method_12363() == class_2846.class_2847.field_12969) {
            class_1799 offhand = field_14140.method_6079();
            field_14140.method_6122(class_1268.field_5810, field_14140.method_6047());
            field_14140.method_6122(class_1268.field_5808, offhand);
        } else if (packet.method_12363() == class_2846.class_2847.field_12974) {
            field_14140.method_6075();
        }
    }
}
