/*
 * Defines a weapon item whose settings are fixed in the constructor: a value of 2056, a value of
 * 15, and two attribute modifiers identified by the two static IDs. Every override returns the
 * same result whatever its arguments, and nothing is kept per stack or per player. The tooltip
 * method adds fixed translated lines after the inherited ones.
 */
package heritage.weapon.TridentLikeWeapon;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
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

public class TridentLikeWeaponItem extends class_1792 {

    /**
     * The fixed namespaced ID gives the 10.7 modifier the same identity on every stack made from
     * these settings, which keeps it apart from other modifiers on the same attribute.
     */
    private static final class_2960 DAMAGE_ID =
            class_2960.method_60655("heritage", "trident_like_weapon_damage");
    private static final class_2960 SPEED_ID =
            class_2960.method_60655("heritage", "trident_like_weapon_speed");

    private static final double WATER_GLIDE_SPEED = 0.4;
    private static final double WATER_SWIM_SPEED = 0.5;
    private static final double RAIN_FLY_SPEED = 0.35;

    /**
     * Changes the given settings before passing them to super. It sets method_7895 to 2056 and
     * method_61649 to 15, then stores a component built with class_9285's builder. That component
     * holds 10.7 under DAMAGE_ID and -2.7 under SPEED_ID, each with operation field_6328 and slot
     * group field_49217. method_57486 finishes the builder so that method_57349 receives the
     * completed value.
     */
    public TridentLikeWeaponItem(class_1792.class_1793 settings) {
        super(settings
                .method_7895(2056)
                .method_61649(15)
                .method_57349(
                        class_9334.field_49636,
                        class_9285.method_57480()
                                .method_70728(
                                        class_5134.field_23721,
                                        new class_1322(
                                                DAMAGE_ID,
                                                10.7,
                                                class_1322.class_1323.field_6328
                                        ),
                                        class_9274.field_49217,
                                        class_9285.class_11193.method_70733()
                                )
                                .method_70728(
                                        class_5134.field_23723,
                                        new class_1322(
                                                SPEED_ID,
                                                -2.7,
                                                class_1322.class_1323.field_6328
                                        ),
                                        class_9274.field_49217,
                                        class_9285.class_11193.method_70733()
                                )
                                .method_57486()
                )
        );
    }

    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    /**
     * Always returns true and reads none of the stack, world, state, position or miner.
     */
    public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
        return true;
    }

    /**
     * Returns a constant 72000 for every stack and user.
     */
    public int method_7881(class_1799 stack, class_1309 user) {
        return 72000;
    }

    /**
     * Calls method_5998 on the hand and ignores its result, then calls method_6019 on the same
     * hand. It reports field_21466 on both sides without looking at the held stack.
     */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        user.method_5998(hand);

        user.method_6019(hand);

        return class_1269.field_21466;
    }

    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
    }

    /**
     * super runs first, so its lines come before the four added here: the legendary key in
     * field_1065 and field_1067, a blank line from method_43473, and two stat keys in field_1078.
     * The stat text comes from the translation keys, so changing 10.7 or -2.7 in the constructor
     * does not change what these lines show.
     */
    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) {
        super.method_67187(stack, context, displayComponent, tooltip, type);

        tooltip.accept(class_2561.method_43471("tooltip.heritage.ancient_trident.legendary")
                .method_27695(class_124.field_1065, class_124.field_1067));

        tooltip.accept(class_2561.method_43473());

        tooltip.accept(class_2561.method_43471("tooltip.heritage.ancient_trident.stat_damage")
                .method_27692(class_124.field_1078));
        tooltip.accept(class_2561.method_43471("tooltip.heritage.ancient_trident.stat_speed")
                .method_27692(class_124.field_1078));
    }

}
