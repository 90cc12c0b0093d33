/*
 * Raises class_5134.field_23723 by an amount that depends on rank. method_5555 clears the modifier
 * held under ATTACK_SPEED_ID, looks up the bonus for the amplifier and adds it back. method_5562
 * clears it. The rank table and its clamp are read through getAttackSpeedBonus.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5131;
import net.minecraft.class_5134;

public class ExorcistBattleHymnEffect extends class_1291 {
    /**
     * There is a single id, so a re-application replaces the old bonus rather than stacking: rank
     * 4 followed by rank 2 leaves 0.12.
     */
    private static final class_2960 ATTACK_SPEED_ID = class_2960.method_60655("heritage", "exorcist_battle_hymn_attack_speed");

    // Index corresponds to amplifier 0..4 => skill rank 1..5
    private static final double[] ATTACK_SPEED_VALUES = {0.10D, 0.12D, 0.14D, 0.17D, 0.20D};

    public ExorcistBattleHymnEffect() {
        super(class_4081.field_18271, 0x6FD6FF);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    @Override
    public void method_5555(class_5131 attributeContainer, int amplifier) {
        // Removal runs before the attribute lookup and the bonus check, so a re-application never
        // leaves an older level's bonus in place.
        removeAttackSpeedModifier(attributeContainer);
        class_1324 attr = attributeContainer.method_45329(class_5134.field_23723);
        if (attr == null) return;
        double amount = getAttackSpeedBonus(amplifier);
        if (amount <= 0.00001D) return;
        attr.method_26837(new class_1322(ATTACK_SPEED_ID, amount, class_1322.class_1323.field_6331));
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        removeAttackSpeedModifier(attributeContainer);
    }

    private static void removeAttackSpeedModifier(class_5131 attributeContainer) {
        class_1324 attr = attributeContainer.method_45329(class_5134.field_23723);
        if (attr == null) return;
        if (attr.method_6199(ATTACK_SPEED_ID) != null) {
            attr.method_6200(ATTACK_SPEED_ID);
        }
    }

    private static double getAttackSpeedBonus(int amplifier) {
        // The amplifier is clamped into 0..4: amplifier 3 gives 0.17, amplifier 9 gives 0.20, and
        // a negative amplifier gives 0.10.
        int idx = Math.max(0, Math.min(ATTACK_SPEED_VALUES.length - 1, amplifier));
        return ATTACK_SPEED_VALUES[idx];
    }
}
