// Stand-in for Minecraft's SetCountLootFunction (intermediary class_141): sets the stack's count to a rolled number.
package net.minecraft;

public final class class_141 {
    private class_141() {
    }

    /** builder */
    public static class_117.class_118 method_621(class_5658 count) {
        return () -> (stack, context) -> {
            stack.method_7939(Math.max(0, Math.round(count.standinNext(context))));
            return stack;
        };
    }
}
