/*
 * Rewrites the effect-instance argument at the head of the hooked living-entity method, so the
 * rest of that method works with whatever MaskShiftLogic returns for this entity.
 */
package heritage.mixin;

import heritage.rpg.abilities.exorcist.MaskShiftLogic;

import net.minecraft.class_1293;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Входящие эффекты передаются в {@link MaskShiftLogic#halveIncomingIfNeeded} перед применением.
 */
@Mixin(class_1309.class)
public abstract class MaskShiftAddDebuffMixin {

	/**
	 * With argsOnly at HEAD, the returned instance replaces the parameter before the method body
	 * reads it.
	 */
	@ModifyVariable(method = "method_6092", at = @At("HEAD"), argsOnly = true)
	private class_1293 heritage$halveIncomingDebuff(class_1293 instance) {
		return MaskShiftLogic.halveIncomingIfNeeded((class_1309) (Object) this, instance);
	}
}
