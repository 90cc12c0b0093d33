/*
 * An item that adds extra tooltip lines, one for each stored key, all styled with a single color,
 * and can force its glint on. The three shorter constructors all delegate to the varargs
 * constructor with a single key. The one-key form without a color uses class_124.field_1080 and no
 * forced glint.
 */
package heritage.item;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class DescribedItem extends class_1792 {
    private final String[] tooltipKeys;
    private final class_124 tooltipColor;
    private final boolean glint;

    public DescribedItem(class_1792.class_1793 settings, String tooltipKey) {
        this(settings, class_124.field_1080, false, tooltipKey);
    }

    public DescribedItem(class_1792.class_1793 settings, String tooltipKey, class_124 tooltipColor) {
        this(settings, tooltipColor, false, tooltipKey);
    }

    public DescribedItem(class_1792.class_1793 settings, String tooltipKey, class_124 tooltipColor, boolean glint) {
        this(settings, tooltipColor, glint, tooltipKey);
    }

    public DescribedItem(class_1792.class_1793 settings, class_124 tooltipColor, boolean glint, String... tooltipKeys) {
        super(settings);
        // The varargs array is cloned, so later writes to the caller's array do not change the
        // tooltip.
        this.tooltipKeys = tooltipKeys.clone();
        this.tooltipColor = tooltipColor;
        this.glint = glint;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) {
        super.method_67187(stack, context, displayComponent, tooltip, type);
        // Runs after the parent's lines, so these keys always appear below them, in the order they
        // were passed.
        for (String tooltipKey : tooltipKeys) {
            tooltip.accept(class_2561.method_43471(tooltipKey).method_27692(tooltipColor));
        }
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // A forced glint wins outright; otherwise the parent's answer for this stack is kept.
        return glint || super.method_7886(stack);
    }
}
