/*
 * A movement slow with parameters: each instance carries its own modifier id in the heritage
 * namespace and its own slow amount. method_5555 clears any previous copy and then applies the
 * amount to class_5134.field_23719, and method_5562 clears it. Instances built with different
 * idPath values keep separate modifiers, so several can sit on one entity at once.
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
 * Movement slow effect with configurable percentage (stored as a negative amount whatever the given sign).
 */
public class ArcherSlowPercentEffect extends class_1291 {
    /**
     * Instances that share an idPath also share this id, and so share one modifier slot on the
     * attribute.
     */
    private final class_2960 slowId;
    private final double slowAmount;

    public ArcherSlowPercentEffect(String idPath, double slowAmount) {
        super(class_4081.field_18272, 0x7AA8FF);
        this.slowId = class_2960.method_60655("heritage", idPath);
        // Forcing the sign means 0.3 and -0.3 both store -0.3, so the modifier is a slow whichever
        // sign the caller passes.
        this.slowAmount = -Math.abs(slowAmount);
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
        // The amplifier is not used, so the stored amount is applied unchanged at every level.
        attr.method_26837(new class_1322(slowId, slowAmount, class_1322.class_1323.field_6331));
    }

    @Override
    public void method_5562(class_5131 attributeContainer) {
        removeSlowModifier(attributeContainer);
    }

    private void removeSlowModifier(class_5131 attributeContainer) {
        class_1324 attr = attributeContainer.method_45329(class_5134.field_23719);
        if (attr == null) return;
        if (attr.method_6199(slowId) != null) {
            attr.method_6200(slowId);
        }
    }
}
