// Stand-in for Minecraft's ItemScatterer (intermediary class_1264): drops a stack as item entities.
package net.minecraft;

public final class class_1264 {
    private class_1264() {
    }

    /** spawn: splits the stack into item entities at the position, with a little random spread. */
    public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
        class_5819 random = world.method_8409();
        while (!stack.method_7960()) {
            int n = Math.min(stack.method_7947(), 10 + random.method_43048(21));
            class_1799 part = stack.method_46651(n);
            stack.method_7939(stack.method_7947() - n);
            class_1542 item = new class_1542(world, x + random.method_43058() * 0.75 + 0.125, y + random.method_43058() * 0.75,
                z + random.method_43058() * 0.75 + 0.125, part);
            world.method_8649(item);
        }
    }
}
