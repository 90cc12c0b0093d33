// Stand-in for Minecraft's ParticleEffect (intermediary class_2394): a particle type with its parameters.
package net.minecraft;

public interface class_2394 {
    /** getType */
    class_2396<?> method_10295();
}
