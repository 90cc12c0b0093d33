/*
 * Defines the scythe item. Its constructor builds the stack settings and two attribute modifiers
 * into the item's settings once, and its tooltip adds one legendary line below the standard lines.
 */
package heritage.weapon.necrotic_scythe;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1322;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * The Necrotic Scythe: a heavy, slow melee weapon. Its active (R) is NecroticScytheAbility, its
 * multi-target sweep is the scythe type passive in WeaponTypePassives.
 */
public class NecroticScytheItem extends class_1792 {

    /**
     * Each modifier gets its own id under the heritage namespace, so the damage and speed
     * modifiers stay apart.
     */
    private static final class_2960 DAMAGE_ID =
            class_2960.method_60655("heritage", "necrotic_scythe_damage");
    private static final class_2960 SPEED_ID =
            class_2960.method_60655("heritage", "necrotic_scythe_speed");

    /**
     * With the player's base attack of 1.0 the scythe hits for 20.0, the base that
     * CultEquipmentHelper.cultMeleeBaseAttackBonus assumes. The speed leaves 0.8 attacks per second.
     */
    public NecroticScytheItem(class_1792.class_1793 settings) {
        // Both numbers are offsets from the base: 1.0 + 19.0 = 20.0 damage, and 0.8 attacks per
        // second after -3.2 puts the base speed at 4.0. Changing 19.0 moves the 20.0 that the cult
        // melee bonus assumes.
        super(settings
                .method_7889(1)
                .method_61649(15)
                .method_57349(
                        class_9334.field_49636,
                        class_9285.method_57480()
                                .method_70728(
                                        class_5134.field_23721,
                                        new class_1322(DAMAGE_ID, 19.0, class_1322.class_1323.field_6328),
                                        class_9274.field_49217,
                                        class_9285.class_11193.method_70733()
                                )
                                .method_70728(
                                        class_5134.field_23723,
                                        new class_1322(SPEED_ID, -3.2, class_1322.class_1323.field_6328),
                                        class_9274.field_49217,
                                        class_9285.class_11193.method_70733()
                                )
                                .method_57486()
                )
        );
    }

    /**
     * Runs for each tooltip built for this item, whatever the stack holds.
     */
    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context,
                             class_10712 displayComponent,
                             Consumer<class_2561> tooltip,
                             class_1836 type) {
        // The superclass lines are added first, so the legendary line always sits below them.
        super.method_67187(stack, context, displayComponent, tooltip, type);
        // The key is translated when the tooltip is shown, and the line gets the colour
        // class_124.field_1076.
        tooltip.accept(class_2561.method_43471("tooltip.heritage.necrotic_scythe.legendary")
                .method_27692(class_124.field_1076));
    }
}
