/*
 * Potion whose applyPotion grants a vanilla effect and the ELITE_HUNTER_BONUS effect for 9600
 * ticks. It then starts EliteHunterPotionState's countdown with the same number, which drives the
 * elite spawn bonus and the direction markers. Stacks answer true in method_7886 and show two
 * tooltip lines.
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

public class EliteHunterPotionItem extends DrinkableConsumablePotionItem {

    public static final int COLOR = 0xFF2020;
    public static final int DURATION_TICKS = 20 * 60 * 8; // 8 min / 9600 ticks

    public EliteHunterPotionItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    protected void applyPotion(class_3218 world, class_3222 player) {
        // Amplifier 0 applies the vanilla effect at its base level.
        player.method_6092(new class_1293(
            class_1294.field_5925,
            DURATION_TICKS,
            0,
            false,
            true,
            true
        ));

        player.method_6092(new class_1293(
            ModEffects.ELITE_HUNTER_BONUS,
            DURATION_TICKS,
            0,
            false,
            true,
            true
        ));

        // The state countdown is separate from the effects. It is what hasActiveHunterNear and the
        // particle guide read, and it pauses while the player is offline.
        EliteHunterPotionState.activate(player, DURATION_TICKS);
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
        // The first key is styled with field_1061 and the second with field_1080, in that order.
        textConsumer.accept(
            class_2561.method_43471("tooltip.heritage.elite_hunter_potion.1")
                .method_27692(class_124.field_1061)
        );

        textConsumer.accept(
            class_2561.method_43471("tooltip.heritage.elite_hunter_potion.2")
                .method_27692(class_124.field_1080)
        );
    }
}
