/*
 * When the method_6091 handler reaches TAIL on an entity that has ACCELERATED_SLOW_FALLING and
 * none of the skip conditions apply, it limits downward vertical speed to -0.6 and sets field_6017
 * to zero.
 */
package heritage.mixin;

import heritage.ModEffects;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Ускоренное Плавное Падение ограничивает скорость падения и сбрасывает накопленную высоту падения.

@Mixin(class_1309.class)
public abstract class LivingEntityAcceleratedSlowFallingMixin {

    @Unique
    private static final double HERITAGE_ACCELERATED_FALL_CAP = -0.6;

    @Inject(method = "method_6091", at = @At("TAIL"))
    private void heritage$applyAcceleratedSlowFalling(class_243 movementInput, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // The null check makes the handler do nothing while the effect reference is unset.
        if (ModEffects.ACCELERATED_SLOW_FALLING == null || !self.method_6059(ModEffects.ACCELERATED_SLOW_FALLING))
            return;
        // Entities in any of these four states keep their velocity and fall value as they are.
        if (self.method_24828() || self.method_5799() || self.method_6128() || self.method_5765())
            return;
        if (self instanceof class_1657 player && (player.method_7325() || player.method_31549().field_7479))
            return;

        class_243 velocity = self.method_18798();
        // Only a faster fall is clamped, so -1.2 becomes -0.6 while -0.3 stays as it is. The x and
        // z components are carried over unchanged.
        if (velocity.field_1351 < HERITAGE_ACCELERATED_FALL_CAP)
            self.method_18800(velocity.field_1352, HERITAGE_ACCELERATED_FALL_CAP, velocity.field_1350);
        self.field_6017 = 0.0;
    }
}
