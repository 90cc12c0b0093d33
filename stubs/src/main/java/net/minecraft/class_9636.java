// Stand-in for Minecraft's EnchantmentTags (intermediary class_9636): the enchantment tag keys the mod names; members come from data/*/tags/enchantment/.
package net.minecraft;

public final class class_9636 {
    public static final class_6862<class_1887> field_51547 = class_6862.method_40092(class_7924.field_41265, class_2960.method_60656("in_enchanting_table"));

    private class_9636() {
    }
}
