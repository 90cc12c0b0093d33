// Stand-in for Minecraft's Criteria (intermediary class_174): the advancement triggers the mod fires.
package net.minecraft;

public final class class_174 {
    private class_174() {
    }

    /** ENCHANTED_ITEM */
    public static final class_2030 field_1181 = new class_2030();
}
