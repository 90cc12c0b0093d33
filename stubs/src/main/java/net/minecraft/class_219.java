// Stand-in for Minecraft's RandomChanceLootCondition (intermediary class_219): passes with a fixed chance.
package net.minecraft;

public final class class_219 {
    private class_219() {
    }

    /** builder */
    public static class_5341.class_210 method_932(float chance) {
        return () -> context -> context.random().method_43057() < chance;
    }
}
