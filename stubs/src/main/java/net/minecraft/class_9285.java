// Stand-in for Minecraft's AttributeModifiersComponent (intermediary class_9285): attribute modifiers per slot group.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9285 {
    /** DEFAULT */
    public static final class_9285 field_49326 = new class_9285(List.of());

    final List<class_9287> entries;

    public class_9285(List<class_9287> entries) {
        this.entries = List.copyOf(entries);
    }

    /** builder */
    public static class_9286 method_57480() {
        return new class_9286();
    }

    /** AttributeModifiersComponent.Entry */
    public static final class class_9287 {
        final class_6880<class_1320> attribute;
        final class_1322 modifier;
        final class_9274 slot;
        final class_11193 display;

        class_9287(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot, class_11193 display) {
            this.attribute = attribute;
            this.modifier = modifier;
            this.slot = slot;
            this.display = display;
        }

        /** The tooltip line: "+5 Attack Damage" through the attribute.modifier.* keys. */
        class_2561 line() {
            if (display.override != null) {
                return display.override;
            }
            double value = modifier.comp_2449();
            int op = modifier.comp_2450().ordinal();
            double shown = op == 0 ? value : value * 100;
            // This prints every digit of the value, while Minecraft rounds to at most two
            // decimals, so 0.123 shows as 0.123 here and as 0.12 there.
            String number = java.math.BigDecimal.valueOf(Math.abs(shown)).stripTrailingZeros().toPlainString();
            String key = (value < 0 ? "attribute.modifier.take." : "attribute.modifier.plus.") + op;
            // Base attack damage and attack speed modifiers get no green "equals" line with the
            // player's base value added, as they do in Minecraft.
            return class_2561.method_43469(key, number, class_2561.method_43471(attribute.comp_349().method_26830()))
                    .method_27692(value < 0 ? class_124.field_1061 : class_124.field_1078);
        }
    }

    /** AttributeModifiersComponent.Builder */
    public static final class class_9286 {
        private final List<class_9287> entries = new ArrayList<>();

        /** add */
        public class_9286 method_70728(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot, class_11193 display) {
            entries.add(new class_9287(attribute, modifier, slot, display));
            return this;
        }

        /** add, shown the default way */
        public class_9286 method_57487(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
            return method_70728(attribute, modifier, slot, class_11193.DEFAULT);
        }

        /** build */
        public class_9285 method_57486() {
            return new class_9285(entries);
        }
    }

    /** AttributeModifiersComponent.Display: default, hidden or an override line */
    public static final class class_11193 {
        static final class_11193 DEFAULT = new class_11193(false, null);
        final boolean hidden;
        final class_2561 override;

        private class_11193(boolean hidden, class_2561 override) {
            this.hidden = hidden;
            this.override = override;
        }

        /** getDefault */
        public static class_11193 method_70733() {
            return DEFAULT;
        }
    }
}
