// Stand-in for Minecraft's UseAction (intermediary class_1839): how an item is held while used.
package net.minecraft;

public enum class_1839 {
    /** NONE */
    field_8952,
    /** EAT */
    field_8950,
    /** DRINK */
    field_8946,
    /** BOW */
    field_8953,
    /** CROSSBOW */
    field_8947
}
