// Stand-in for Minecraft's CropBlock (intermediary class_2302): a crop with age 0..7 that grows on farmland.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;

public class class_2302 extends class_2248 implements class_2256 {
    public static final class_2758 field_10835 = class_2758.method_11867("age", 0, 7);

    public class_2302(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2302> method_53969() {
        return method_54094(class_2302::new);
    }

    @Override
    List<class_2769<?>> properties() {
        return List.of(field_10835);
    }

    /** getMaxAge */
    public int method_9827() {
        return 7;
    }

    /** getAge */
    public int method_9829(class_2680 state) {
        return state.method_11654(field_10835);
    }

    /** withAge */
    public class_2680 method_9828(int age) {
        // Clamps to 0..7, unlike the game's withAge; there grow caps the age instead.
        return state(Map.of(field_10835, Math.max(0, Math.min(age, method_9827()))));
    }

    /** isMature */
    public final boolean method_9825(class_2680 state) {
        return method_9829(state) >= method_9827();
    }

    @Override
    protected boolean method_9542(class_2680 state) {
        return !method_9825(state);
    }

    /** randomTick: grows one stage, more often on farmland. */
    @Override
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        int age = method_9829(state);
        if (age < method_9827()) {
            // Farmland gives 3, so growth is 1 in 9 per random tick ((int)(25/3)+1); the game sums
            // moisture over the 3x3 farmland below and checks light.
            float moisture = world.method_8320(pos.method_10074()).method_27852(class_2246.field_10362) ? 3.0F : 1.0F;
            if (random.method_43048((int) (25.0F / moisture) + 1) == 0) {
                world.method_8652(pos, method_9828(age + 1), 2);
            }
        }
    }

    @Override
    protected boolean method_9558(class_2680 state, class_1937 world, class_2338 pos) {
        return world.method_8320(pos.method_10074()).method_27852(class_2246.field_10362);
    }

    @Override
    public boolean method_9651(class_1937 world, class_2338 pos, class_2680 state) {
        return !method_9825(state);
    }

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
        return true;
    }

    /** grow: bone meal adds 2 to 5 stages. */
    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
        world.method_8652(pos, method_9828(method_9829(state) + random.method_39332(2, 5)), 2);
    }
}
