// Stand-in for Minecraft's EnchantedItemCriterion (intermediary class_2030): grants minecraft:enchanted_item criteria (conditions not checked).
package net.minecraft;

public class class_2030 {
    /** trigger */
    public void method_8870(class_3222 player, class_1799 stack, int levels) {
        if (player.method_73183() instanceof class_3218 world) {
            player.method_14236().standinTrigger(world.method_8503().method_3851(), "minecraft:enchanted_item");
        }
    }
}
