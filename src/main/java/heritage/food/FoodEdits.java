/*
 * Subscribes to Fabric's default item component event. For class_1802.field_8597 only, it replaces
 * the class_9334.field_50075 component with a class_4174 built from 4 and 0.5f, and nothing
 * changes until init runs.
 */
package heritage.food;

import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.minecraft.class_1802;
import net.minecraft.class_4174;
import net.minecraft.class_9334;

public final class FoodEdits {
    private FoodEdits() {}

    public static void init() {
        DefaultItemComponentEvents.MODIFY.register(ctx -> {

            // Only patch apple food (must be MC apple item)
            ctx.modify(class_1802.field_8597, builder -> {
                class_4174 newFood = new class_4174.class_4175()
                        .method_19238(4)
                        .method_19237(0.5f)
                        .method_19242();

                builder.method_57840(class_9334.field_50075, newFood);
            });

        });
    }
}
