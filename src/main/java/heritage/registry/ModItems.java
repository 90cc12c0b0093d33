/*
 * Registers the spirit spear item under the heritage namespace. Registration runs in
 * SPIRIT_SPEAR's static initializer, so calling the empty init() is what triggers it by loading
 * the class.
 */
package heritage.registry;

import heritage.weapon.spirit_spear.SpiritSpearItem;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModItems {
    private static class_5321<class_1792> itemKey(String name) {
        return class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("heritage", name));
    }

    /**
     * The settings carry the same registry key as the id used below, so both names must stay
     * identical.
     */
    private static class_1792.class_1793 itemSettings(String name) {
        return new class_1792.class_1793().method_63686(itemKey(name));
    }

    public static final class_1792 SPIRIT_SPEAR = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("heritage", "spirit_spear"),
            new SpiritSpearItem(itemSettings("spirit_spear"))
    );

    public static void init() {}

    private ModItems() {
    }

}
