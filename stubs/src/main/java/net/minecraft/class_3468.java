// Stand-in for Minecraft's Stats (intermediary class_3468): the custom statistic ids the mod counts.
package net.minecraft;

public final class class_3468 {
    private class_3468() {
    }

    /** ENCHANT_ITEM */
    public static final class_2960 field_15420 = class_2960.method_60656("enchant_item");
}
