/*
 * After a projectile hits an entity on the server, plays precise-hit effects on the target and
 * sends a HUD toast to the owner. This happens only when the projectile isn't class_1685, is
 * flagged precise and is owned by a player.
 */
package heritage.mixin;

import heritage.api.PreciseHitFlag;
import heritage.api.PreciseHitUtil;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1685;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Показываем FX на сущности-цели только для точного выстрела.
 */
@Mixin(class_1665.class)
public abstract class PersistentProjectileEntityHitFxMixin {

	@Inject(method = "method_7454", at = @At("TAIL"))
	private void heritage$onEntityHitFx(class_3966 hit, CallbackInfo ci) {
		class_1665 self = (class_1665) (Object) this;
		if (self instanceof class_1685) return;
		if (self.method_73183().method_8608()) return;

		// The cast relies on PersistentProjectileEntityMixin implementing PreciseHitFlag on the
		// same projectile class.
		if (!((PreciseHitFlag) self).heritage$isPrecise()) return;

		var owner = self.method_24921();
		// A projectile with no owner, or with a non-player owner, shows no effects.
		if (owner instanceof class_1657 owningPlayer) {
			class_1297 target = hit.method_17782();
			PreciseHitUtil.playPreciseFx(target, owningPlayer);
			PreciseHitUtil.sendHudToast(owningPlayer);
		}
	}
}
