// Stand-in for Minecraft's DefaultAttributeContainer (intermediary class_5132): an entity type's attributes with base values.
package net.minecraft;

import java.util.*;

public class class_5132 {
    private static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();
    private final Map<class_6880<class_1320>, Double> bases;

    private class_5132(Map<class_6880<class_1320>, Double> bases) { this.bases = bases; }

    /** The stand-in's default attribute registry: FabricDefaultAttributeRegistry and D's vanilla types put here. */
    public static void standinPut(class_1299<?> type, class_5132 container) { DEFAULTS.put(type, container); }

    public static class_5132 standinGet(class_1299<?> type) { return DEFAULTS.get(type); }

    class_1324 create(class_6880<class_1320> attribute, java.util.function.Consumer<class_1324> onUpdate) {
        Double base = bases.get(attribute);
        if (base == null) return null;
        boolean[] ready = { false };
        class_1324 instance = new class_1324(attribute, i -> { if (ready[0]) onUpdate.accept(i); });
        instance.method_6192(base);
        ready[0] = true;
        return instance;
    }

    Set<class_6880<class_1320>> attributes() { return bases.keySet(); }

    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> bases = new LinkedHashMap<>();

        public class_5133 method_26867(class_6880<class_1320> attribute) {
            bases.put(attribute, attribute.comp_349().method_6169());
            return this;
        }

        public class_5133 method_26868(class_6880<class_1320> attribute, double base) {
            bases.put(attribute, base);
            return this;
        }

        /**
         * The map is copied, so the builder stays usable after building; Minecraft's builder
         * throws if it is changed once built.
         */
        public class_5132 method_26866() { return new class_5132(new LinkedHashMap<>(bases)); }
    }
}
