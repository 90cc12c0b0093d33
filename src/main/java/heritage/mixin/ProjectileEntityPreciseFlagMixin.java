/*
 * Adds a per-instance precise flag to every class_1676, read and written through PreciseHitFlag;
 * it starts false and changes only through heritage$setPrecise.
 */
package heritage.mixin;

import heritage.api.PreciseHitFlag;

import net.minecraft.class_1676;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_1676.class)
public abstract class ProjectileEntityPreciseFlagMixin implements PreciseHitFlag {
    @Unique
    private boolean heritage$precise;

    @Override
    public boolean heritage$isPrecise() {
        return this.heritage$precise;
    }

    @Override
    public void heritage$setPrecise(boolean value) {
        this.heritage$precise = value;
    }
}
