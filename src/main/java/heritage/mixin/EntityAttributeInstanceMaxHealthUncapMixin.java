/*
 * For the max health attribute only, replaces the attribute's own clamp inside two
 * attribute-instance methods with MaxHealthAttributeUncap's clamp, which has no upper cap. Every
 * other attribute still goes through its own method_6165. Both redirects pass their arguments to
 * one static helper, and require = 0 lets either injection find no target without failing the
 * mixin.
 */
package heritage.mixin;

import heritage.mob_scaling.MaxHealthAttributeUncap;

import net.minecraft.class_1320;
import net.minecraft.class_1324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1324.class)
public abstract class EntityAttributeInstanceMaxHealthUncapMixin {

    @Redirect(
            method = "method_6192",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1320;method_6165(D)D"),
            require = 0
    )
    private double heritage$uncapMaxHealthBaseValue(net.minecraft.class_1320 attribute, double value) {
        return heritage$clampMaxHealthOrVanilla(attribute, value);
    }

    @Redirect(
            method = "method_26840",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1320;method_6165(D)D"),
            require = 0
    )
    private double heritage$uncapMaxHealthComputedValue(net.minecraft.class_1320 attribute, double value) {
        return heritage$clampMaxHealthOrVanilla(attribute, value);
    }

    /**
     * Any attribute that isMaxHealthAttribute rejects gets exactly the method_6165 result that the
     * unredirected call would give.
     */
    private static double heritage$clampMaxHealthOrVanilla(net.minecraft.class_1320 attribute, double value) {
        if (MaxHealthAttributeUncap.isMaxHealthAttribute(attribute)) {
            return MaxHealthAttributeUncap.clampMaxHealthWithoutUpperCap(value);
        }
        return attribute.method_6165(value);
    }
}
