/*
 * Overrides movement and jumping for entities that have one of three ModEffects entries, treating
 * a null entry as absent. Under NECROTIC_STUN_ENTRY, method_6091 zeroes velocity and is cancelled.
 * Under EXORCIST_FEAR, a class_1657 instead gets a horizontal velocity pointing away from its
 * living fear source. It moves by that velocity with method_5784, and the normal movement is
 * cancelled. method_6043 is cancelled under any of the three effects.
 */
package heritage.mixin;

import heritage.ModEffects;
import heritage.effects.ExorcistFearEffect;
import heritage.util.MCCompat;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityNecroticStunMovementMixin {
    @Inject(method = "method_6091", at = @At("HEAD"), cancellable = true)
    private void heritage$freezeNecroticStunMovement(class_243 movementInput, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (heritage$hasNecroticStun(self)) {
            self.method_18800(0.0, 0.0, 0.0);
            MCCompat.markVelocityDirty(self);
            ci.cancel();
            return;
        }

        if (self instanceof class_1657 && heritage$hasExorcistFear(self)) {
            // Push a feared player horizontally away from the fear source, keeping vertical velocity.
            class_243 forcedVelocity = heritage$getFearVelocity(self);
            // A null result means there is no usable fear source, so the normal movement code
            // runs.
            if (forcedVelocity != null) {
                self.method_18800(forcedVelocity.field_1352, self.method_18798().field_1351, forcedVelocity.field_1350);
                // Moves by the full velocity, including the kept vertical part, before the normal
                // movement code is cancelled.
                self.method_5784(class_1313.field_6308, self.method_18798());
                MCCompat.markVelocityDirty(self);
                ci.cancel();
            }
        }
    }

    @Inject(method = "method_6043", at = @At("HEAD"), cancellable = true)
    private void heritage$blockStunnedJump(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (heritage$hasNecroticStun(self) || heritage$hasStunningShotJumpLock(self) || heritage$hasExorcistFear(self)) {
            ci.cancel();
        }
    }

    private static boolean heritage$hasNecroticStun(class_1309 entity) {
        return ModEffects.NECROTIC_STUN_ENTRY != null && entity.method_6059(ModEffects.NECROTIC_STUN_ENTRY);
    }

    private static boolean heritage$hasStunningShotJumpLock(class_1309 entity) {
        return ModEffects.STUNNING_SHOT_ENTRY != null && entity.method_6059(ModEffects.STUNNING_SHOT_ENTRY);
    }

    private static boolean heritage$hasExorcistFear(class_1309 entity) {
        return ModEffects.EXORCIST_FEAR != null && entity.method_6059(ModEffects.EXORCIST_FEAR);
    }

    private static class_243 heritage$getFearVelocity(class_1309 entity) {
        // The source lookup uses method_66347 on a class_3218, so any other world type gives no
        // push.
        if (!(entity.method_73183() instanceof class_3218 world)) {
            return null;
        }

        UUID sourceId = ExorcistFearEffect.getFearSource(entity.method_5667());
        if (sourceId == null) {
            return null;
        }

        class_1297 source = world.method_66347(sourceId);
        // A source that is missing, not a class_1309, or failing method_5805 gives no push.
        if (!(source instanceof class_1309 livingSource) || !livingSource.method_5805()) {
            return null;
        }

        class_243 away = MCCompat.pos(entity).method_1020(MCCompat.pos(livingSource));
        // When method_1027 of the offset is below 1.0E-4, meaning the two positions nearly
        // coincide, a fixed (1, 0, 0) offset is used so a push still happens.
        if (away.method_1027() < 1.0E-4) {
            away = new class_243(1.0, 0.0, 0.0);
        }
        // The direction is scaled to 0.18. For example, an offset of (3, 0, 4) becomes about
        // (0.108, 0, 0.144), and the caller uses only x and z.
        return away.method_1029().method_1021(0.18);
    }
}
