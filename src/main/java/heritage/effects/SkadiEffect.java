/*
 * An effect type whose constructor registers two fixed -0.15 modifiers through method_5566, one on
 * class_5134.field_23719 and one on class_5134.field_23723, each with its own heritage id. No
 * methods are overridden, so adding and removing those modifiers is left to the base class.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

public class SkadiEffect extends class_1291 {

    public SkadiEffect() {
        super(class_4081.field_18272, 0x77D8FF);
        this.method_5566(
                class_5134.field_23719,
                class_2960.method_60655("heritage", "skadi_move"),
                -0.15,
                class_1322.class_1323.field_6331
        );
        this.method_5566(
                class_5134.field_23723,
                class_2960.method_60655("heritage", "skadi_attack"),
                -0.15,
                class_1322.class_1323.field_6331
        );
    }
}
