// Stand-in for Minecraft's SpawnGroup (intermediary class_1311): the groups the mod's types use.
package net.minecraft;

public enum class_1311 {
    /** monster */
    field_6302,
    /** misc */
    field_17715
}
