/*
 * Cancels three class_3244 packet handlers, method_12065, method_12046 and method_12062, while the
 * handler's player has NECROTIC_STUN_ENTRY. All three delegate to heritage$cancelIfStunned. That
 * method calls method_6075 when method_6115 is true and then cancels.
 */
package heritage.mixin;

import heritage.ModEffects;

import net.minecraft.class_2824;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerStunInteractionMixin {

	/**
	 * The shadowed player of this handler. The shared check tolerates it being null.
	 */
	@Shadow
	public class_3222 field_14140;

	@Inject(method = "method_12065", at = @At("HEAD"), cancellable = true)
	private void heritage$blockStunnedItemUse(class_2886 packet, CallbackInfo ci) {
		heritage$cancelIfStunned(ci);
	}

	@Inject(method = "method_12046", at = @At("HEAD"), cancellable = true)
	private void heritage$blockStunnedBlockUse(class_2885 packet, CallbackInfo ci) {
		heritage$cancelIfStunned(ci);
	}

	@Inject(method = "method_12062", at = @At("HEAD"), cancellable = true)
	private void heritage$blockStunnedEntityUse(class_2824 packet, CallbackInfo ci) {
		heritage$cancelIfStunned(ci);
	}

	private void heritage$cancelIfStunned(CallbackInfo ci) {
		// When the player or ModEffects.NECROTIC_STUN_ENTRY is still null, nothing is blocked.
		if (this.field_14140 == null || ModEffects.NECROTIC_STUN_ENTRY == null) {
			return;
		}
		// Off the server thread the packet is handed to the server thread and this check runs again there.
		if (!this.field_14140.method_51469().method_8503().method_18854()) {
			return;
		}
		if (!this.field_14140.method_6059(ModEffects.NECROTIC_STUN_ENTRY)) {
			return;
		}

		// method_6075 runs only when method_6115 is true. The packet is dropped either way.
		if (this.field_14140.method_6115()) {
			this.field_14140.method_6075();
		}
		ci.cancel();
	}
}
