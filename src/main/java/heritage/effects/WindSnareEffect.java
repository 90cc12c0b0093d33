/*
 * Defines an effect whose constructor passes a category constant and a hex value to its parent,
 * then attaches one attribute modifier of -0.50 under the id heritage:wind_snare_speed.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

public class WindSnareEffect extends class_1291 {

    public WindSnareEffect() {
        super(class_4081.field_18272, 0xBDEBFF);

        this.method_5566(class_5134.field_23719,
                class_2960.method_60655("heritage", "wind_snare_speed"),
                -0.50D,
                class_1322.class_1323.field_6331);
    }
}
