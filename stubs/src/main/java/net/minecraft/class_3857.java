// Stand-in for Minecraft's ThrownItemEntity (intermediary class_3857): a thrown projectile that shows an item.
package net.minecraft;

public abstract class class_3857 extends class_1676 {
    private class_1799 stack;

    public class_3857(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world, class_1799 stack) {
        this(type, world);
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
        method_7432(owner);
        method_16940(stack);
    }

    protected abstract class_1792 method_16942();

    /** setItem */
    public void method_16940(class_1799 stack) {
        // The stub keeps the copy in a plain field, where the game's class stores it in tracked
        // entity data.
        this.stack = stack.method_7972();
    }
}
