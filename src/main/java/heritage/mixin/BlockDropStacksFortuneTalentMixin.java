/*
 * Hooks the static drop routine method_9511 in two ways. At its head, when a server player breaks
 * a block in a server world and HeritageCurseEffects says rewards should be suppressed, the call
 * is cancelled so nothing is dropped. Separately, the first class_1799 argument, the tool, is
 * replaced with whatever OreTalentBreakContext.applyFortuneToDropTool returns, so the drop logic
 * sees that tool instead.
 */
package heritage.mixin;

import heritage.enchant.HeritageCurseEffects;
import heritage.talents.one.OreTalentBreakContext;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Misfortune отменяет {@link class_2248#method_9511} для player break. Fortune обрабатывается в
 * {@link #heritage$applyFortuneTalentToDropTool} через runtime fortune boost для ore talent.
 */
@Mixin(class_2248.class)
public abstract class BlockDropStacksFortuneTalentMixin {
    @Inject(
            method = "method_9511",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void heritage$suppressDropsForMisfortune(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_2586 blockEntity,
            class_1297 entity,
            class_1799 tool,
            CallbackInfo ci
    ) {
        // Calls in client worlds, and calls with a null or non-player entity, fall through and
        // drop as usual.
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }

        if (!(entity instanceof class_3222 player)) {
            return;
        }

        // Misfortune подавляет дроп блока.
        if (HeritageCurseEffects.shouldSuppressBlockRewards(serverWorld, player, pos, tool)) {
            ci.cancel();
        }
    }

    /** Ore talent — runtime fortune boost в drop tool. */
    @ModifyVariable(
            method = "method_9511",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private static class_1799 heritage$applyFortuneTalentToDropTool(class_1799 tool) {
        // There is no world or player check here, so this swap applies to every call.
        // OreTalentBreakContext alone decides whether the tool changes.
        return OreTalentBreakContext.applyFortuneToDropTool(tool);
    }
}
