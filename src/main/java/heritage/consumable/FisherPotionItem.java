/*
 * Potion whose applyPotion gives the player a vanilla effect at amplifier 2 plus the
 * FISHER_EXPERIENCE_BONUS and FISHER_LURE_BONUS effects, all for 18000 ticks. It then starts
 * FisherPotionState's countdown, which the experience and lure bonus methods read. Stacks answer
 * true in method_7886 and list two tooltip lines.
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

public class FisherPotionItem extends DrinkableConsumablePotionItem {

    public static final int COLOR = 0x22B14C;
    /**
     * 20 × 60 × 15 = 18000 ticks.
     */
    public static final int DURATION_TICKS = 20 * 60 * 15; // 15 min

    public FisherPotionItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    protected void applyPotion(class_3218 world, class_3222 player) {
        // Amplifier 2 is two steps above the base, so the vanilla effect is at level III.
        player.method_6092(new class_1293(
            class_1294.field_5926,
            DURATION_TICKS,
            2,
            false,
            true,
            true
        ));

        player.method_6092(new class_1293(
            ModEffects.FISHER_EXPERIENCE_BONUS,
            DURATION_TICKS,
            0,
            false,
            true,
            true
        ));

        player.method_6092(new class_1293(
            ModEffects.FISHER_LURE_BONUS,
            DURATION_TICKS,
            0,
            false,
            true,
            true
        ));

        // The bonus methods in FisherPotionState check this countdown rather than the effects
        // above, so this call is what enables them.
        FisherPotionState.activate(player, DURATION_TICKS);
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
        // Two translation keys, the first styled with field_1060 and the second with field_1080.
        textConsumer.accept(
            class_2561.method_43471("tooltip.heritage.fisher_potion.1")
                .method_27692(class_124.field_1060)
        );

        textConsumer.accept(
            class_2561.method_43471("tooltip.heritage.fisher_potion.2")
                .method_27692(class_124.field_1080)
        );
    }
}
