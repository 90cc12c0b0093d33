// Stand-in for Minecraft's ItemGroup (intermediary class_1761) with its Builder, entry collector and Entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final Supplier<class_1799> icon;
    private final class_2561 displayName;
    private final class_7914 entryCollector;

    private class_1761(Supplier<class_1799> icon, class_2561 displayName, class_7914 entryCollector) {
        this.icon = icon;
        this.displayName = displayName;
        this.entryCollector = entryCollector;
    }

    /** getIcon */
    public class_1799 method_7747() {
        return icon.get();
    }

    /** The stacks the tab shows, collected now. */
    public List<class_1799> standinItems() {
        List<class_1799> out = new ArrayList<>();
        entryCollector.accept(new class_8128(), new class_7704() {
            @Override
            public void method_45420(class_1799 stack) {
                // This stub keeps every stack as given, while Minecraft's entries throw on a stack
                // whose count is not 1 or on the same stack added twice, and skip items whose
                // feature flags are off.
                out.add(stack);
            }
        });
        return out;
    }

    /** ItemGroup.Builder */
    public static class class_7913 {
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_2561 displayName = class_2561.method_43473();
        private class_7914 entryCollector = (context, entries) -> {
        };

        /** icon */
        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        /** displayName */
        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        /** entries */
        public class_7913 method_47317(class_7914 entryCollector) {
            this.entryCollector = entryCollector;
            return this;
        }

        /** build */
        public class_1761 method_47324() {
            return new class_1761(icon, displayName, entryCollector);
        }
    }

    /** ItemGroup.EntryCollector */
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 displayContext, class_7704 entries);
    }

    /** ItemGroup.DisplayContext (no feature flags or permissions in the stand-in) */
    public static final class class_8128 {
    }

    /** ItemGroup.Entries */
    public interface class_7704 {
        /** add */
        void method_45420(class_1799 stack);

        /** add */
        default void method_45421(class_1935 item) {
            method_45420(new class_1799(item));
        }
    }
}
