/*
 * Item that acts at once on use instead of after a hold. On the server it gives the using player
 * ACCELERATED_SLOW_FALLING and a vanilla effect for 300 ticks and plays a sound. It then calls
 * method_23667 on the hand and shrinks the stack unless the abilities flag field_7477 is set. The
 * client returns field_5812 without applying anything. A server-side user that is not a class_3222
 * gets field_5811 with no change. Stacks answer true in method_7886 and show two tooltip lines.
 */
package heritage.consumable;

import heritage.ModEffects;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class FlightFeatherItem extends class_1792 {

    /**
     * 15 × 20 = 300 ticks, shared by both effects.
     */
    public static final int DURATION_TICKS = 15 * 20; // 15 сек

    public FlightFeatherItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Read before the side check so the same stack object is the one shrunk and returned.
        class_1799 stack = user.method_5998(hand);

        // The client side does nothing here; effects and stack changes come only from the server
        // call.
        if (world.method_8608()) {
            return class_1269.field_5812;
        }

        if (user instanceof class_3222 player) {
            player.method_6092(new class_1293(
                ModEffects.ACCELERATED_SLOW_FALLING,
                DURATION_TICKS,
                0,     // Accelerated Slow Falling I
                false,
                true,
                true
            ));

            player.method_6092(new class_1293(
                class_1294.field_5904,
                DURATION_TICKS,
                1,     // Speed II
                false,
                true,
                true
            ));

            // Played at the player's block position with volume 0.7 and pitch 1.45, passing null
            // as the first argument.
            world.method_8396(
                null,
                player.method_24515(),
                class_3417.field_14869,
                class_3419.field_15248,
                0.7f,
                1.45f
            );

            player.method_23667(hand, true);

            if (!player.method_31549().field_7477) {
                stack.method_7934(1);
            }

            // The result is given the stack after shrinking, so a stack of one leaves here empty
            // unless field_7477 is set.
            return class_1269.field_5812.method_61393(stack);
        }

        return class_1269.field_5811;
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true;
    }

    @Override
    public void method_67187(
        class_1799 stack,
        class_1792.class_9635 context,
        class_10712 displayComponent,
        Consumer<class_2561> textConsumer,
        class_1836 type
    ) {
        // Two translation keys, styled field_1075 and then field_1080.
        textConsumer.accept(
            class_2561.method_43471("tooltip.heritage.flight_feather.1")
                .method_27692(class_124.field_1075)
        );

        textConsumer.accept(
            class_2561.method_43471("tooltip.heritage.flight_feather.2")
                .method_27692(class_124.field_1080)
        );
    }
}
