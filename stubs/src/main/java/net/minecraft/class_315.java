// Stand-in for Minecraft's GameOptions (intermediary class_315): the options the mod reads and sets.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    private final class_7172<Integer> guiScale = new class_7172<>(2);
    private final class_7172<Integer> menuBackgroundBlurriness = new class_7172<>(5);

    public class_7172<Integer> method_42474() {
        return guiScale;
    }

    public class_7172<Integer> method_57702() {
        return menuBackgroundBlurriness;
    }
}
