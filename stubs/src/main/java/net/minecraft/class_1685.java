// Stand-in for Minecraft's TridentEntity (intermediary class_1685): a thrown trident (hits like an arrow, damage 8).
package net.minecraft;

public class class_1685 extends class_1665 {
    public class_1685(class_1299<? extends class_1685> type, class_1937 world) {
        super(type, world);
        method_7438(8.0);
    }

    @Override
    protected class_1799 method_57314() {
        return new class_1799(class_1802.field_8547);
    }
}
