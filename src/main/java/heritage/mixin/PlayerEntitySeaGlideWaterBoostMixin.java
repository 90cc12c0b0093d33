/*
 * Gives a class_3222 holding an ANCIENT_TRIDENT with a positive sea glide level an extra
 * horizontal push each time method_6091 finishes, as long as the checks on method_51469,
 * method_7325 and method_5799 pass and there is horizontal movement input. The input is turned
 * into a world-space unit direction from the yaw, scaled by the acceleration constant and added to
 * the current horizontal velocity. The result is then capped at the maximum speed. Vertical
 * velocity passes through untouched, and the new velocity is flagged through MCCompat.
 */
package heritage.mixin;

import heritage.ModEnchants;
import heritage.ModItems;
import heritage.util.MCCompat;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerEntitySeaGlideWaterBoostMixin {
    @Unique
    private static final double HERITAGE_SEA_GLIDE_MAX_WATER_SPEED = 0.5d;
    @Unique
    private static final double HERITAGE_SEA_GLIDE_ACCELERATION = 0.08d;
    /**
     * 1.0E-6 is the squared form of a length of 0.001. Horizontal vectors at or below it count as
     * no movement, and the same threshold guards each normalization in this class against
     * near-zero lengths.
     */
    @Unique
    private static final double HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED = 1.0E-6d;

    // boosts a player's horizontal water velocity at the end of the travel method
    @Inject(method = "method_6091", at = @At("TAIL"))
    private void heritage$boostSeaGlideWaterMovement(class_243 movementInput, CallbackInfo ci) {
        class_1657 self = (class_1657)(Object)this;
        // The injection applies to every class_1657, but only class_3222 instances are boosted;
        // anything else returns before any velocity change.
        if (!(self instanceof class_3222 player)) {
            return;
        }
        if (!(player.method_51469() instanceof class_3218 world) || player.method_7325() || !player.method_5799()) {
            return;
        }
        // do nothing without horizontal movement input
        if (movementInput == null || heritage$horizontalLengthSquared(movementInput) <= HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED) {
            return;
        }
        // do nothing unless a sea glide trident is held in either hand
        if (!heritage$hasSeaGlideTrident(world, player.method_6047()) && !heritage$hasSeaGlideTrident(world, player.method_6079())) {
            return;
        }

        // get direction from rotation and player input
        class_243 direction = heritage$getWorldMovementDirection(player, movementInput);
        // Checked again because heritage$getWorldMovementDirection can return the zero vector.
        if (heritage$horizontalLengthSquared(direction) <= HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED) {
            return;
        }

        class_243 velocity = player.method_18798();
        // The vertical component is zeroed so the acceleration and the cap act on horizontal speed
        // only; the original y velocity is put back when the velocity is written.
        class_243 horizontal = new class_243(velocity.field_1352, 0.0d, velocity.field_1350)
                .method_1019(direction.method_1021(HERITAGE_SEA_GLIDE_ACCELERATION));

        // 0.25 is HERITAGE_SEA_GLIDE_MAX_WATER_SPEED squared (0.5 × 0.5), so lengths are compared
        // without a square root. Example: an x velocity of 0.45 plus a push of 0.08 along x gives
        // 0.53, squared 0.2809, which exceeds 0.25 and is rescaled to 0.5.
        final double maxSpeedSquared = 0.25d;
        if (heritage$horizontalLengthSquared(horizontal) > maxSpeedSquared) {
            // caps speed at max speed
            horizontal = horizontal.method_1029().method_1021(HERITAGE_SEA_GLIDE_MAX_WATER_SPEED);
        }

        player.field_6017 = 0.0d;
        player.method_18800(horizontal.field_1352, velocity.field_1351, horizontal.field_1350);
        // Sync velocity to client.
        MCCompat.markVelocityDirty(player);
    }

    @org.spongepowered.asm.mixin.Unique
    private static boolean heritage$hasSeaGlideTrident(class_3218 world, class_1799 stack) {
        // Every check must pass: a non-null stack that method_7960 does not report, matching
        // ANCIENT_TRIDENT, with a sea glide level above zero read using the given world.
        return stack != null
                && !stack.method_7960()
                && stack.method_31574(ModItems.ANCIENT_TRIDENT)
                && ModEnchants.getSeaGlideLevel(world, stack) > 0;
    }
    // map local movement direction to world direction based on rotation
    @org.spongepowered.asm.mixin.Unique
    private static class_243 heritage$getWorldMovementDirection(class_1657 player, class_243 movementInput) {
        // Only x and z of the input are used, and the vector is normalized, so diagonal input gets
        // the same strength as straight input.
        class_243 localHorizontal = new class_243(movementInput.field_1352, 0.0d, movementInput.field_1350);
        if (heritage$horizontalLengthSquared(localHorizontal) <= HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED) {
            return new class_243(0.0d, 0.0d, 0.0d);
        }

        localHorizontal = localHorizontal.method_1029();

        float yawRad = player.method_36454() * ((float) Math.PI / 180f);
        double sin = class_3532.method_15374(yawRad);
        double cos = class_3532.method_15362(yawRad);

        // Rotates the unit local vector by the yaw, converted from degrees to radians. Example:
        // yaw 0 gives sin 0 and cos 1 and leaves the input unchanged; yaw 90 with input (0, 0, 1)
        // gives x = -1, z = 0.
        double x = localHorizontal.field_1352 * cos - localHorizontal.field_1350 * sin;
        double z = localHorizontal.field_1350 * cos + localHorizontal.field_1352 * sin;
        class_243 direction = new class_243(x, 0.0d, z);
        return heritage$horizontalLengthSquared(direction) > HERITAGE_SEA_GLIDE_MIN_INPUT_SQUARED
                ? direction.method_1029()
                : new class_243(0.0d, 0.0d, 0.0d);
    }

    @org.spongepowered.asm.mixin.Unique
    private static double heritage$horizontalLengthSquared(class_243 vector) {
        // Ignores y, so vertical motion never counts toward the input threshold or the speed cap.
        return vector.field_1352 * vector.field_1352 + vector.field_1350 * vector.field_1350;
    }
}
