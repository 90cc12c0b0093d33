/*
 * Wraps the method_64420 call inside method_7324 so Samurai passives react to a melee hit that
 * actually dealt damage. The call passes through untouched unless the attacker is a server player
 * of the samurai class with a combat rank, the target is living and unprotected, and neither
 * suppression nor an ability block is active. After a successful hit it reads and clears the
 * mark-consumed flag that the damage computation set, then feeds the echo strike scheduler and the
 * critical mark passive.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.abilities.samurai.SamuraiCriticalMarkPassive;
import heritage.rpg.abilities.samurai.SamuraiDamageContext;
import heritage.rpg.abilities.samurai.SamuraiEchoStrikeScheduler;
import heritage.rpg.data.PlayerRpgData;
import heritage.util.FriendlyFireUtil;

import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1657.class)
public abstract class PlayerEntitySamuraiAttackMixin {

    @WrapOperation(
        method = "method_7324",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_64420(Lnet/minecraft/class_1282;F)Z")
    )
    private boolean heritage$samuraiMeleeEffects(class_1297 target, class_1282 source, float amount, Operation<Boolean> original) {
        if (!((Object) this instanceof class_3222 player)) {
            return original.call(target, source, amount);
        }

        if (!(target instanceof class_1309 livingTarget)) {
            return original.call(target, source, amount);
        }

        // не накладываем пассивы Самурая на защищённых существ
        if (FriendlyFireUtil.isProtected(player, livingTarget)) {
            return original.call(target, source, amount);
        }

        // Skip nested passive triggers while samurai damage is suppressed
        if (SamuraiDamageContext.isSuppressed()) {
            return original.call(target, source, amount);
        }

        // Skip when passive abilities are blocked
        if (RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) {
            return original.call(target, source, amount);
        }

        PlayerRpgData data = RpgData.get(player);
        // Samurai passives only fire for the samurai class
        if (!"samurai".equals(data.getClassId())) {
            return original.call(target, source, amount);
        }
        // Ranks are clamped to 0 through 5; when both are 0 no Samurai passive applies, and the
        // hit passes through.
        int echoRank = Math.min(5, Math.max(0, data.getRank("heritage:samurai_echo_strikes")));
        int markRank = Math.min(5, Math.max(0, data.getRank("heritage:samurai_critical_mark")));
        boolean hasAnySamuraiCombat = echoRank > 0 || markRank > 0;

        if (!hasAnySamuraiCombat) {
            return original.call(target, source, amount);
        }

        // The hit runs first; the passives below only react to its result.
        boolean didDamage = original.call(target, source, amount);
        if (!didDamage) {
            // The flag is still cleared on a failed hit so it cannot carry over to a later attack.
            SamuraiDamageContext.consumeMeleeMarkConsumed();
            return false;
        }

        boolean consumedMark = SamuraiDamageContext.consumeMeleeMarkConsumed();
        // Gets the amount passed to method_64420, and the falling critical check runs after the
        // hit has landed.
        SamuraiEchoStrikeScheduler.onSuccessfulMeleeAttack(player, livingTarget, amount, heritage$isFallingCritical(player));
        SamuraiCriticalMarkPassive.afterSuccessfulMeleeAttack(player, livingTarget, consumedMark);
        return true;
    }

    /**
     * The same conditions as the falling critical check in the precise melee mixin: positive
     * field_6017 and none of the listed player states.
     */
    private static boolean heritage$isFallingCritical(class_3222 player) {
        return player.field_6017 > 0D
            && !player.method_24828()
            && !player.method_6101()
            && !player.method_5799()
            && !player.method_6059(class_1294.field_5919)
            && !player.method_5765()
            && !player.method_5624();
    }
}
