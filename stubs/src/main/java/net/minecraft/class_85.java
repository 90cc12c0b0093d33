// Stand-in for Minecraft's LeafEntry (intermediary class_85) and its Builder: a weighted loot entry with conditions and functions.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import standin.LootContext;

public final class class_85 {
    /**
     * Only a plain weight is kept; Minecraft's leaf entry also has a quality that, scaled by luck,
     * adjusts this weight.
     */
    final int weight;
    private final List<class_5341> conditions;
    private final List<class_117> functions;
    private final Function<LootContext, class_1799> stack;

    private class_85(int weight, List<class_5341> conditions, List<class_117> functions, Function<LootContext, class_1799> stack) {
        this.weight = weight;
        this.conditions = conditions;
        this.functions = functions;
        this.stack = stack;
    }

    boolean test(LootContext context) {
        for (class_5341 c : conditions) if (!c.standinTest(context)) return false;
        return true;
    }

    /** The stack this entry gives (empty for an empty entry). */
    class_1799 roll(LootContext context) {
        class_1799 out = stack.apply(context);
        for (class_117 f : functions) out = f.standinApply(out, context);
        return out;
    }

    public static final class class_86 {
        private final Function<LootContext, class_1799> stack;
        private int weight = 1;
        private final List<class_5341> conditions = new ArrayList<>();
        private final List<class_117> functions = new ArrayList<>();

        class_86(Function<LootContext, class_1799> stack) {
            this.stack = stack;
        }

        /** weight */
        public class_86 method_437(int weight) {
            this.weight = weight;
            return this;
        }

        /** apply */
        public class_86 method_438(class_117.class_118 function) {
            functions.add(function.standinBuild());
            return this;
        }

        /** conditionally */
        public class_86 method_421(class_5341.class_210 condition) {
            conditions.add(condition.standinBuild());
            return this;
        }

        class_85 build() {
            return new class_85(weight, List.copyOf(conditions), List.copyOf(functions), stack);
        }
    }
}
