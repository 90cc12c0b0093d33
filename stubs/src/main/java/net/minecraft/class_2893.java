// Stand-in for Minecraft's GenerationStep (intermediary class_2893): the feature step names; no terrain.
package net.minecraft;

public final class class_2893 {
    private class_2893() {
    }

    public enum class_2895 {
        /** UNDERGROUND_ORES */
        field_13176
    }
}
