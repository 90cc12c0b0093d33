/*
 * Client-only first-person counterpart built on a cancellable head hook on method_3228, which
 * handles one hand per call. It takes over drawing for the hand holding DANZLEIF_AND_TYRFING, and
 * for an empty class_1268.field_5810 hand while the main hand holds it, drawing a netherite sword
 * through heritage$renderOneSword. Under ARCHER_FULL_INVIS the call is cancelled for every hand,
 * so nothing is drawn. The sword path reuses the target's own shadowed transform and item-draw
 * methods between method_22903 and method_22909.
 */
package heritage.mixin;

import heritage.ModEffects;
import heritage.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {
    @Unique
    private static final class_1799 HERITAGE$NETHERITE_SWORD_RENDER_STACK = new class_1799(class_1802.field_22022);

    /**
     * Shadow declarations bind to the target class's own methods, so their names and parameter
     * lists must match it exactly.
     */
    @Shadow
    protected abstract void method_3224(class_4587 matrices, class_1306 arm, float equipProgress);

    @Shadow
    protected abstract void method_3217(class_4587 matrices, class_1306 arm, float swingProgress);

    @Shadow
    protected abstract void method_3233(
            class_1309 entity,
            class_1799 stack,
            class_811 renderMode,
            class_4587 matrices,
            class_11659 queue,
            int light
    );

    @Inject(method = "method_3228", at = @At("HEAD"), cancellable = true)
    private void heritage$renderDanzleifTyrfingAsDualNetheriteSwords(
            class_742 player,
            float tickProgress,
            float pitch,
            class_1268 hand,
            float swingProgress,
            class_1799 stack,
            float equipProgress,
            class_4587 matrices,
            class_11659 queue,
            int light,
            CallbackInfo ci
    ) {
        // Checked before the sword cases, so invisibility wins even when a sword would be drawn.
        if (player.method_6059(ModEffects.ARCHER_FULL_INVIS)) {
            ci.cancel();
            return;
        }

        boolean mainHasDanzleifTyrfing = player.method_6047().method_31574(ModItems.DANZLEIF_AND_TYRFING);
        // The main-hand case tests the stack passed in for this hand, not a fresh lookup.
        if (hand == class_1268.field_5808 && stack.method_31574(ModItems.DANZLEIF_AND_TYRFING)) {
            ci.cancel();
            heritage$renderOneSword(player, hand, swingProgress, equipProgress, matrices, queue, light);
            return;
        }

        // An off-hand slot holding anything keeps the unmodified rendering.
        if (hand == class_1268.field_5810 && stack.method_7960() && mainHasDanzleifTyrfing) {
            ci.cancel();
            heritage$renderOneSword(player, hand, swingProgress, equipProgress, matrices, queue, light);
        }
    }

    @Unique
    private void heritage$renderOneSword(
            class_742 player,
            class_1268 hand,
            float swingProgress,
            float equipProgress,
            class_4587 matrices,
            class_11659 queue,
            int light
    ) {
        // The main hand maps to the player's main arm and the off hand to its opposite, so if
        // method_6068 returns field_6182 the main-hand sword takes the left branch: field_4321
        // mode and a negative shift.
        class_1306 arm = heritage$armForHand(player, hand);
        boolean left = arm == class_1306.field_6182;

        matrices.method_22903();
        method_3224(matrices, arm, equipProgress);
        method_3217(matrices, arm, swingProgress);
        // Shifts the sword 0.02 along x, with the sign flipped for the left arm so the two sides
        // mirror each other.
        matrices.method_22904(left ? -0.02 : 0.02, 0.0, 0.0);

        class_811 renderMode = left ? class_811.field_4321 : class_811.field_4322;
        method_3233(player, HERITAGE$NETHERITE_SWORD_RENDER_STACK, renderMode, matrices, queue, light);
        // Pops what method_22903 pushed, so the transforms above do not carry into later drawing.
        matrices.method_22909();
    }

    @Unique
    private static class_1306 heritage$armForHand(class_742 player, class_1268 hand) {
        class_1306 mainArm = player.method_6068();
        return hand == class_1268.field_5808 ? mainArm : mainArm.method_5928();
    }
}
