/*
 * Declares a client-only mixin on class_922 that has no members, so it adds nothing to that class.
 */
package heritage.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class LivingEntityRendererArcherStealthMixin {
}
