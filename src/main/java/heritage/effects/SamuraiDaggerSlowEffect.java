/*
 * Slows class_5134.field_23719 by an amount taken from SLOW_AMOUNT by amplifier. method_5555 drops
 * the previous modifier held under SLOW_ID and adds a new one for the current level, and
 * method_5562 drops it. Because there is one id, a later application replaces the earlier slow
 * instead of stacking with it.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5131;
import net.minecraft.class_5134;

/**
 * Movement slow scaling with the amplifier (capped at amplifier 4).
 */
public class SamuraiDaggerSlowEffect extends class_1291 {
    private static final double[] SLOW_AMOUNT = {0.15D, 0.17D, 0.19D, 0.21D, 0.25D};
    private static final class_2960 SLOW_ID = class_2960.method_60655("heritage", "samurai_dagger_slow");

    public SamuraiDaggerSlowEffect() {
        super(class_4081.field_18272, 0x9FB8FF);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    @Override
    public void method_5555(class_5131 attributeContainer, int amplifier) {
        removeSlowModifier(attributeContainer);
        class_1324 attr = attributeContainer.method_45329(class_5134.field_23719);
        if (attr == null) return;
        // Clamping to 0..4 means amplifier 2 slows by 0.19, amplifier 6 by 0.25 and a negative
        // amplifier by 0.15; the positive table value is negated below to make the modifier a
        // slow.
        int index = Math.max(0, Math.min(SLOW_AMOUNT.length - 1, amplifier));
        attr.method_26837(new class_1322(
                SLOW_ID,
                -SLOW_AMOUNT[index],
                class_1322.class_1323.field_6331
        ));
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        removeSlowModifier(attributeContainer);
    }

    private void removeSlowModifier(class_5131 attributeContainer) {
        class_1324 attr = attributeContainer.method_45329(class_5134.field_23719);
        if (attr == null) return;
        if (attr.method_6199(SLOW_ID) != null) {
            attr.method_6200(SLOW_ID);
        }
    }
}
