/*
 * Registers the Danzleif and Tyrfing item in the item registry under the heritage namespace while
 * the class initializes, so calling register only needs to force that load.
 */
package heritage.weapon.DanzleifTyrfing;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class DanzleifItems {
    private DanzleifItems() {
    }

    private static class_5321<class_1792> itemKey(String name) {
        return class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("heritage", name));
    }

    /**
     * The settings carry a registry key built from the same name that is later used as the
     * registration identifier, so the two strings must stay identical.
     */
    private static class_1792.class_1793 itemSettings(String name) {
        return new class_1792.class_1793().method_63686(itemKey(name));
    }

    public static final class_1792 DANZLEIF_AND_TYRFING = class_2378.method_10230(
        class_7923.field_41178,
        class_2960.method_60655("heritage", "danzleif_and_tyrfing"),
        new DanzleifTyrfingItem(itemSettings("danzleif_and_tyrfing"))
    );

    public static void register() {
        // static init triggers registration
    }
}
