/*
 * A marker effect type with category class_4081.field_18272 and colour 0xC94D45, whose one
 * override makes method_5552 return false for every argument.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public class ArcherMarkedEffect extends class_1291 {
    public ArcherMarkedEffect() {
        super(class_4081.field_18272, 0xC94D45);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }
}
