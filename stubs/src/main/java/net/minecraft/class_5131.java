// Stand-in for Minecraft's AttributeContainer (intermediary class_5131): an entity's live attribute instances.
package net.minecraft;

import java.util.*;

public class class_5131 {
    private final class_5132 defaults;
    private final Map<class_6880<class_1320>, class_1324> instances = new LinkedHashMap<>();
    private Runnable onUpdate = () -> {};

    public class_5131(class_5132 defaults) { this.defaults = defaults; }

    void standinOnUpdate(Runnable onUpdate) { this.onUpdate = onUpdate; }

    public class_1324 method_45329(class_6880<class_1320> attribute) {
        return instances.computeIfAbsent(attribute, a -> defaults.create(a, i -> onUpdate.run()));
    }

    /** Copies every attribute's base value and persistent modifiers (player copy on respawn). */
    void standinCopyFrom(class_5131 other) {
        for (class_6880<class_1320> a : other.defaults.attributes()) {
            class_1324 mine = method_45329(a), theirs = other.method_45329(a);
            if (mine != null && theirs != null) mine.standinCopyFrom(theirs);
        }
    }
}
