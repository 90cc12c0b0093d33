/*
 * Item that, when used by a server player, rewinds them through
 * ReturnScrollState.returnFiveSeconds. Only when the rewind succeeds does it play a sound, swing
 * the hand and consume one item outside creative mode. The client reports success without acting,
 * and any other user gets a pass. It always returns true from method_7886 and adds two translated
 * tooltip lines.
 */
package heritage.consumable;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class ReturnScrollItem extends class_1792 {
    public ReturnScrollItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.method_8608()) {
            return class_1269.field_5812;
        }
        if (!(user instanceof class_3222 player)) {
            return class_1269.field_5811;
        }

        // Refused when no history is recorded yet, such as before the first end of tick after
        // joining, or when the oldest point is in another world. The fail result keeps the scroll.
        if (!ReturnScrollState.returnFiveSeconds(player)) {
            return class_1269.field_5814;
        }

        world.method_8396(null, player.method_24515(), class_3417.field_14890, class_3419.field_15248, 0.85F, 1.35F);
        player.method_23667(hand, true);
        if (!player.method_31549().field_7477) {
            stack.method_7934(1);
        }
        // The result carries the possibly shrunk stack so the hand slot shows the consumed count.
        return class_1269.field_5812.method_61393(stack);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) {
        tooltip.accept(class_2561.method_43471("tooltip.heritage.return_scroll.1").method_27692(class_124.field_1065));
        tooltip.accept(class_2561.method_43471("tooltip.heritage.return_scroll.2").method_27692(class_124.field_1080));
    }
}
