/*
 * Puts a fixed -0.25 modifier on the class_5134.field_23719 attribute, under the id built from
 * "heritage" and "archer_slow_25". method_5555 first strips any modifier with that id and then
 * adds a fresh one, and method_5562 strips it again. Both paths go through removeSlowModifier and
 * the same SLOW_ID. The amplifier is ignored, so every level slows by the same amount.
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
 * -25% movement speed slow.
 */
public class ArcherSlow25Effect extends class_1291 {
    private static final class_2960 SLOW_ID = class_2960.method_60655("heritage", "archer_slow_25");

    public ArcherSlow25Effect() {
        super(class_4081.field_18272, 0x7AA8FF);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    @Override
    public void method_5555(class_5131 attributeContainer, int amplifier) {
        // Removing first keeps a single modifier under SLOW_ID even when the effect is applied
        // again while one is still present.
        removeSlowModifier(attributeContainer);
        class_1324 attr = attributeContainer.method_45329(class_5134.field_23719);
        // An entity whose container lacks the attribute gets no modifier and no error.
        if (attr == null) return;
        attr.method_26837(new class_1322(SLOW_ID, -0.25D, class_1322.class_1323.field_6331));
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        removeSlowModifier(attributeContainer);
    }

    private static void removeSlowModifier(class_5131 attributeContainer) {
        class_1324 attr = attributeContainer.method_45329(class_5134.field_23719);
        if (attr == null) return;
        // The lookup guard makes removal do nothing on an entity that never received the modifier.
        if (attr.method_6199(SLOW_ID) != null) {
            attr.method_6200(SLOW_ID);
        }
    }
}
