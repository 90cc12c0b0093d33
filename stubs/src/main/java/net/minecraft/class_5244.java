// Stand-in for Minecraft's ScreenTexts (intermediary class_5244): shared texts for screens.
package net.minecraft;

public final class class_5244 {
    /** EMPTY */
    public static final class_2561 field_39003 = class_2561.method_43470("");

    private class_5244() {
    }
}
