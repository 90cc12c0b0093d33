// Stand-in for Minecraft's BlockItem (intermediary class_1747): an item that places its block.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1747 extends class_1792 {
    private static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();
    private final class_2248 block;

    public class_1747(class_2248 block, class_1793 settings) {
        super(settings);
        this.block = block;
        BLOCK_ITEMS.put(block, this);
    }

    /** The item that places a block, or null. */
    public static class_1792 standinItemOf(class_2248 block) {
        return BLOCK_ITEMS.get(block);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        return method_7712(new class_1750(context));
    }

    /** place: sets the block's default state where the context points, using up one item */
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (!world.method_8320(pos).method_26215()) {
            return class_1269.field_5814;
        }
        if (!world.method_8652(pos, block.method_9564(), 11)) {
            return class_1269.field_5814;
        }
        context.method_8041().method_57008(1, context.method_8036());
        return class_1269.field_5812;
    }
}
