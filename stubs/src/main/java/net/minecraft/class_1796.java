// Stand-in for Minecraft's ItemCooldownManager (intermediary class_1796): per-item cooldowns in ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    /**
     * This stub keys cooldowns by item, while Minecraft keys them by the stack's cooldown group.
     */
    private final Map<class_1792, Integer> ends = new HashMap<>();
    private int tick;

    public boolean method_7904(class_1799 stack) { return ends.getOrDefault(stack.method_7909(), 0) > tick; }

    public void method_62835(class_1799 stack, int duration) {
        if (duration > 0) ends.put(stack.method_7909(), tick + duration);
        else ends.remove(stack.method_7909());
    }

    void standinTick() {
        tick++;
        ends.values().removeIf(end -> end <= tick);
    }
}
