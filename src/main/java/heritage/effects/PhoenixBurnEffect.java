/*
 * A bare effect type with category class_4081.field_18272 and colour 0xFF6A00, overriding nothing.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public class PhoenixBurnEffect extends class_1291 {
    public PhoenixBurnEffect() {
        super(class_4081.field_18272, 0xFF6A00);
    }
}
