// Stand-in for Minecraft's StrayEntity (intermediary class_1627).
package net.minecraft;

public class class_1627 extends class_1547 {
    public class_1627(class_1299<? extends class_1627> type, class_1937 world) {
        super(type, world);
    }
}
