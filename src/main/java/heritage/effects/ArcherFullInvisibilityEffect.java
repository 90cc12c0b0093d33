/*
 * A marker effect type with category class_4081.field_18271 and colour 0x5C6A82, whose one
 * override makes method_5552 return false for every duration and amplifier.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public class ArcherFullInvisibilityEffect extends class_1291 {
    public ArcherFullInvisibilityEffect() {
        super(class_4081.field_18271, 0x5C6A82);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }
}
