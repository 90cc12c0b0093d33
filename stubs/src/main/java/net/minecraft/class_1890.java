// Stand-in for Minecraft's EnchantmentHelper (intermediary class_1890): levels on stacks and enchanting-table picks.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public final class class_1890 {
    private class_1890() {
    }

    private static class_9331<class_9304> componentType(class_1799 stack) {
        return stack.method_31574(class_1802.field_8598) ? class_9334.field_49643 : class_9334.field_49633;
    }

    /** getLevel */
    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) {
        return stack.method_58657().method_57536(enchantment);
    }

    /** The level of a vanilla enchantment, found by its key. */
    static int standinLevel(class_5321<class_1887> key, class_1799 stack) {
        class_9304 enchantments = stack.method_58657();
        for (class_6880<class_1887> entry : enchantments.method_57534()) {
            if (entry.method_40225(key)) {
                return method_8225(entry, stack);
            }
        }
        return 0;
    }

    /** getEnchantments: stored ones for enchanted books, applied ones otherwise */
    public static class_9304 method_57532(class_1799 stack) {
        return stack.method_58695(componentType(stack), class_9304.field_49385);
    }

    /** apply: edits the stack's enchantments through a builder */
    public static class_9304 method_57531(class_1799 stack, Consumer<class_9304.class_9305> change) {
        class_9331<class_9304> type = componentType(stack);
        class_9304.class_9305 builder = new class_9304.class_9305(stack.method_58695(type, class_9304.field_49385));
        change.accept(builder);
        class_9304 result = builder.method_57549();
        stack.method_57379(type, result);
        return result;
    }

    /** isCompatible */
    public static boolean method_8201(Collection<class_6880<class_1887>> existing, class_6880<class_1887> candidate) {
        for (class_6880<class_1887> e : existing) {
            if (!class_1887.method_60033(e, candidate)) {
                return false;
            }
        }
        return true;
    }

    /** calculateRequiredExperienceLevel: the enchanting table's level for one of its three rows */
    public static int method_8227(class_5819 random, int slotIndex, int bookshelfCount, class_1799 stack) {
        if (stack.method_7909().enchantability <= 0) {
            return 0;
        }
        int shelves = Math.min(bookshelfCount, 15);
        int base = random.method_43048(8) + 1 + (shelves >> 1) + random.method_43048(shelves + 1);
        if (slotIndex == 0) {
            return Math.max(base / 3, 1);
        }
        return slotIndex == 1 ? base * 2 / 3 + 1 : Math.max(base, shelves * 2);
    }

    /** getPossibleEntries: for each candidate that fits the stack, the highest level whose cost range holds the power */
    public static List<class_1889> method_8229(int power, class_1799 stack, Stream<class_6880<class_1887>> candidates) {
        List<class_1889> out = new ArrayList<>();
        boolean book = stack.method_31574(class_1802.field_8529);
        candidates.forEach(entry -> {
            class_1887 enchantment = entry.comp_349();
            if (!book && !enchantment.method_60140(stack)) {
                return;
            }
            for (int level = enchantment.method_8183(); level >= enchantment.method_8187(); level--) {
                if (power >= enchantment.method_20742(level) && power <= enchantment.method_8182(level)) {
                    out.add(new class_1889(entry, level));
                    break;
                }
            }
        });
        return out;
    }

    /** getMobExperience: the experience a killed mob drops; no vanilla enchantment changes it */
    public static int method_60109(class_3218 world, class_1297 attacker, class_1297 mob, int baseExperience) {
        return baseExperience;
    }
}
