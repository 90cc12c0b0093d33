/*
 * Adds a client-only boolean to class_10055 that is exposed through the ArcherStealthRenderState
 * getter and setter; it stays false until something sets it.
 */
package heritage.mixin;

import heritage.client.ArcherStealthRenderState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Environment(EnvType.CLIENT)
@Mixin(class_10055.class)
public abstract class PlayerEntityRenderStateArcherStealthMixin implements ArcherStealthRenderState {

    @Unique
    private boolean heritage$archerFullyInvisible;

    @Override
    public boolean heritage$isArcherFullyInvisible() {
        return heritage$archerFullyInvisible;
    }

    @Override
    public void heritage$setArcherFullyInvisible(boolean value) {
        heritage$archerFullyInvisible = value;
    }
}
