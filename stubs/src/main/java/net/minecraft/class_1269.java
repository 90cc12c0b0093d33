// Stand-in for Minecraft's ActionResult (intermediary class_1269): pass, success (with a new hand stack) or fail.
package net.minecraft;

public interface class_1269 {
    class_9859 field_5811 = new class_9859();
    class_9860 field_5812 = new class_9860(true, null);
    class_9860 field_21466 = new class_9860(false, null);
    class_9857 field_5814 = new class_9857();

    /** isAccepted */
    default boolean method_23665() {
        return false;
    }

    final class class_9859 implements class_1269 {
        private class_9859() {
        }
    }

    final class class_9857 implements class_1269 {
        private class_9857() {
        }
    }

    final class class_9860 implements class_1269 {
        private final boolean swing;
        private final class_1799 newHandStack;

        private class_9860(boolean swing, class_1799 newHandStack) {
            this.swing = swing;
            this.newHandStack = newHandStack;
        }

        @Override
        public boolean method_23665() {
            return true;
        }

        /** withNewHandStack */
        public class_9860 method_61393(class_1799 stack) {
            return new class_9860(swing, stack);
        }

        /** The stack that replaces the one in hand, or null. */
        public class_1799 standinNewHandStack() {
            return newHandStack;
        }
    }
}
