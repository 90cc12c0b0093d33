/*
 * Defines an effect whose constructor passes a category constant and a hex value to its parent,
 * then attaches one attribute modifier of -0.70 under the id heritage:stunning_shot_move_slow.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

public class StunningShotEffect extends class_1291 {

    public StunningShotEffect() {
        super(class_4081.field_18272, 0x4B6BFF);

        this.method_5566(class_5134.field_23719,
                class_2960.method_60655("heritage", "stunning_shot_move_slow"),
                -0.70D,
                class_1322.class_1323.field_6331);
    }
}
