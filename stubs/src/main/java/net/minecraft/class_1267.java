// Stand-in for Minecraft's Difficulty (intermediary class_1267): plain enum.
package net.minecraft;

public enum class_1267 {
    /** PEACEFUL */
    field_5801,
    /** NORMAL (a new world's difficulty) */
    field_5802
}
