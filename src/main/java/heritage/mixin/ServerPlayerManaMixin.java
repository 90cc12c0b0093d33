/*
 * Overrides heritage$sync for class_3222 so that every mana change sends that player a
 * ManaSyncPayload carrying current and maximum mana. It also carries mana over when method_14203
 * copies state from an old player.
 */
package heritage.mixin;

import heritage.mana.ManaAccess;
import heritage.mana.ManaConfig;
import heritage.mana.ManaSyncPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerManaMixin implements ManaAccess {
    @Override
    public void heritage$sync() {
        class_3222 self = (class_3222)(Object)this;
        ServerPlayNetworking.send(self, new ManaSyncPayload(this.heritage$getMana(), this.heritage$getMaxMana()));
    }

    @Inject(method = "method_14203", at = @At("TAIL"))
    private void heritage$copyMana(class_3222 oldPlayer, boolean alive, CallbackInfo ci) {
        ManaAccess oldMana = (ManaAccess)(Object)oldPlayer;
        // The maximum is set first so the old mana is clamped to the configured value rather than
        // to the default 15. Old mana of 30 with a configured maximum of 40 keeps 30, where the
        // reverse order would cut it to 15. Both setters sync, so this method sends three
        // payloads.
        this.heritage$setMaxMana(ManaConfig.getMaxMana((class_3222)(Object)this));
        this.heritage$setMana(oldMana.heritage$getMana());
        this.heritage$sync();
    }
}
