/*
 * Keeps static records, keyed by UUID, of which entity feared which; they are shared across the
 * whole program rather than held per effect instance. setFearSource records a victim-to-source
 * pair and marks the victim active, and clearFearSource undoes both. getFearSource and
 * getActiveTargets read that state back. The effect type itself adds nothing beyond its category
 * and colour.
 */
package heritage.effects;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_4081;

public class ExorcistFearEffect extends class_1291 {
    // Map: target UUID -> exorcist UUID
    private static final Map<UUID, UUID> FEAR_SOURCES = new HashMap<>();
    /**
     * Holds the same keys as FEAR_SOURCES; setFearSource and clearFearSource update the two
     * together.
     */
    private static final Set<UUID> ACTIVE_TARGETS = new HashSet<>();

    public ExorcistFearEffect() {
        super(class_4081.field_18272, 0x5C6BFF);
    }

    public static void setFearSource(class_1309 victim, class_1309 source) {
        // A null victim or source leaves both collections unchanged.
        if (victim == null || source == null) return;
        UUID victimId = victim.method_5667();
        // A second call for the same victim replaces its recorded source rather than keeping both.
        FEAR_SOURCES.put(victimId, source.method_5667());
        ACTIVE_TARGETS.add(victimId);
    }

    public static void setFearSourceAndDamage(class_1309 victim, class_1309 source, float magicDamage) {
        setFearSource(victim, source);
        // magicDamage is not applied here
    }

    public static UUID getFearSource(UUID targetId) {
        return FEAR_SOURCES.get(targetId);
    }

    public static void clearFearSource(UUID targetId) {
        FEAR_SOURCES.remove(targetId);
        ACTIVE_TARGETS.remove(targetId);
    }

    public static Collection<UUID> getActiveTargets() {
        // Returns a read-only view, so callers see later additions and removals but cannot change
        // the set through it.
        return Collections.unmodifiableSet(ACTIVE_TARGETS);
    }
}
