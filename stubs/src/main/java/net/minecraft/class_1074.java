// Stand-in for Minecraft's I18n (intermediary class_1074): formats translations from the loaded Language.
package net.minecraft;

import java.util.IllegalFormatException;

public final class class_1074 {
    private class_1074() {
    }

    public static String method_4662(String key, Object... args) {
        String pattern = class_2477.method_10517().method_48307(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
