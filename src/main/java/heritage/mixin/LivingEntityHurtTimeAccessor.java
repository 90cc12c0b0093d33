/*
 * Generates setters that write field_6235 and field_6254 of class_1309 directly from other code.
 */
package heritage.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1309.class)
public interface LivingEntityHurtTimeAccessor {
    @Accessor("field_6235")
    void heritage$setHurtTime(int hurtTime);

    @Accessor("field_6254")
    void heritage$setMaxHurtTime(int maxHurtTime);
}
