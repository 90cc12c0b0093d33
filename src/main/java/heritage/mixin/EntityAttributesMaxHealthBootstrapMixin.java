/*
 * Replaces every 1024.0 double literal in class_5134's static initializer with Double.MAX_VALUE,
 * whichever attribute it feeds; with require = 0, finding no such literal is not an error.
 */
package heritage.mixin;

import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(class_5134.class)
public abstract class EntityAttributesMaxHealthBootstrapMixin {

    @ModifyConstant(
            method = "<clinit>",
            constant = @Constant(doubleValue = 1024.0),
            require = 0
    )
    private static double heritage$raiseMaxHealthAttributeCap(double value) {
        return Double.MAX_VALUE;
    }
}
