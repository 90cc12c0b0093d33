// Stand-in for Minecraft's SpawnReason (intermediary class_3730): the reasons the mod passes.
package net.minecraft;

public enum class_3730 {
    /** natural */
    field_16459,
    /** spawner */
    field_16469,
    /** mob summoned */
    field_16471
}
