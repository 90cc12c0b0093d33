// Stand-in for Minecraft's HoeItem (intermediary class_1794): tills grass and dirt into farmland, coarse and rooted dirt into dirt.
package net.minecraft;

public class class_1794 extends class_1792 {
    public class_1794(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_2680 state = world.method_8320(pos);
        // Minecraft also tills dirt paths, tills rooted dirt whatever is above it while dropping
        // hanging roots, and plays a sound.
        class_2680 tilled = state.method_27852(class_2246.field_10219) || state.method_27852(class_2246.field_10566)
                ? class_2246.field_10362.method_9564()
                : state.method_27852(class_2246.field_10253) || state.method_27852(class_2246.field_28685)
                ? class_2246.field_10566.method_9564() : null;
        if (tilled == null || context.method_8038() == class_2350.field_11033 || !world.method_8320(pos.method_10084()).method_26215()) {
            return class_1269.field_5811;
        }
        if (!world.method_8608()) {
            world.method_8652(pos, tilled, 11);
            if (context.method_8036() != null) {
                context.method_8041().method_7970(1, context.method_8036(), context.method_20287() == class_1268.field_5810
                        ? class_1304.field_6171 : class_1304.field_6173);
            }
        }
        return class_1269.field_5812;
    }
}
