// Stand-in for Minecraft's InputUtil (intermediary class_3675): key types and which GLFW keys are held down.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_3675 {
    private static final Set<Integer> DOWN = new HashSet<>();

    private class_3675() {
    }

    public static void standinSetKeyDown(int key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }

    public static boolean standinIsKeyDown(int key) {
        return DOWN.contains(key);
    }

    public enum class_307 {
        field_1668
    }
}
