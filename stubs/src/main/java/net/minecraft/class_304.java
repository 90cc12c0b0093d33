// Stand-in for Minecraft's KeyBinding (intermediary class_304): a named binding with a held state and a count of presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> BY_ID = new LinkedHashMap<>();

    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final class_11900 category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    /** Adds the binding to the game's bindings; false if one with this key already exists. */
    public static boolean standinRegister(class_304 binding) {
        return BY_ID.putIfAbsent(binding.translationKey, binding) == null;
    }

    public static class_304 standinGet(String translationKey) {
        return BY_ID.get(translationKey);
    }

    /** A GLFW key went down or up: every binding of that key follows it. */
    public static void standinOnKey(int key, boolean down) {
        for (class_304 binding : BY_ID.values()) {
            // Only bindings of type field_1668 follow key events here, and nothing in this stub
            // presses a binding from a mouse button, whereas the game's Mouse also sets
            // mouse-button bindings pressed.
            if (binding.type == class_3675.class_307.field_1668 && binding.code == key) {
                binding.standinSetPressed(down);
            }
        }
    }

    public static void standinUnpressAll() {
        for (class_304 binding : BY_ID.values()) {
            binding.pressed = false;
        }
    }

    public void standinSetPressed(boolean pressed) {
        if (pressed && !this.pressed) {
            timesPressed++;
        }
        this.pressed = pressed;
    }

    public String standinTranslationKey() {
        return translationKey;
    }

    public class_11900 standinCategory() {
        return category;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public static final class class_11900 {
        private static final List<class_11900> ALL = new ArrayList<>();
        private final class_2960 id;

        private class_11900(class_2960 id) {
            this.id = id;
        }

        public static class_11900 method_74698(class_2960 id) {
            for (class_11900 category : ALL) {
                if (category.id.equals(id)) {
                    throw new IllegalArgumentException("Category '" + id + "' is already registered.");
                }
            }
            class_11900 category = new class_11900(id);
            ALL.add(category);
            return category;
        }

        public class_2960 standinId() {
            return id;
        }
    }
}
