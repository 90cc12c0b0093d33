// Stand-in for Minecraft's Biome (intermediary class_1959): only a registry value type; no terrain.
package net.minecraft;

public final class class_1959 {
}
