/*
 * Armor item that folds its material and slot type into the item settings and appends one
 * translated legendary line to the standard tooltip.
 */
package heritage.armor;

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

/**
 * Amethyst armor piece with a legendary tooltip line.
 */
public class AmethystArmorItem extends class_1792 {

    /**
     * comp_349 unwraps the material holder so the settings call receives the material itself
     * alongside the slot type.
     */
    public AmethystArmorItem(class_6880<class_1741> material, class_8051 type, class_1793 settings) {
        super(settings.method_66332(material.comp_349(), type));
    }

    @Override
    public void method_67187(class_1799 stack, class_9635 context, class_10712 displayComponent,
                             Consumer<class_2561> tooltip, class_1836 type) {
        super.method_67187(stack, context, displayComponent, tooltip, type);
        // Accepted after the superclass call, so the legendary line comes below the standard
        // lines.
        tooltip.accept(class_2561.method_43471("tooltip.heritage.amethyst_armor.legendary")
            .method_27692(class_124.field_1076));
    }
}
