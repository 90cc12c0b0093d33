// Stand-in for Minecraft's EmptyEntry (intermediary class_73): a loot entry giving nothing.
package net.minecraft;

public final class class_73 {
    private class_73() {
    }

    /** builder */
    public static class_85.class_86 method_401() {
        return new class_85.class_86(context -> class_1799.field_8037);
    }
}
