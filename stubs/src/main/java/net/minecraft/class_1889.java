// Stand-in for Minecraft's EnchantmentLevelEntry (intermediary class_1889): an enchantment with a level.
package net.minecraft;

public record class_1889(class_6880<class_1887> comp_3486, int comp_3487) {
}
