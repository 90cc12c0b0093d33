// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304).
package net.minecraft;

public enum class_1304 {
    field_6173(true), field_6171(true), field_6166(false), field_6172(false), field_6174(false), field_6169(false);

    private final boolean hand;

    class_1304(boolean hand) { this.hand = hand; }

    boolean standinIsHand() { return hand; }
}
