// Stand-in for Minecraft's TrackedDataHandler (intermediary class_2941): a kind of tracked value.
package net.minecraft;

public interface class_2941<T> {}
