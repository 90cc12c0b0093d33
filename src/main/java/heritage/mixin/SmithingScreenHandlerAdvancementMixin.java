/*
 * Before method_24923 runs its own body, passes the player and stack to
 * RpgAdvancements.grantSmithingCraft when the player is a class_3222; other class_1657 instances
 * get no grant.
 */
package heritage.mixin;

import heritage.rpg.RpgAdvancements;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_4862;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4862.class)
public abstract class SmithingScreenHandlerAdvancementMixin {
    @Inject(method = "method_24923", at = @At("HEAD"))
    private void heritage$grantAdvancementsForSmithing(class_1657 player, class_1799 stack, CallbackInfo ci) {
        if (player instanceof class_3222 serverPlayer) {
            RpgAdvancements.grantSmithingCraft(serverPlayer, stack);
        }
    }

}
