// Stand-in for Minecraft's Angerable (intermediary class_5354): a mob that turns on its attacker.
package net.minecraft;

public interface class_5354 {
    class_1309 method_5968();

    void method_5980(class_1309 target);

    class_1309 method_6065();
}
