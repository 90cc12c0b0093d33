// Stand-in for Minecraft's PlayerInteractItemC2SPacket (intermediary class_2886): the client uses the item in a hand.
package net.minecraft;

public class class_2886 {
    private final class_1268 hand;

    public class_2886(class_1268 hand) {
        this.hand = hand;
    }

    public class_1268 method_12551() {
        return hand;
    }
}
