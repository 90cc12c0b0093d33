// Stand-in for Minecraft's LocationPredicate (intermediary class_2090) with its Builder: plain dimension check.
package net.minecraft;

import java.util.Optional;

public final class class_2090 {
    private final Optional<class_5321<class_1937>> dimension;

    private class_2090(Optional<class_5321<class_1937>> dimension) {
        this.dimension = dimension;
    }

    /** test: whether a position in that world matches */
    public boolean standinTest(class_3218 world, double x, double y, double z) {
        return dimension.map(d -> d.equals(world.method_27983())).orElse(true);
    }

    /** LocationPredicate.Builder */
    public static final class class_2091 {
        private Optional<class_5321<class_1937>> dimension = Optional.empty();

        /** create */
        public static class_2091 method_22484() {
            return new class_2091();
        }

        /** dimension */
        public class_2091 method_35279(class_5321<class_1937> dimension) {
            this.dimension = Optional.of(dimension);
            return this;
        }

        /** build */
        public class_2090 method_9021() {
            return new class_2090(dimension);
        }
    }
}
