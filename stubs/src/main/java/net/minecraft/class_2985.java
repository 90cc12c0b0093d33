// Stand-in for Minecraft's PlayerAdvancementTracker (intermediary class_2985): criteria a player has been granted.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class class_2985 {
    private final Map<class_2960, Set<String>> granted = new HashMap<>();
    private final class_3222 owner;

    public class_2985(class_3222 owner) {
        this.owner = owner;
    }


    /** grantCriterion: true when the criterion was newly granted */
    public boolean method_12878(class_8779 advancement, String criterion) {
        if (!advancement.criteria.containsKey(criterion)) {
            return false;
        }
        return granted.computeIfAbsent(advancement.id, k -> new HashSet<>()).add(criterion);
    }

    /** Whether every criterion of the advancement is granted. */
    public boolean standinIsDone(class_8779 advancement) {
        Set<String> done = granted.getOrDefault(advancement.id, Set.of());
        return advancement.requirements.stream().allMatch(group -> group.stream().anyMatch(done::contains));
    }

    /** Grants every criterion, of any loaded advancement, that uses the given trigger. */
    public void standinTrigger(class_2989 loader, String trigger) {
        for (class_8779 advancement : loader.standinAll()) {
            advancement.criteria.forEach((name, t) -> {
                if (t.equals(trigger)) {
                    method_12878(advancement, name);
                }
            });
        }
    }
}
