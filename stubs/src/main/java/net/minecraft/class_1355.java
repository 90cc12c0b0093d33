// Stand-in for Minecraft's GoalSelector (intermediary class_1355): goals by priority (lower runs first), exclusive per control.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class class_1355 {
    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    /** add */
    public void method_6277(int priority, class_1352 goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(e -> e.priority));
    }

    /** Stops goals that should not continue, starts goals that can (replacing lower-priority ones on a shared control), ticks the running ones. */
    public void standinTick() {
        for (Entry e : entries) {
            if (e.running && !e.goal.method_6266()) {
                e.running = false;
                e.goal.method_6270();
            }
        }
        // Unlike Minecraft's selector, no control can be disabled here, and a running goal on a
        // shared control cannot refuse to be replaced.
        for (Entry e : entries) {
            if (e.running || !e.goal.method_6264()) continue;
            boolean blocked = false;
            for (Entry other : entries) {
                if (other.running && other.priority <= e.priority && !Collections.disjoint(other.goal.method_6271(), e.goal.method_6271())) {
                    blocked = true;
                    break;
                }
            }
            if (blocked) continue;
            for (Entry other : entries) {
                if (other.running && !Collections.disjoint(other.goal.method_6271(), e.goal.method_6271())) {
                    other.running = false;
                    other.goal.method_6270();
                }
            }
            e.running = true;
            e.goal.method_6269();
        }
        for (Entry e : entries) {
            if (e.running) e.goal.method_6268();
        }
    }
}
