/*
 * Turns each 1.5F literal in class_1657's method_7324 and method_59903 into 1.0F, so the
 * multiplier has no effect on either path; any other 1.5F literal in those methods is replaced as
 * well.
 */
package heritage.mixin;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

// Replaces the vanilla 1.5x critical hit multiplier with 1.0
@Mixin(class_1657.class)
public abstract class PlayerEntityCritMultiplierMixin {

    @ModifyConstant(method = "method_7324", constant = @Constant(floatValue = 1.5F))
    private float heritage$critMultiplierInAttack(float original) {
        return 1.0F;
    }

    @ModifyConstant(method = "method_59903", constant = @Constant(floatValue = 1.5F))
    private float heritage$critMultiplierInDamageHelper(float original) {
        return 1.0F;
    }
}
