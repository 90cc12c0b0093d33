/*
 * Wraps the damage call inside class_1665's method_7454 so each projectile hit is rescaled, given
 * a new damage source when needed, and followed by on-hit effects. When the owner from
 * method_24921 is a class_3222, the damage goes through HeritageDamageFormula with the crossbow
 * power, astral armor and bow distance bonuses. For any other owner, a precise flag only adds
 * PreciseHitUtil's bonus. The original call runs between begin and end markers on
 * RangedPreciseDamageHooks. Vampirism, stun, freeze, weakening, experience, exorcist and numbness
 * hooks run only when that call returns true, and health plus absorption is sampled before and
 * after it to measure the damage actually taken.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import heritage.api.PreciseHitFlag;
import heritage.api.PreciseHitUtil;
import heritage.api.ProjectileEnchantmentFlags;
import heritage.api.WeaponTypeProjectileFlags;
import heritage.astral_armor.AstralArmorEvents;
import heritage.combat.HeritageDamageFormula;
import heritage.combat.RangedPreciseDamageHooks;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.entity.EliteSkeletonEntity;
import heritage.entity.FoxRogueIllusionEntity;
import heritage.rpg.abilities.exorcist.ExorcistPassiveMark;
import heritage.rpg.abilities.fox_rogue.FoxRogueNumbnessPassive;
import heritage.talents.one.ClassAttackTalentHooks;
import heritage.talents.one.ClassExperienceUtil;
import heritage.talents.one.OneTalentState;
import heritage.talents.one.PvpExperienceUtil;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponTypePassives;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1685;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1665.class)
public abstract class PersistentProjectileEntityPreciseDamageMixin {

    @WrapOperation(
            method = "method_7454",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_64420(Lnet/minecraft/class_1282;F)Z")
    )
    private boolean heritage$preciseProjectileDamage(
            class_1297 target,
            class_1282 source,
            float amount,
            Operation<Boolean> original,
            class_3966 hitResult
    ) {
        class_1665 self = (class_1665) (Object) this;
        boolean precise = self instanceof PreciseHitFlag flag && flag.heritage$isPrecise();
        ProjectileEnchantmentFlags enchantmentFlags = self instanceof ProjectileEnchantmentFlags flags ? flags : null;
        // Protected player-owned hits skip every change here: the untouched source and amount go
        // to the original call, and because this returns early no bonuses, effects or experience
        // follow.
        if (self.method_24921() instanceof class_3222 serverPlayer && target instanceof class_1309 livingTarget && FriendlyFireUtil.isProtected(serverPlayer, livingTarget)) {
            return original.call(target, source, amount);
        }
        // An illusion's shot at a target its owner protects deals nothing at all: the original
        // call is skipped and false is returned, unlike the player case above, which still deals
        // vanilla damage.
        if (self.method_24921() instanceof FoxRogueIllusionEntity illusion && target instanceof class_1309 livingTarget) {
            class_3222 ownerPlayer = illusion.getOwnerPlayer();
            if (ownerPlayer != null && FriendlyFireUtil.isProtected(ownerPlayer, livingTarget)) {
                return false;
            }
        }
        float finalAmount = amount;
        // Keeps the amount from before the formula (after crossbow power, for players) so the
        // numbness passive later scales from base damage rather than the boosted final figure.
        float rangedAbilityBaseAmount = amount;
        class_1309 attackTarget = target instanceof class_1309 living ? living : null;
        if (self.method_24921() instanceof class_3222 serverPlayer) {
            float projectileBaseAmount = amount;
            if (enchantmentFlags != null && enchantmentFlags.heritage$getCrossbowPowerLevel() > 0) {
                projectileBaseAmount = HeritageEnchantmentEffects.applyPowerLevel(projectileBaseAmount, enchantmentFlags.heritage$getCrossbowPowerLevel());
            }
            float extraAdditiveBonus = 0.0F;
            // Both additive bonuses are summed into extraAdditiveBonus, which the formula receives
            // separately from the base amount and the precise flag; the astral bonus is asked for
            // only for class_1667 or class_1685 projectiles that hit a living target.
            if (((Object) self instanceof class_1667 || (Object) self instanceof class_1685) && attackTarget != null) {
                extraAdditiveBonus += AstralArmorEvents.consumeReadyAttackBonusMultiplier(serverPlayer, attackTarget);
            }
            if (self instanceof WeaponTypeProjectileFlags bowFlags && bowFlags.heritage$hasBowDistanceDamage()) {
                extraAdditiveBonus += WeaponTypePassives.getBowDistanceDamageBonus(bowFlags.heritage$getBowTravelDistance());
            }
            rangedAbilityBaseAmount = projectileBaseAmount;
            finalAmount = HeritageDamageFormula.computeProjectileDamage(serverPlayer, attackTarget, projectileBaseAmount, precise, extraAdditiveBonus);
            // The dullness penalty is applied after the formula, to the item from method_6047, so
            // it scales the fully boosted amount.
            finalAmount = HeritageEnchantmentEffects.applyDullnessDamagePenalty(serverPlayer.method_6047(), finalAmount);
        } else if (precise) {
            finalAmount = PreciseHitUtil.applyBonus(finalAmount);
        }
        class_1282 finalSource = source;
        // With magical spectrum, the source is rebuilt from the owner's method_48923 factory with
        // the projectile and the owner as arguments. The player check looks at both method_6047
        // and method_6079 items, while the illusion check looks only at method_6047; otherwise the
        // vanilla source is kept.
        if (self.method_24921() instanceof class_3222 serverPlayer
                && HeritageEnchantmentEffects.hasHeldMagicalSpectrum(serverPlayer.method_6047(), serverPlayer.method_6079())) {
            finalSource = serverPlayer.method_48923().method_48815(self, serverPlayer);
        } else if (self.method_24921() instanceof FoxRogueIllusionEntity illusion
                && HeritageEnchantmentEffects.hasMagicalSpectrum(illusion.method_6047())) {
            finalSource = illusion.method_48923().method_48815(self, illusion);
        }
        class_1309 livingTargetForEnchantments = attackTarget;
        // Sampled before the damage call; a null target gives 0 here and after, so its measured
        // damage taken is 0.
        float targetHealthBefore = heritage$getEffectiveHealth(livingTargetForEnchantments);
        // The try/finally makes sure the end marker runs even if the original call throws, so
        // RangedPreciseDamageHooks is not left in the wrapped state for later damage.
        RangedPreciseDamageHooks.beginPersistentProjectileWrap();
        boolean didDamage;
        try {
            didDamage = original.call(target, finalSource, finalAmount);
        } finally {
            RangedPreciseDamageHooks.endPersistentProjectileWrap();
        }
        if (didDamage) {
            // Records the amount passed to the call, not the health actually lost.
            RangedPreciseDamageHooks.recordProjectileHitDamage(self, finalAmount);
        }
        if (didDamage && self.method_24921() instanceof EliteSkeletonEntity eliteSkeleton && livingTargetForEnchantments != null) {
            HeritageEnchantmentEffects.applyStunningShot(livingTargetForEnchantments, eliteSkeleton);
        }
        if (didDamage && self.method_24921() instanceof FoxRogueIllusionEntity illusion && livingTargetForEnchantments != null) {
            // Example: 20 health plus 4 absorption before and 14 plus 0 after gives 10 taken; the
            // clamp at zero keeps any healing during the hit from giving negative vampirism.
            float targetDamageTaken = Math.max(0.0F, targetHealthBefore - heritage$getEffectiveHealth(livingTargetForEnchantments));
            // The illusion path reads hasStunningShot directly and applies no weakening, unlike
            // the player path below.
            if (enchantmentFlags != null) {
                HeritageEnchantmentEffects.healVampirism(illusion, livingTargetForEnchantments, targetDamageTaken, enchantmentFlags.heritage$getVampirismLevel());
                if (enchantmentFlags.heritage$hasStunningShot()) {
                    HeritageEnchantmentEffects.applyStunningShot(livingTargetForEnchantments, illusion);
                }
                if (enchantmentFlags.heritage$isFullyChargedShot()) {
                    HeritageEnchantmentEffects.applyFreeze(illusion, livingTargetForEnchantments, enchantmentFlags.heritage$getFreezeLevel());
                }
            }
            // onSuccessfulRangedHit runs only when method_73183 yields a class_3218.
            if (self.method_73183() instanceof class_3218 serverWorld) {
                illusion.onSuccessfulRangedHit(serverWorld, livingTargetForEnchantments, finalAmount);
            }
        }
        if (didDamage && self.method_24921() instanceof class_3222 serverPlayer) {
            if (livingTargetForEnchantments != null) {
                float targetDamageTaken = Math.max(0.0F, targetHealthBefore - heritage$getEffectiveHealth(livingTargetForEnchantments));
                if (enchantmentFlags != null) {
                    HeritageEnchantmentEffects.healVampirism(serverPlayer, livingTargetForEnchantments, targetDamageTaken, enchantmentFlags.heritage$getVampirismLevel());
                    if (heritage$shouldApplyStunningShot(self, enchantmentFlags)) {
                        HeritageEnchantmentEffects.applyStunningShot(livingTargetForEnchantments, serverPlayer);
                    }
                    if (enchantmentFlags.heritage$isFullyChargedShot()) {
                        HeritageEnchantmentEffects.applyFreeze(serverPlayer, livingTargetForEnchantments, enchantmentFlags.heritage$getFreezeLevel());
                    }
                    HeritageEnchantmentEffects.tryApplyWeakening(serverPlayer, livingTargetForEnchantments, enchantmentFlags.heritage$getWeakeningLevel());
                }
            }
            // These run on every successful player-owned hit, even against a target that isn't a
            // class_1309; the exorcist helper checks for a living target itself.
            ClassAttackTalentHooks.onWeaponAttack(serverPlayer);
            ClassExperienceUtil.grantRangedHit(serverPlayer, precise);
            grantCombatPvpExperience(serverPlayer, precise);
            tryApplyExorcistBanishment(serverPlayer, target, self, finalAmount);
            if (livingTargetForEnchantments != null) {
                FoxRogueNumbnessPassive.tryProcFromRangedAttack(serverPlayer, livingTargetForEnchantments, rangedAbilityBaseAmount);
            }
        }
        if (didDamage && precise) {
            class_1297 owner = self.method_24921();
            if (owner instanceof class_1657 player) {
                PreciseHitUtil.sendHudToast(player);
            }
            ((PreciseHitFlag) self).heritage$setPrecise(false);
        }
        return didDamage;
    }

    /**
     * Returns true whenever the stunning shot flag is set, whether or not the crossbow flag is
     * also set.
     */
    private static boolean heritage$shouldApplyStunningShot(class_1665 projectile, ProjectileEnchantmentFlags flags) {
        if (!flags.heritage$hasStunningShot()) {
            return false;
        }
        if (flags.heritage$isStunningShotCrossbow()) {
            return true;
        }
        return true;
    }

    // Health plus absorption, used to measure the damage actually taken
    private static float heritage$getEffectiveHealth(class_1309 entity) {
        return entity == null ? 0.0F : entity.method_6032() + entity.method_6067();
    }

    /**
     * Never marks from class_1685 projectiles; otherwise it passes the final amount, clamped to at
     * least zero, rather than the health lost.
     */
    private static void tryApplyExorcistBanishment(class_3222 player, class_1297 target, class_1665 projectile, float finalAmount) {
        if ((Object) projectile instanceof class_1685) {
            return;
        }
        if (target instanceof class_1309 livingTarget) {
            ExorcistPassiveMark.tryApplyFromSuccessfulHit(player, livingTarget, Math.max(0.0F, finalAmount), true);
        }
    }

    /**
     * Sums the combat hit amount and, for precise hits, the precise amount; with 2 and 3, a
     * precise hit adds 5. A sum of zero or less adds nothing, and the player is synced only when
     * addPvpExperience returns true.
     */
    private static void grantCombatPvpExperience(class_3222 player, boolean precise) {
        if (MCCompat.server(player) == null) {
            return;
        }
        int experience = PvpExperienceUtil.getCombatHitPvpExperience();
        if (precise) {
            experience += PvpExperienceUtil.getPreciseHitPvpExperience();
        }
        if (experience <= 0) {
            return;
        }
        OneTalentState state = OneTalentState.get(MCCompat.server(player));
        if (state.addPvpExperience(player, experience)) {
            state.sync(player);
        }
    }
}
