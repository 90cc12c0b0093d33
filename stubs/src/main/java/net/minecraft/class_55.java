// Stand-in for Minecraft's LootPool (intermediary class_55) and its Builder: rolls weighted entries a number of times when its conditions pass.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import standin.LootContext;

public final class class_55 {
    private final class_5658 rolls;
    private final List<class_5341> conditions;
    private final List<class_85> entries;

    private class_55(class_5658 rolls, List<class_5341> conditions, List<class_85> entries) {
        this.rolls = rolls;
        this.conditions = conditions;
        this.entries = entries;
    }

    /** builder */
    public static class_56 method_347() {
        return new class_56();
    }

    void roll(LootContext context, List<class_1799> out) {
        for (class_5341 c : conditions) if (!c.standinTest(context)) return;
        int n = Math.round(rolls.standinNext(context));
        for (int i = 0; i < n; i++) {
            List<class_85> usable = new ArrayList<>();
            int total = 0;
            for (class_85 e : entries) {
                if (e.weight > 0 && e.test(context)) {
                    usable.add(e);
                    total += e.weight;
                }
            }
            if (total <= 0) continue;
            // This stub draws a number even when only one entry is usable, whereas Minecraft's
            // LootPool takes a lone choice without touching the random source, so seeded results
            // can differ.
            int pick = context.random().method_43048(total);
            for (class_85 e : usable) {
                pick -= e.weight;
                if (pick < 0) {
                    class_1799 stack = e.roll(context);
                    if (!stack.method_7960()) out.add(stack);
                    break;
                }
            }
        }
    }

    public static final class class_56 {
        private class_5658 rolls = class_44.method_32448(1.0F);
        private final List<class_5341> conditions = new ArrayList<>();
        private final List<class_85> entries = new ArrayList<>();

        /** rolls */
        public class_56 method_352(class_5658 rolls) {
            this.rolls = rolls;
            return this;
        }

        /** with */
        public class_56 method_351(class_85.class_86 entry) {
            entries.add(entry.build());
            return this;
        }

        /** conditionally */
        public class_56 method_356(class_5341.class_210 condition) {
            conditions.add(condition.standinBuild());
            return this;
        }

        /** build */
        public class_55 method_355() {
            return new class_55(rolls, List.copyOf(conditions), List.copyOf(entries));
        }
    }
}
