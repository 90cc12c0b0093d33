/*
 * Slows class_5134.field_23719 by a percentage chosen from SLOW_PCT by rank. method_5555 removes
 * the previous modifier held under SLOW_ID, turns the amplifier into a rank and adds the negated
 * percentage. method_5562 removes it. The table is indexed by rank rather than by amplifier, which
 * is why it has six entries.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5131;
import net.minecraft.class_5134;

public class ExorcistCleansingWaveSlowEffect extends class_1291 {
    private static final class_2960 SLOW_ID = class_2960.method_60655("heritage", "exorcist_cleansing_wave_slow");
    /**
     * Indexed by rank 1..5; position 0 lies outside the range that getSlowPct clamps to.
     */
    private static final double[] SLOW_PCT = {0.0D, 0.20D, 0.25D, 0.30D, 0.35D, 0.40D};

    public ExorcistCleansingWaveSlowEffect() {
        super(class_4081.field_18272, 0x50D7FF);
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
        // Negating turns the table's positive percentage into a slow, so 0.25 becomes -0.25.
        attr.method_26837(new class_1322(
                SLOW_ID,
                -getSlowPct(amplifier),
                class_1322.class_1323.field_6331
        ));
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        removeSlowModifier(attributeContainer);
    }

    private static double getSlowPct(int amplifier) {
        // Rank is amplifier + 1 clamped to 1..5: amplifier 0 gives rank 1 and 0.20, amplifier 7
        // gives rank 5 and 0.40, and amplifier -3 gives rank 1.
        int rank = Math.max(1, Math.min(5, amplifier + 1));
        return SLOW_PCT[rank];
    }

    private static void removeSlowModifier(class_5131 attributeContainer) {
        class_1324 attr = attributeContainer.method_45329(class_5134.field_23719);
        if (attr == null) return;
        if (attr.method_6199(SLOW_ID) != null) {
            attr.method_6200(SLOW_ID);
        }
    }
}
