/*
 * Defines a drinkable potion whose applyPotion, run when drinking finishes on the server, grants
 * the player two status effects of equal length. Every stack answers true in method_7886 and shows
 * two tooltip lines.
 */
package heritage.consumable;

import heritage.ModEffects;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class DamagePotionItem extends DrinkableConsumablePotionItem {

    public static final int COLOR = 0x7A0000;
    /**
     * 20 ticks per second times 60 gives 1200 ticks. Both effects share this value, so they run
     * out together.
     */
    public static final int DURATION_TICKS = 20 * 60; // 1 min

    public DamagePotionItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    protected void applyPotion(class_3218 world, class_3222 player) {
        // Amplifier 1 sits one step above the base level, so the vanilla effect is applied at
        // level II.
        player.method_6092(new class_1293(
            class_1294.field_5910,           // effect type
            DURATION_TICKS,                  // duration in ticks
            1,                               // amplifier (0 = Strength I)
            false,                           // ambient
            true,                            // show particles
            true                             // show icon
        ));

        // The mod effect uses amplifier 0, its base level, with the same 1200-tick length as the
        // vanilla effect.
        player.method_6092(new class_1293(
            ModEffects.DAMAGE_WEAPON_BONUS,          // effect type
            DURATION_TICKS,                  // duration in ticks
            0,                               // amplifier
            false,                           // ambient
            true,                            // show particles
            true                             // show icon
        ));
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
        // Lines are appended in call order: the first translation key styled with field_1061, then
        // the second with field_1080. The stack, context and type arguments are not read.
        textConsumer.accept(
            class_2561.method_43471("tooltip.heritage.damage_potion.1").method_27692(class_124.field_1061)
        );

        textConsumer.accept(
            class_2561.method_43471("tooltip.heritage.damage_potion.2").method_27692(class_124.field_1080)
        );
    }
}
