/*
 * At the start of method_12066, cancels handling of a class_2846 packet whose action is
 * field_12969 when the stack from method_6047 of the connection's player is DANZLEIF_AND_TYRFING,
 * so the original handler never runs for it. Packets with any other action are processed normally.
 */
package heritage.mixin;

import heritage.ModItems;

import net.minecraft.class_2846;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerSwapBlockMixin {
    @Shadow
    @Final
    public class_3222 field_14140;

    @Inject(method = "method_12066", at = @At("HEAD"), cancellable = true)
    private void heritage$blockSwapHands(class_2846 packet, CallbackInfo ci) {
        if (packet.method_12363() != class_2846.class_2847.field_12969) {
            return;
        }

        if (this.field_14140.method_6047().method_31574(ModItems.DANZLEIF_AND_TYRFING)) {
            ci.cancel();
        }
    }
}
