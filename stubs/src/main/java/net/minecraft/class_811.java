// Stand-in for Minecraft's ModelTransformationMode / item display context (intermediary class_811): where an item is drawn.
package net.minecraft;

public enum class_811 {
    /** THIRD_PERSON_RIGHT_HAND */
    field_4320,
    /** FIRST_PERSON_LEFT_HAND */
    field_4321,
    /** FIRST_PERSON_RIGHT_HAND */
    field_4322,
    /** THIRD_PERSON_LEFT_HAND */
    field_4323
}
