// Stand-in for Minecraft's Weighting (intermediary class_6011): weighted random pick.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.function.ToIntFunction;

public final class class_6011 {
    private class_6011() {
    }

    /** getRandom: picks an element with probability weight/total; empty when the total weight is 0. */
    public static <T> Optional<T> method_34986(class_5819 random, List<T> pool, ToIntFunction<T> weight) {
        long total = 0;
        for (T t : pool) total += Math.max(0, weight.applyAsInt(t));
        if (total <= 0) return Optional.empty();
        int r = random.method_43048((int) Math.min(total, Integer.MAX_VALUE));
        for (T t : pool) {
            r -= Math.max(0, weight.applyAsInt(t));
            if (r < 0) return Optional.of(t);
        }
        return Optional.empty();
    }
}
