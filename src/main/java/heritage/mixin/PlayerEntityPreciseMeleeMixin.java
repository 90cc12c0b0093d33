/*
 * Adds charge-scaled, additive melee damage and on-hit effects to server players (class_3222) of
 * class_1657. The HEAD hook on method_7324 resets the per-attack instance fields and works out
 * charge progress from a static per-UUID map of last attack ticks. The method_59903 hook then
 * replaces the damage with the additive formula and keeps a snapshot of target id, damage and
 * precise roll. The effects run at most once per attack, through the attackEffectsHandled flag,
 * either after method_75199 or as a fallback at the TAIL of method_7324. That TAIL always records
 * the attack tick and ends the WeaponTypePassives attack.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import heritage.api.PreciseHitUtil;
import heritage.astral_armor.AstralArmorEvents;
import heritage.combat.HeritageDamageFormula;
import heritage.combat.WeaponAbilityDamage;
import heritage.enchant.EchoStrikeEnchantmentScheduler;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.rpg.abilities.exorcist.ExorcistPassiveMark;
import heritage.rpg.abilities.fox_rogue.FoxRogueAttackContext;
import heritage.rpg.abilities.fox_rogue.FoxRogueNumbnessPassive;
import heritage.rpg.abilities.samurai.SamuraiCriticalMarkPassive;
import heritage.rpg.abilities.samurai.SamuraiDamageContext;
import heritage.talents.one.ClassAttackTalentHooks;
import heritage.talents.one.ClassExperienceUtil;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;
import heritage.weapon.WeaponTypePassives;
import heritage.weapon.spirit_spear.SpiritSpearDelayedHit;
import heritage.weapon.spirit_spear.SpiritSpearItem;
import heritage.weapon.spirit_spear.SpiritSpearManaCompat;
import heritage.weapon.spirit_spear.SpiritSpearState;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerEntityPreciseMeleeMixin {

    /**
     * Added to the bonus multiplier sum, not multiplied on its own, so a falling critical adds 25
     * percentage points beside every other bonus.
     */
    private static final float FALLING_CRITICAL_DAMAGE_BONUS = 0.25f;

    /**
     * Shared by every player and kept between attacks; the method_7324 TAIL writes the current
     * tick here, and the next attack measures its charge from it.
     */
    private static final Map<UUID, Long> HERITAGE_LAST_MELEE_ATTACK_TICK = new ConcurrentHashMap<>();

    @Unique
    private boolean heritage$lastMeleePrecise;

    @Unique
    private boolean heritage$attackEffectsHandled;

    @Unique
    private boolean heritage$lastMeleeFullyCharged;

    @Unique
    private float heritage$lastMeleeChargeProgress = 1F;

    @Unique
    private float heritage$lastMeleeChargeDamageMultiplier = 1F;

    @Unique
    private int heritage$lastMeleeTargetId = -1;

    @Unique
    private float heritage$lastMeleeDamage;

    @Unique
    private boolean heritage$targetHadSamuraiMarkAtAttackStart;

    /**
     * Runs before any damage is worked out, so every field the later hooks read starts this attack
     * in a known state.
     */
    @Inject(method = "method_7324", at = @At("HEAD"))
    private void heritage$resetMeleeAttackEffectState(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        heritage$attackEffectsHandled = false;
        heritage$lastMeleePrecise = false;
        heritage$lastMeleeTargetId = target != null ? target.method_5628() : -1;
        heritage$lastMeleeDamage = 0F;
        heritage$targetHadSamuraiMarkAtAttackStart = false;
        if (self instanceof class_3222 player) {
            if (target instanceof class_1309 livingTarget) {
                // Recorded before damage, so the mark consumption in computeAdditiveMeleeDamage
                // depends only on whether the mark existed when the swing began.
                heritage$targetHadSamuraiMarkAtAttackStart =
                        SamuraiCriticalMarkPassive.hasOwnedMark(player, livingTarget);
            }
            long now = player.method_51469().method_75260();
            // A player with no entry counts as having attacked 1000 ticks ago, so the first attack
            // is fully charged unless the recharge time is longer than that.
            long lastAttackTick = HERITAGE_LAST_MELEE_ATTACK_TICK.getOrDefault(player.method_5667(), now - 1000L);
            // Clamped to at least 1 so the division below never uses zero.
            double rechargeTicks = Math.max(1D, player.method_7279());
            // For example, 5 ticks since the last attack with a 10-tick recharge gives 0.5, which
            // the next line turns into 0.2 + 0.25 * 0.8 = 0.4.
            heritage$lastMeleeChargeProgress = (float) Math.max(0D, Math.min(1D, (now - lastAttackTick) / rechargeTicks));
            heritage$lastMeleeChargeDamageMultiplier = 0.2f + heritage$lastMeleeChargeProgress * heritage$lastMeleeChargeProgress * 0.8f;
            // 0.9 progress already counts as fully charged; its multiplier is 0.2 + 0.81 * 0.8 =
            // 0.848, not 1.
            heritage$lastMeleeFullyCharged = heritage$lastMeleeChargeProgress >= 0.90f;
            // An active Fox Rogue context overrides the measured charge and makes the swing count
            // as a full one.
            if (FoxRogueAttackContext.isActive(player, target)) {
                heritage$lastMeleeChargeProgress = 1F;
                heritage$lastMeleeChargeDamageMultiplier = 1F;
                heritage$lastMeleeFullyCharged = true;
            }
            // The last argument is false when the Fox Rogue context is active, and
            // WeaponTypePassives also gets the raw elapsed ticks and recharge time.
            WeaponTypePassives.beginMeleeAttack(player, target, heritage$lastMeleeFullyCharged, now - lastAttackTick, rechargeTicks, !FoxRogueAttackContext.isActive(player, target));
        } else {
            // Players other than class_3222 get the minimum charge, so they never count as fully
            // charged and never reach the charged effect path.
            heritage$lastMeleeChargeProgress = 0F;
            heritage$lastMeleeChargeDamageMultiplier = 0.2f;
            heritage$lastMeleeFullyCharged = false;
        }
    }

    /**
     * Replaces the return value of method_59903 and records a snapshot that
     * heritage$hasDamageSnapshot and the effect hooks read later in the same attack.
     */
    @ModifyReturnValue(method = "method_59903", at = @At("RETURN"))
    private float heritage$modifyMeleeDamage(float original, class_1297 target, float baseDamage, class_1282 damageSource) {
        class_1657 self = (class_1657) (Object) this;
        // Clears the effect flags and retargets the snapshot on each call, so the snapshot always
        // matches the last damage computed.
        heritage$lastMeleePrecise = false;
        heritage$attackEffectsHandled = false;
        heritage$lastMeleeTargetId = target != null ? target.method_5628() : -1;
        heritage$lastMeleeDamage = Math.max(0F, original);
        if (self instanceof class_3222 player && target instanceof class_1309 livingTarget) {
            class_1799 stack = player.method_6047();
            boolean fallingCritical = heritage$lastMeleeFullyCharged && isFallingCritical(player);
            boolean spiritSpearSecondStrike = heritage$isSpiritSpearSecondStrike(player, stack);
            // The precise roll only happens on a fully charged swing; an uncharged one is never
            // precise and makes no roll.
            boolean precise = heritage$lastMeleeFullyCharged
                && PreciseHitUtil.rollPreciseMelee(player);
            if (precise) {
                heritage$lastMeleePrecise = true;
            }
            float amount = heritage$computeAdditiveMeleeDamage(player, livingTarget, stack, Math.max(0F, original),
                precise, fallingCritical, spiritSpearSecondStrike);
            // The weapon type passive sees the total after all additive bonuses, the charge
            // multiplier and the dullness penalty.
            amount = WeaponTypePassives.modifyPrimaryMeleeDamage(player, livingTarget, stack, amount);
            WeaponTypePassives.recordCalculatedPrimaryMeleeDamage(player, livingTarget, amount);
            heritage$lastMeleeDamage = Math.max(0F, amount);
            return amount;
        }
        // Non-server players and non-living targets keep the damage that method_59903 returned.
        return original;
    }

    @Inject(method = "method_75199", at = @At("TAIL"))
    private void heritage$afterMeleeTargetDamaged(class_1297 target, class_1799 stack, class_1282 damageSource,
                                                 boolean runEnchantmentEffects, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (self instanceof class_3222 player && target instanceof class_1309 livingTarget) {
            // Effects only run for the entity whose damage the method_59903 hook last computed;
            // hits on any other entity are ignored here.
            if (target.method_5628() != heritage$lastMeleeTargetId) {
                return;
            }
            heritage$runMeleeAttackEffects(player, livingTarget, stack, Math.max(0F, heritage$lastMeleeDamage),
                heritage$lastMeleePrecise);
        }
    }

    /**
     * Fallback for a fully charged swing on a living target whose effects the method_75199 hook
     * did not run.
     */
    @Inject(method = "method_7324", at = @At("TAIL"))
    private void heritage$forceMeleeAttackEffectsFallback(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (!(self instanceof class_3222 player)) {
            return;
        }
        try {
            if (heritage$attackEffectsHandled
                || !heritage$lastMeleeFullyCharged
                || !(target instanceof class_1309 livingTarget)) {
                return;
            }
            class_1799 stack = player.method_6047();
            boolean hasDamageSnapshot = heritage$hasDamageSnapshot(target);
            // Without a snapshot this is the raw attribute value, not scaled by charge, and the
            // precise roll below is made fresh.
            float hitDamage = hasDamageSnapshot
                ? Math.max(0F, heritage$lastMeleeDamage)
                : Math.max(0F, (float) player.method_45325(class_5134.field_23721));
            boolean precise = hasDamageSnapshot ? heritage$lastMeleePrecise : PreciseHitUtil.rollPreciseMelee(player);
            heritage$runMeleeAttackEffects(player, livingTarget, stack, hitDamage, precise);
        } finally {
            // In finally, so the tick is recorded and the attack ended even on the early returns
            // above or if an effect throws.
            HERITAGE_LAST_MELEE_ATTACK_TICK.put(player.method_5667(), player.method_51469().method_75260());
            WeaponTypePassives.endMeleeAttack(player);
        }
    }

    /** True when the damage hook took a positive snapshot of this attack's hit on the target. */
    @Unique
    private boolean heritage$hasDamageSnapshot(class_1297 target) {
        // A snapshot counts only when it is for this target and its damage was positive, so a
        // computed zero counts as no snapshot.
        return target.method_5628() == heritage$lastMeleeTargetId && heritage$lastMeleeDamage > 0F;
    }

    @Unique
    private void heritage$runMeleeAttackEffects(class_3222 player, class_1309 livingTarget, class_1799 stack,
                                                float hitDamage, boolean precise) {
        // The flag is set before any effect runs, so a second call in the same attack, whether
        // nested or from the fallback, returns at once.
        if (heritage$attackEffectsHandled) {
            return;
        }
        heritage$attackEffectsHandled = true;
        // An uncharged swing only gets these four effects: no bonus damage, talents, experience,
        // echo strike, precise feedback or Spirit Spear follow-up.
        if (!heritage$lastMeleeFullyCharged) {
            HeritageEnchantmentEffects.tryApplyWeakening(player, livingTarget, stack);
            HeritageEnchantmentEffects.tryApplyMeleeStun(player, livingTarget, stack);
            HeritageEnchantmentEffects.applyDesolator(livingTarget, player, stack);
            FoxRogueNumbnessPassive.tryProcFromMeleeAttack(player, livingTarget);
            return;
        }
        boolean snapshotDamage = heritage$hasDamageSnapshot(livingTarget);
        boolean fallingCritical = isFallingCritical(player);
        boolean spiritSpearSecondStrike = heritage$isSpiritSpearSecondStrike(player, stack);
        float vanillaChargedBaseline = heritage$getVanillaChargedBaseline(player);
        // Parsed as snapshot ? precise : (charged && roll); charged is always true past the early
        // return, so the fallback always rolls fresh.
        boolean effectivePrecise = snapshotDamage ? precise : heritage$lastMeleeFullyCharged
            && PreciseHitUtil.rollPreciseMelee(player);
        // The fallback recomputes damage from the charged baseline; the recomputation can consume
        // the Samurai mark and the Astral Armor ready bonus, so it only runs when there is no
        // snapshot.
        float effectDamage = snapshotDamage ? hitDamage : heritage$computeAdditiveMeleeDamage(
            player, livingTarget, stack, vanillaChargedBaseline, effectivePrecise, fallingCritical, spiritSpearSecondStrike);
        // The damage hook's snapshot is what the hit already dealt. Without one (the fallback), the
        // hit dealt the charged attribute baseline, and the part of effectDamage above it follows as
        // a separate hit: for example, 8.7 desired against a 6 baseline adds 2.7.
        heritage$applyMissingBonusDamage(player, livingTarget, effectDamage,
            heritage$hasDamageSnapshot(livingTarget) ? hitDamage : vanillaChargedBaseline);
        // Called whatever effectDamage is, including zero.
        WeaponMeleePassiveHooks.afterSuccessfulMeleeHit(player, livingTarget, effectDamage, effectivePrecise);
        // Every effect below needs positive damage, so a hit whose bonuses clamp the damage to
        // zero grants no experience, talents or on-hit procs.
        if (effectDamage > 0F) {
            ClassAttackTalentHooks.onWeaponAttack(player);
            ClassExperienceUtil.grantMeleeHit(player, effectivePrecise, fallingCritical);
            ExorcistPassiveMark.tryApplyFromSuccessfulHit(player, livingTarget, effectDamage, false);
            HeritageEnchantmentEffects.healVampirism(player, livingTarget, effectDamage, stack);
            HeritageEnchantmentEffects.applyFreeze(player, livingTarget, stack);
            HeritageEnchantmentEffects.tryApplyWeakening(player, livingTarget, stack);
            HeritageEnchantmentEffects.tryApplyMeleeStun(player, livingTarget, stack);
            HeritageEnchantmentEffects.applyDesolator(livingTarget, player, stack);
            FoxRogueNumbnessPassive.tryProcFromMeleeAttack(player, livingTarget);
            EchoStrikeEnchantmentScheduler.trySchedule(player, livingTarget, stack,
                effectDamage, effectivePrecise, fallingCritical);
        }
        if (effectivePrecise) {
            PreciseHitUtil.sendHudToast(player);
            PreciseHitUtil.playPreciseFx(livingTarget, player);
        }
        // Checks the stack passed in, which on the method_75199 path is the hook's stack rather
        // than the current main hand.
        if (stack.method_7909() instanceof SpiritSpearItem) {
            heritage$afterSpiritSpearMeleeHit(player, livingTarget, effectDamage);
        }
    }

    @Unique
    private static void heritage$afterSpiritSpearMeleeHit(class_3222 player, class_1309 target, float hitDamage) {
        // Every Spirit Spear hit burns 1 mana on the target; on the third strike it also schedules
        // a delayed hit of WeaponAbilityDamage.melee at 0.65 with a delay argument of 6. The hit
        // is recorded last, so the third strike check sees the state from before this hit.
        long now = player.method_51469().method_75260();
        SpiritSpearManaCompat.burnMana(target, 1F);
        if (SpiritSpearState.isThirdStrike(player, now) && player.method_51469() instanceof class_3218 world) {
            float magicDamage = WeaponAbilityDamage.melee(player, target, player.method_6047(), 0.65F, 0, false);
            SpiritSpearDelayedHit.schedule(world, target, player, magicDamage, 6);
        }
        SpiritSpearState.recordSuccessfulMeleeHit(player, now);
    }

    /**
     * Attribute damage times the charge multiplier; for example, an attribute of 10 at progress
     * 0.5 gives 10 * 0.4 = 4.
     */
    @Unique
    private float heritage$getVanillaChargedBaseline(class_3222 player) {
        float baseAttackDamage = Math.max(0F, (float) player.method_45325(class_5134.field_23721));
        return baseAttackDamage * Math.max(0F, heritage$lastMeleeChargeDamageMultiplier);
    }

    /**
     * All bonuses are summed into one multiplier and applied once: base * charge * (1 + sum), for
     * example 6 * 1 * (1 + 0.1 + 0.25 + 0.1) = 8.7. The Samurai mark and the Astral Armor ready
     * bonus are consumed here, so each call has side effects.
     */
    @Unique
    private float heritage$computeAdditiveMeleeDamage(class_3222 player, class_1309 target, class_1799 stack,
                                                      float fallbackAmount, boolean precise, boolean fallingCritical,
                                                      boolean spiritSpearSecondStrike) {
        FoxRogueAttackContext.State pounce = FoxRogueAttackContext.get(player, target);
        float base = pounce == null
            ? HeritageDamageFormula.withMeleeFlatDamage(player, HeritageDamageFormula.getCleanMeleeBaseDamage(player, stack, fallbackAmount))
            : HeritageDamageFormula.computeMeleeAbilityAttackBase(player, target, stack, fallbackAmount,
                pounce.baseAbilityDamage(), pounce.weaponDamageMultiplier());
        float bonusMultiplier = HeritageDamageFormula.getConstantMeleeAttackBonus(player)
                + HeritageDamageFormula.getConditionalAttackBonus(player, target);
        if (heritage$lastMeleeFullyCharged && fallingCritical) bonusMultiplier += FALLING_CRITICAL_DAMAGE_BONUS;
        if (spiritSpearSecondStrike) bonusMultiplier += 0.20F;
        if (precise) bonusMultiplier += OneTalentBonuses.getPreciseDamageMultiplier(player);
        bonusMultiplier += WeaponTypePassives.getDirectMeleeAttackBonusMultiplier(player, target, stack);
        boolean consumedMark = false;
        // The mark is only consumed for the target recorded at the start of the attack that had an
        // owned mark then, and only counts when it gives a positive bonus.
        if (target != null
            && heritage$targetHadSamuraiMarkAtAttackStart
            && target.method_5628() == heritage$lastMeleeTargetId) {
            float markBonus = SamuraiCriticalMarkPassive.consumeMarkAndGetBonusMultiplier(player, target);
            if (markBonus > 0F) {
                bonusMultiplier += markBonus;
                consumedMark = true;
            }
        }
        if (target != null) {
            bonusMultiplier += AstralArmorEvents.consumeReadyAttackBonusMultiplier(player, target);
        }
        // Always written, including false, so the Samurai attack mixin reads this computation's
        // result and not one left over from an earlier hit.
        SamuraiDamageContext.setMeleeMarkConsumed(consumedMark);
        // Pounce attacks are not scaled by the attack charge.
        float chargeMultiplier = pounce == null ? Math.max(0F, heritage$lastMeleeChargeDamageMultiplier) : 1F;
        float amount = base
            * chargeMultiplier
            * Math.max(0F, 1F + bonusMultiplier);
        // Negative bonus sums clamp the total at zero before the dullness penalty is applied last.
        return HeritageEnchantmentEffects.applyDullnessDamagePenalty(stack, Math.max(0F, amount));
    }

    @Unique
    private static boolean heritage$isSpiritSpearSecondStrike(class_3222 player, class_1799 stack) {
        if (!(stack.method_7909() instanceof SpiritSpearItem)) return false;
        return SpiritSpearState.isSecondStrike(player, player.method_51469().method_75260());
    }

    /**
     * Zeros the target's regen timer and hurt times, so the bonus hit that follows straight after
     * the main hit is not absorbed by its damage cooldown.
     */
    @Unique
    private static void heritage$resetDamageCooldown(class_1309 target) {
        if (target == null) return;
        ((EntityDamageCooldownAccessor) target).heritage$setTimeUntilRegen(0);
        ((LivingEntityHurtTimeAccessor) target).heritage$setHurtTime(0);
        ((LivingEntityHurtTimeAccessor) target).heritage$setMaxHurtTime(0);
    }

    @Unique
    private static void heritage$applyMissingBonusDamage(class_3222 player, class_1309 target, float desiredDamage, float alreadyDealtBaseline) {
        // A 0.01 tolerance skips tiny differences from float rounding; null player or target does
        // nothing.
        if (player == null || target == null || desiredDamage <= alreadyDealtBaseline + 0.01F) return;
        float bonusDamage = Math.max(0F, desiredDamage - Math.max(0F, alreadyDealtBaseline));
        if (bonusDamage <= 0.01F) return;
        heritage$resetDamageCooldown(target);
        // Dealt while WeaponMeleePassiveHooks.weaponPassivesSuppressed is active, as a separate
        // hit from the player through the method_48802 damage source.
        WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
            MCCompat.damage(target, player.method_48923().method_48802(player), bonusDamage)
        );
    }

    @Unique
    private static boolean isFallingCritical(class_3222 player) {
        // Needs a positive field_6017 value, not being on the ground and none of the other five
        // player states, including the field_5919 effect; the Samurai attack mixin makes the same
        // check.
        return player.field_6017 > 0D
            && !player.method_24828()
            && !player.method_6101()
            && !player.method_5799()
            && !player.method_6059(class_1294.field_5919)
            && !player.method_5765()
            && !player.method_5624();
    }
}
