// Stand-in for Minecraft's EntityData (intermediary class_1315): data handed between mobs spawned in a group.
package net.minecraft;

public interface class_1315 {
}
