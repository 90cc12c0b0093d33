// Stand-in for Minecraft's LootFunction (intermediary class_117) and its Builder: changes a stack a loot entry gives.
package net.minecraft;

import standin.LootContext;

@FunctionalInterface
public interface class_117 {
    class_1799 standinApply(class_1799 stack, LootContext context);

    @FunctionalInterface
    interface class_118 {
        class_117 standinBuild();
    }
}
