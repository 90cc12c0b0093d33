// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped stack a player picks up by touching it.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;
    private int pickupDelay;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        method_6979(stack);
        this.pickupDelay = 10;
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void method_6979(class_1799 stack) {
        this.stack = stack;
    }

    /** setToDefaultPickupDelay */
    public void method_6988() {
        this.pickupDelay = 10;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (stack.method_7960() || field_6012 >= 6000) {
            method_31472();
            return;
        }
        if (pickupDelay > 0) {
            pickupDelay--;
            return;
        }
        // The item itself pulls in players within a block of its box, and nearby stacks never
        // merge, unlike Minecraft's item entities.
        for (class_1657 player : method_73183().method_8390(class_1657.class, method_5829().method_1014(1.0), p -> p.method_5805() && !p.method_7325())) {
            player.method_31548().method_7394(stack);
            if (stack.method_7960()) {
                method_31472();
                return;
            }
        }
    }
}
