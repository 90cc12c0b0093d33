// Stand-in for Minecraft's PlacedFeature (intermediary class_6796): only a registry value type; no terrain.
package net.minecraft;

public final class class_6796 {
}
