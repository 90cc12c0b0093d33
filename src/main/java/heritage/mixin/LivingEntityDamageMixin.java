/*
 * Attaches three hooks to method_64397 of class_1309. A HEAD inject returns false for players that
 * ReturnScrollState reports as invulnerable. A HEAD ModifyVariable runs the incoming amount
 * through a fixed chain of multipliers and hooks, applies RPG defenses itself, and returns the
 * final value. A RETURN inject passes the call's boolean result to HeritageMeleeAttackHooks. The
 * steps in the chain run in a set order, so moving one changes what the later steps see.
 */
package heritage.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1613;
import net.minecraft.class_1634;
import net.minecraft.class_1639;
import net.minecraft.class_1642;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityDamageMixin {

    /**
     * Отменяет входящий урон для игрока, которого {@code ReturnScrollState} считает неуязвимым.
     *
     * <p>Проверка выполняется в начале метода, до любой обработки урона.
     * Для мобов и других существ этот mixin не меняет штатное поведение урона.
     */
    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void heritage$cancelConsumableInvulnerability(
            class_3218 world,
            class_1282 source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        class_1309 self = (class_1309) (Object) this;
        // Only class_3222 instances are checked; other entities fall through to normal handling.
        if (self instanceof class_3222 player
                && heritage.consumable.ReturnScrollState.isInvulnerable(player)) {
            cir.setReturnValue(false);
        }
    }

    @ModifyVariable(
            method = "method_64397",
            at = @At("HEAD"),
            argsOnly = true
    )
    private float heritage$modifyIncomingDamage(float amount, class_3218 world, class_1282 source) {
        class_1309 self = (class_1309) (Object) this;

        // Retaliation damage from elite zombies skips every later step, including the defenses
        // applied at the end.
        if (heritage.entity.EliteZombieEntity.isRetaliationDamage(source))
            return amount;

        // The multiplier is given the attacker from method_5529, or null when the source itself is
        // null.
        amount *= heritage.effects.ExorcistWeaknessEffect.getOutgoingDamageMultiplier(source == null ? null : source.method_5529());

        // A 10-point hit from one of the four attacker classes listed in the helper becomes 8.
        amount *= heritage$getVanillaMobDamageMultiplier(source);

        amount = heritage.combat.HeritageMeleeAttackHooks.modifyIncomingMeleeDamage(self, world, source, amount);

        amount = heritage.combat.RangedPreciseDamageHooks.modifyIncomingProjectileDamage(self, source, amount);

        // При нанесении отложенного урона Легиона остальные модификаторы и защита не применяются.
        if (heritage.rpg.abilities.valkyrie.ValkyrieLegionBuffs.isApplyingDelayedDamage())
            return amount;

        // These four adjustments apply only to players and run in this order, each taking the
        // previous result.
        if (self instanceof net.minecraft.class_3222 player) {
            amount *= heritage.rpg.abilities.valkyrie.ValkyrieGuardBuffs.incomingDamageMultiplier(player);
            amount = heritage.rpg.abilities.fox_rogue.FoxRogueOpportunistPassive.modifyIncomingDamage(player, amount);
            amount *= heritage.mob_scaling.MobScaling.getOutgoingDamageMultiplier(source, player);
            amount = heritage.astral_armor.AstralArmorEvents.onIncomingDamage(player, source, amount);
        }

        // For deferral, the split is made on the estimated damage after defenses, then converted
        // back to a raw amount, because applyRpgDefenses runs later on the raw value. Example:
        // deferPct 0.25 and an estimate of 20 stores 5 as delayed damage and then looks up the raw
        // amount that yields 15.
        float deferPct = heritage.rpg.abilities.valkyrie.ValkyrieLegionBuffs.getActiveDeferPct(self);
        if (deferPct > 0.0F) {
            float fullFinalDamage = heritage.rpg.combat.HeritageDamageSystem.estimateFinalDamageAfterRpgDefenses(self, source, amount);
            float delayedFinalDamage = fullFinalDamage * deferPct;
            float immediateFinalDamage = fullFinalDamage - delayedFinalDamage;
            // When the delayed share is 0, the amount is left unchanged and nothing is stored.
            if (delayedFinalDamage > 0.0F) {
                heritage.rpg.abilities.valkyrie.ValkyrieLegionBuffs.addDelayedFinalDamage(self, delayedFinalDamage);
                amount = heritage.rpg.combat.HeritageDamageSystem.findRawAmountForFinalDamage(self, source, immediateFinalDamage, amount);
            }
        }

        // Elite resistance is applied to the raw amount after any deferral and before defenses.
        if (self instanceof heritage.entity.EliteZombieEntity eliteZombie)
            amount = eliteZombie.modifyIncomingDamageForEliteResistance(source, amount);
        else if (self instanceof heritage.entity.EliteSkeletonEntity eliteSkeleton)
            amount = eliteSkeleton.modifyIncomingDamageForEliteResistance(source, amount);

        // Defenses are applied here, so the value returned is the final damage. capImmortalDamage
        // then limits it for entities it covers.
        float finalAmount = heritage.rpg.combat.HeritageDamageSystem.applyRpgDefenses(self, source, amount);
        return heritage.rpg.abilities.valkyrie.ValkyrieLegionBuffs.capImmortalDamage(self, source, finalAmount);
    }

    @Inject(method = "method_64397", at = @At("RETURN"))
    private void heritage$afterIncomingDamage(
            class_3218 world,
            class_1282 source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // The hook receives the boolean result that method_64397 is returning.
        heritage.combat.HeritageMeleeAttackHooks.afterIncomingMeleeDamage((class_1309) (Object) this, world, source, cir.getReturnValue());
    }

    /**
     * Returns 1.0 for a null source, for an illusion attacker, and for any attacker not in the
     * four listed classes; the listed classes return 0.80. The illusion test runs first, so an
     * illusion attacker is never reduced, whatever its class.
     */
    private static float heritage$getVanillaMobDamageMultiplier(class_1282 source) {
        if (source == null)
            return 1.0F;

        class_1297 attacker = source.method_5529();
        if (attacker instanceof heritage.entity.FoxRogueIllusionEntity)
            return 1.0F;
        if (attacker instanceof class_1642
                || attacker instanceof class_1613
                || attacker instanceof class_1639
                || attacker instanceof class_1634)
            return 0.80F;

        return 1.0F;
    }
}
