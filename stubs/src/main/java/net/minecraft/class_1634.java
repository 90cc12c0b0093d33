// Stand-in for Minecraft's VexEntity (intermediary class_1634): a small flyer that attacks in melee.
package net.minecraft;

public class class_1634 extends class_1588 {
    public class_1634(class_1299<? extends class_1634> type, class_1937 world) {
        super(type, world);
        method_5875(true);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(4, new class_1366(this, 1.0, false));
        standinTargetPlayers();
    }
}
