// Stand-in for Minecraft's Tameable (intermediary class_6025).
package net.minecraft;

public interface class_6025 {
    /** getOwner */
    class_1309 method_35057();
}
