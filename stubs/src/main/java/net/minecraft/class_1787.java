// Stand-in for Minecraft's FishingRodItem (intermediary class_1787): casts and reels in a bobber.
package net.minecraft;

public class class_1787 extends class_1792 {
    public class_1787(class_1793 settings) {
        super(settings);
    }

    /** use: reels in the player's bobber, or casts a new one with lure and luck from the rod */
    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_1536 hook = class_1536.standinHookOf(user);
        if (hook != null) {
            if (!world.method_8608()) {
                int damage = hook.method_6957(stack);
                stack.method_7970(damage, user, hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173);
            }
        } else if (!world.method_8608()) {
            int lure = class_1890.standinLevel(class_1893.field_9100, stack) * 100;
            int luck = class_1890.standinLevel(class_1893.field_9114, stack);
            class_1536 bobber = new class_1536(user, world, luck, lure);
            world.method_8649(bobber);
        }
        return class_1269.field_5812;
    }
}
