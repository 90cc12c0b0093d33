/*
 * Defines an effect with a category and hex value and no attribute modifiers, whose method_5552
 * returns false for every duration and amplifier.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public class WeakeningEffect extends class_1291 {

    public WeakeningEffect() {
        super(class_4081.field_18272, 0x8A6DFF);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }
}
