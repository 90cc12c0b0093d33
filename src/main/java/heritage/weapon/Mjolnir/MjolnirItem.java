/*
 * Defines the Mjolnir item, a damageable weapon with 2031 durability and two main-hand attribute
 * modifiers in its default components. Its tooltip adds a styled title and two stat lines.
 */
package heritage.weapon.Mjolnir;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

public class MjolnirItem extends class_1792 {
    private static final class_2960 DAMAGE_ID = class_2960.method_60655("heritage", "mjolnir_damage");
    private static final class_2960 SPEED_ID = class_2960.method_60655("heritage", "mjolnir_speed");

    public MjolnirItem(class_1792.class_1793 settings) {
        // Flat additive modifiers of 9.7 and -2.6 apply only in the main hand. Against the
        // player's usual base attack speed of 4.0 this leaves 1.4 attacks per second, slower than
        // Danzleif and Tyrfing's 1.7 but with more damage.
        super(settings
            .method_7895(2031)
            .method_57349(class_9334.field_49636,
                class_9285.method_57480()
                    .method_70728(class_5134.field_23721,
                        new class_1322(DAMAGE_ID, 9.7, class_1322.class_1323.field_6328),
                        class_9274.field_49217, class_9285.class_11193.method_70733())
                    .method_70728(class_5134.field_23723,
                        new class_1322(SPEED_ID, -2.6, class_1322.class_1323.field_6328),
                        class_9274.field_49217, class_9285.class_11193.method_70733())
                    .method_57486()
            )
        );
    }

    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
        return true;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
        // The base tooltip comes first, then the title with two formats, a blank separator and two
        // translated stat lines.
        super.method_67187(stack, context, displayComponent, textConsumer, type);

        textConsumer.accept(class_2561.method_43471("tooltip.heritage.mjolnir.legendary")
            .method_27695(class_124.field_1065, class_124.field_1067));
        textConsumer.accept(class_2561.method_43473());
        textConsumer.accept(class_2561.method_43471("tooltip.heritage.mjolnir.stat_damage").method_27692(class_124.field_1078));
        textConsumer.accept(class_2561.method_43471("tooltip.heritage.mjolnir.stat_speed").method_27692(class_124.field_1078));
    }
}
