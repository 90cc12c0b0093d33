// Stand-in for Minecraft's SpriteProvider (intermediary class_4002): hands out a particle's sprites.
package net.minecraft;

public interface class_4002 {
    class_1058 method_18139(class_5819 random);
}
