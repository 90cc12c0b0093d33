// Stand-in for Minecraft's CreeperEntity (intermediary class_1548): lightning charges it.
package net.minecraft;

public class class_1548 extends class_1588 {
    private boolean charged;

    public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5800(class_3218 world, class_1538 lightning) {
        super.method_5800(world, lightning);
        charged = true;
    }
}
