/*
 * Mixin-generated setter: casting an entity to this interface lets other code write its field_6008
 * timer directly.
 */
package heritage.mixin;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Access vanilla's per-tick damage invulnerability timer.
 */
@Mixin(class_1297.class)
public interface EntityDamageCooldownAccessor {
    @Accessor("field_6008")
    void heritage$setTimeUntilRegen(int value);
}
