// Stand-in for Minecraft's LootCondition (intermediary class_5341) and its Builder: a test a loot pool or entry must pass.
package net.minecraft;

import standin.LootContext;

@FunctionalInterface
public interface class_5341 {
    boolean standinTest(LootContext context);

    @FunctionalInterface
    interface class_210 {
        class_5341 standinBuild();
    }
}
