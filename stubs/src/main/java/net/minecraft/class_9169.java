// Stand-in for Minecraft's SpawnLocationTypes (intermediary class_9169).
package net.minecraft;

public interface class_9169 {
    /** on ground: the position and the one above are air and the block below is not. */
    class_9168 field_48745 = (world, pos) -> world.method_8320(pos).method_26215()
            && world.method_8320(pos.method_10084()).method_26215()
            && !world.method_8320(pos.method_10074()).method_26215();
}
