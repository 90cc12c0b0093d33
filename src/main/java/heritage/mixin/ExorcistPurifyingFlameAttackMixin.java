/*
 * Hooks the head of method_64397 on living entities and returns the incoming damage amount as it
 * came, both when the damage source's attacker is a class_3222 and when it is not.
 */
package heritage.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1309.class)
public abstract class ExorcistPurifyingFlameAttackMixin {

    @ModifyVariable(method = "method_64397", at = @At("HEAD"), argsOnly = true)
    private float heritage$keepExorcistBattleHymnDamageUnchanged(float amount, class_3218 world, class_1282 source) {
        if (!(source.method_5529() instanceof class_3222)) {
            return amount;
        }
        return amount;
    }
}
