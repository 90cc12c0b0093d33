// Stand-in for Minecraft's ItemEntry (intermediary class_77): a loot entry giving one of an item.
package net.minecraft;

public final class class_77 {
    private class_77() {
    }

    /** builder */
    public static class_85.class_86 method_411(class_1935 item) {
        return new class_85.class_86(context -> new class_1799(item));
    }
}
