// Stand-in for Minecraft's CakeBlock (intermediary class_2272): a cake eaten one bite (of 7) per use.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.List;

public class class_2272 extends class_2248 {
    public static final class_2758 field_10739 = class_2758.method_11867("bites", 0, 6);

    public class_2272(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2272> method_53969() {
        return method_54094(class_2272::new);
    }

    @Override
    List<class_2769<?>> properties() {
        return List.of(field_10739);
    }

    /** onUse: a hungry player eats a bite; the last bite removes the cake. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!player.method_7332(false)) return class_1269.field_5811;
        player.method_7344().method_7585(2, 0.1F);
        int bites = state.method_11654(field_10739);
        world.method_8652(pos, bites < 6 ? state.method_11657(field_10739, bites + 1) : class_2246.field_10124.method_9564(), 3);
        return class_1269.field_5812;
    }
}
