// Stand-in for Minecraft's EnchantingTableBlock (intermediary class_2331): opens the enchanting menu; bookshelves around it give power.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;

public class class_2331 extends class_2248 {
    /** POWER_PROVIDER_OFFSETS: the ring two blocks out, at the table's height and one above. */
    public static final List<class_2338> field_36535 = offsets();

    public class_2331(class_4970.class_2251 settings) {
        super(settings);
    }

    private static List<class_2338> offsets() {
        List<class_2338> list = new ArrayList<>();
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    for (int y = 0; y <= 1; y++) list.add(new class_2338(x, y, z));
                }
            }
        }
        return List.copyOf(list);
    }

    /** canAccessPowerProvider: a bookshelf at the offset with air halfway to the table. */
    public static boolean method_40445(class_1937 world, class_2338 tablePos, class_2338 offset) {
        // Only a bookshelf and air count; the game tests the enchantment power provider and
        // transmitter block tags.
        return world.method_8320(tablePos.method_10081(offset)).method_27852(class_2246.field_10504)
                && world.method_22347(tablePos.method_10069(offset.method_10263() / 2, offset.method_10264(), offset.method_10260() / 2));
    }

    @Override
    protected MapCodec<? extends class_2331> method_53969() {
        return method_54094(class_2331::new);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!world.method_8608()) player.method_17355(state.method_26196(world, pos));
        return class_1269.field_5812;
    }

    @Override
    protected class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
        // Always this title; the game takes the block entity's name, so renamed tables show
        // theirs.
        class_2561 title = class_2561.method_43471("container.enchant");
        return new class_3908() {
            @Override
            public class_2561 method_5476() {
                return title;
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
                return new class_1718(syncId, inventory, class_3914.method_17392(world, pos));
            }
        };
    }
}
