/*
 * Holds one immutable set of seven class_1802 items. Set.of rejects duplicates and nulls, so a
 * repeated entry would throw when the class initializes.
 */
package heritage.food.lists;

import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

public final class FoodLists {
    private FoodLists() {}

    public static final Set<class_1792> COOKED_MEAT_AND_FISH = Set.of(
            class_1802.field_8176,
            class_1802.field_8261,
            class_1802.field_8347,
            class_1802.field_8544,
            class_1802.field_8752,
            class_1802.field_8373,
            class_1802.field_8509
    );
}
