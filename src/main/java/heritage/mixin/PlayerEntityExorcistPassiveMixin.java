/*
 * Wraps the damage call in class_1657's method_7324 to fire the exorcist shard passive after a
 * successful melee hit by a class_3222. Attackers that aren't class_3222, targets that aren't
 * class_1309 and friendly-fire-protected targets go straight to the original call with nothing
 * added. Otherwise the charge is read, damage is dealt, and the passive procs only if damage
 * landed, passive abilities aren't blocked, and the player's RPG data has class "exorcist" with
 * the shard unlocked.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.abilities.exorcist.ExorcistShardPassive;
import heritage.rpg.data.PlayerRpgData;
import heritage.util.FriendlyFireUtil;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1657.class)
public abstract class PlayerEntityExorcistPassiveMixin {

    @WrapOperation(
            method = "method_7324",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_64420(Lnet/minecraft/class_1282;F)Z")
    )
    private boolean heritage$exorcistPassiveMark(
            class_1297 target,
            class_1282 source,
            float amount,
            Operation<Boolean> original
    ) {
        if (!((Object) this instanceof class_3222 player)) {
            return original.call(target, source, amount);
        }
        if (!(target instanceof class_1309 livingTarget)) {
            return original.call(target, source, amount);
        }
        if (FriendlyFireUtil.isProtected(player, livingTarget)) {
            return original.call(target, source, amount);
        }

        // Attack cooldown has to be read before the hit resets it
        boolean fullyChargedAttack = player.method_7261(0.5F) >= 0.9F;
        boolean didDamage = original.call(target, source, amount);
        // A hit that deals no damage returns false and never procs the passive.
        if (!didDamage) {
            return false;
        }

        if (!RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) {
            PlayerRpgData data = RpgData.get(player);
            // The constant goes first in the equals call, so a null class id simply fails the
            // check.
            if ("exorcist".equals(data.getClassId()) && data.isExorcistShardUnlocked()) {
                ExorcistShardPassive.tryProc(player, livingTarget, fullyChargedAttack);
            }
        }
        return true;
    }
}
