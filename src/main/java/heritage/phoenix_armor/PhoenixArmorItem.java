/*
 * An armor item that passes its settings through method_66332, with the holder's value and the
 * class_8051 type, before handing them to the superclass. Its tooltip adds one translated line
 * after the inherited ones.
 */
package heritage.phoenix_armor;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_6880;
import net.minecraft.class_8051;

public class PhoenixArmorItem extends class_1792 {
    public PhoenixArmorItem(class_6880<class_1741> material, class_8051 type, class_1792.class_1793 settings) {
        super(settings.method_66332(material.comp_349(), type));
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) {
        super.method_67187(stack, context, displayComponent, tooltip, type);
        // This line is appended after the super call so it comes after the inherited lines, and it
        // is styled with two class_124 formats.
        tooltip.accept(class_2561.method_43471("tooltip.heritage.phoenix_armor.legendary").method_27695(class_124.field_1065, class_124.field_1067));
    }
}
