// Stand-in for Minecraft's SweetBerryBushBlock (intermediary class_3830): a bush with age 0..3 that grows and can be fertilized.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.List;

public class class_3830 extends class_2248 implements class_2256 {
    public static final class_2758 field_17000 = class_2758.method_11867("age", 0, 3);

    public class_3830(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_3830> method_53969() {
        return method_54094(class_3830::new);
    }

    @Override
    List<class_2769<?>> properties() {
        return List.of(field_17000);
    }

    @Override
    protected boolean method_9542(class_2680 state) {
        return state.method_11654(field_17000) < 3;
    }

    @Override
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        int age = state.method_11654(field_17000);
        // Unlike the game, which also needs enough light above the bush, growth here checks only
        // age and the one-in-five roll.
        if (age < 3 && random.method_43048(5) == 0) world.method_8652(pos, state.method_11657(field_17000, age + 1), 2);
    }

    @Override
    public boolean method_9651(class_1937 world, class_2338 pos, class_2680 state) {
        return state.method_11654(field_17000) < 3;
    }

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
        return true;
    }

    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
        world.method_8652(pos, state.method_11657(field_17000, Math.min(3, state.method_11654(field_17000) + 1)), 2);
    }
}
