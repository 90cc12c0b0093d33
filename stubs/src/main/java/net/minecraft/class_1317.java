// Stand-in for Minecraft's SpawnRestriction (intermediary class_1317): per-type placement rules for natural spawns.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1317 {
    private record Entry(class_9168 location, class_2902.class_2903 heightmap, class_4306<?> predicate) {}

    private static final Map<class_1299<?>, Entry> RULES = new HashMap<>();

    private class_1317() {}

    public static <T extends class_1297> void method_20637(class_1299<T> type, class_9168 location, class_2902.class_2903 heightmap, class_4306<T> predicate) {
        if (RULES.putIfAbsent(type, new Entry(location, heightmap, predicate)) != null) {
            throw new IllegalStateException("Spawn restriction already registered for " + type);
        }
    }

    /** canSpawn: the type's location rule and predicate both pass (types without a rule may spawn). */
    @SuppressWarnings("unchecked")
    public static <T extends class_1297> boolean method_20638(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        Entry entry = RULES.get(type);
        return entry == null || entry.location().standinIsOk(world, pos) && ((class_4306<T>) entry.predicate()).test(type, world, reason, pos, random);
    }

    @FunctionalInterface
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random);
    }
}
