/*
 * Base for potions that are drunk over DRINK_TICKS ticks. Using the item starts the hold. When the
 * hold finishes, the subclass's applyPotion runs on the server, a sound plays, and one item is
 * traded for an emptyBottle unless the player's abilities flag field_7477 is set. Subclasses
 * supply only applyPotion.
 */
package heritage.consumable;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public abstract class DrinkableConsumablePotionItem extends class_1792 {

    /**
     * 32 ticks, or 1.6 seconds at 20 ticks per second, returned as the use time for every stack
     * and user.
     */
    public static final int DRINK_TICKS = 32;

    protected DrinkableConsumablePotionItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8946;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return DRINK_TICKS;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Only marks the hand as in use. The potion's effects come later, from method_7861.
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // Effects and sound happen only with a server world and a server player, so a client-side
        // call never applies the potion.
        if (world instanceof class_3218 serverWorld && user instanceof class_3222 player) {
            applyPotion(serverWorld, player);

            serverWorld.method_60511(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                class_3417.field_20613,
                class_3419.field_15248,
                0.8f,
                1.0f
            );
        }

        // Any player user shrinks the stack on either side, while a user that is not a player
        // keeps the stack unchanged.
        if (user instanceof class_1657 player && !player.method_31549().field_7477) {
            stack.method_7934(1);

            class_1799 emptyBottle = new class_1799(class_1802.field_8469);

            // When the last item is consumed, the empty bottle itself is returned as the resulting
            // stack. Otherwise the bottle goes to the inventory and is dropped if insertion fails.
            if (stack.method_7960()) {
                return emptyBottle;
            }

            if (!player.method_31548().method_7394(emptyBottle)) {
                player.method_7328(emptyBottle, false);
            }
        }

        return stack;
    }

    protected abstract void applyPotion(class_3218 world, class_3222 player);
}
