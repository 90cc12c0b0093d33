/*
 * Exposes the projectile's pickup-type field setter and two of its methods, one taking a byte and
 * one returning an item stack, to code that casts a projectile to this interface.
 */
package heritage.mixin;

import net.minecraft.class_1665;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1665.class)
public interface PersistentProjectileEntityAccessor {
	@Accessor("field_7572")
	void heritage$setPickupType(class_1665.class_1666 pickupType);

	@Invoker("method_7451")
	void heritage$invokeSetPierceLevel(byte pierceLevel);

	@Invoker("method_7445")
	class_1799 heritage$invokeAsItemStack();
}
