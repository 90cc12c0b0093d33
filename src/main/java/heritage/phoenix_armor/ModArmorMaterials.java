/*
 * Builds four armor material holders, PHOENIX, AMETHYST, ASTRAL and FROST, each by wrapping a new
 * class_1741 in class_6880.method_40223 when the class loads. All four share the durability
 * constant and the sound. Each also gets a map from four class_8051 constants to ints, an int, two
 * floats, its own repair tag and its own asset key. The tags and keys come from two helpers that
 * build ids in the "heritage" namespace, so the material fields rely on those fields being set
 * first.
 */
package heritage.phoenix_armor;

import java.util.Map;

import net.minecraft.class_10191;
import net.minecraft.class_10394;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8051;

public final class ModArmorMaterials {
    private ModArmorMaterials() {}

    /**
     * This is the first constructor argument of all four materials. As a compile-time constant it
     * is inlined, so its place among the fields does not matter.
     */
    private static final int NETHERITE_DURABILITY = 37;
    public static final class_5321<class_10394> PHOENIX_ASSET = equipmentAssetKey("phoenix");
    public static final class_5321<class_10394> AMETHYST_ASSET = equipmentAssetKey("amethyst");
    public static final class_5321<class_10394> ASTRAL_ASSET = equipmentAssetKey("astral");
    public static final class_5321<class_10394> FROST_ASSET = equipmentAssetKey("frost");

    /**
     * Creates a key in the class_10191.field_55214 registry. For example, "frost" gives the id
     * heritage:frost.
     */
    private static class_5321<class_10394> equipmentAssetKey(String name) {
        return class_5321.method_29179(class_10191.field_55214, class_2960.method_60655("heritage", name));
    }

    /**
     * Builds an item tag in class_7924.field_41197 the same way. For example,
     * "repairs_frost_armor" gives heritage:repairs_frost_armor.
     */
    private static class_6862<class_1792> repairTag(String name) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("heritage", name));
    }

    /**
     * These fields and the asset keys must stay above the material fields. Static initializers run
     * in text order, and a material built before them would receive null.
     */
    private static final class_6862<class_1792> REPAIRS_PHOENIX = repairTag("repairs_phoenix_armor");
    private static final class_6862<class_1792> REPAIRS_AMETHYST = repairTag("repairs_amethyst_armor");
    private static final class_6862<class_1792> REPAIRS_ASTRAL = repairTag("repairs_astral_armor");
    private static final class_6862<class_1792> REPAIRS_FROST = repairTag("repairs_frost_armor");

    /**
     * This material has the highest int of the four (25 against 15) but the lowest map values (3,
     * 6, 5, 2) and the lowest first float (2.5).
     */
    public static final class_6880<class_1741> PHOENIX = class_6880.method_40223(new class_1741(
            NETHERITE_DURABILITY,
            Map.of(
                class_8051.field_41934, 3,
                class_8051.field_41935, 6,
                class_8051.field_41936, 5,
                class_8051.field_41937, 2
            ),
            25, class_3417.field_21866, 2.5f, 0.1f, REPAIRS_PHOENIX, PHOENIX_ASSET
    ));

    public static final class_6880<class_1741> AMETHYST = class_6880.method_40223(new class_1741(
            NETHERITE_DURABILITY,
            Map.of(
                class_8051.field_41934, 3,
                class_8051.field_41935, 8,
                class_8051.field_41936, 6,
                class_8051.field_41937, 3
            ),
            15, class_3417.field_21866, 3.5f, 0.1f, REPAIRS_AMETHYST, AMETHYST_ASSET
    ));

    /**
     * Same numbers as AMETHYST except the first float, which is 4 instead of 3.5.
     */
    public static final class_6880<class_1741> ASTRAL = class_6880.method_40223(new class_1741(
            NETHERITE_DURABILITY,
            Map.of(
                class_8051.field_41934, 3,
                class_8051.field_41935, 8,
                class_8051.field_41936, 6,
                class_8051.field_41937, 3
            ),
            15, class_3417.field_21866, 4f, 0.1f, REPAIRS_ASTRAL, ASTRAL_ASSET
    ));

    /**
     * Same as ASTRAL except 9 and 7 for the second and third keys, the largest map of the four.
     */
    public static final class_6880<class_1741> FROST = class_6880.method_40223(new class_1741(
            NETHERITE_DURABILITY,
            Map.of(
                class_8051.field_41934, 3,
                class_8051.field_41935, 9,
                class_8051.field_41936, 7,
                class_8051.field_41937, 3
            ),
            15, class_3417.field_21866, 4f, 0.1f, REPAIRS_FROST, FROST_ASSET
    ));
}
