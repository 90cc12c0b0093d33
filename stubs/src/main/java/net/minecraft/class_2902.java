// Stand-in for Minecraft's Heightmap (intermediary class_2902): the heightmap type names used by spawn rules.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        /** MOTION_BLOCKING_NO_LEAVES */
        field_13203
    }
}
