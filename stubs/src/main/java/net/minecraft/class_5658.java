// Stand-in for Minecraft's LootNumberProvider (intermediary class_5658): a number rolled for a loot roll.
package net.minecraft;

import standin.LootContext;

@FunctionalInterface
public interface class_5658 {
    float standinNext(LootContext context);
}
