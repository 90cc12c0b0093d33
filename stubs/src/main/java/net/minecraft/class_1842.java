// Stand-in for Minecraft's Potion (intermediary class_1842): a named list of status effects.
package net.minecraft;

import java.util.List;

public final class class_1842 {
    final String name;
    final List<class_1293> effects;

    public class_1842(String name, List<class_1293> effects) {
        this.name = name;
        this.effects = List.copyOf(effects);
    }

    @Override
    public String toString() {
        return name;
    }
}
