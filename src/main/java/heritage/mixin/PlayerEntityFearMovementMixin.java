/*
 * Takes over class_1657's method_6091 at its head while EXORCIST_FEAR is active, pushing the
 * player straight away from the fear source. The source's UUID comes from ExorcistFearEffect and
 * is looked up in the class_3218 world, where it must be a living class_1309. If any step fails,
 * the vanilla method runs normally. Otherwise the horizontal velocity is set to a fixed speed, the
 * player is moved by it, the velocity is marked dirty and the original is cancelled.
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

@Mixin(class_1657.class)
public abstract class PlayerEntityFearMovementMixin {

    /**
     * Length of the push vector; a source offset of (3, 0, 4) normalizes to (0.6, 0, 0.8) and
     * scales to (0.108, 0, 0.144).
     */
    private static final double FEAR_PUSH_SPEED = 0.18;

    @Inject(method = "method_6091", at = @At("HEAD"), cancellable = true)
    private void heritage$forceMovementUnderExorcistFear(class_243 movementInput, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (!heritage$hasExorcistFear(self)) {
            return;
        }

        class_243 forcedVelocity = heritage$getFearVelocity(self);
        if (forcedVelocity == null) {
            return;
        }

        // Horizontal motion is forced away from the fear source, vertical motion is kept
        class_243 current = self.method_18798();
        self.method_18800(forcedVelocity.field_1352, current.field_1351, forcedVelocity.field_1350);
        // Moves the player by the forced velocity, doing the motion that the cancelled vanilla
        // method would have done.
        self.method_5784(class_1313.field_6308, self.method_18798());
        MCCompat.markVelocityDirty(self);
        ci.cancel();
    }

    private static boolean heritage$hasExorcistFear(class_1309 entity) {
        return ModEffects.EXORCIST_FEAR != null && entity.method_6059(ModEffects.EXORCIST_FEAR);
    }

    private static class_243 heritage$getFearVelocity(class_1657 player) {
        // Returns null unless method_73183 gives a class_3218, so the push is applied only there.
        if (!(player.method_73183() instanceof class_3218 world)) {
            return null;
        }
        UUID sourceId = ExorcistFearEffect.getFearSource(player.method_5667());
        if (sourceId == null) {
            return null;
        }
        class_1297 source = world.method_66347(sourceId);
        if (!(source instanceof class_1309 livingSource) || !livingSource.method_5805()) {
            return null;
        }

        class_243 away = MCCompat.pos(player).method_1020(MCCompat.pos(livingSource));
        // A squared length under 0.0001 means the positions nearly coincide, so a fixed +x
        // direction is used instead of normalizing a near-zero vector.
        if (away.method_1027() < 0.0001) {
            away = new class_243(1.0, 0.0, 0.0);
        }
        return away.method_1029().method_1021(FEAR_PUSH_SPEED);
    }
}
