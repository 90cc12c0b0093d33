/*
 * Extends bow release with draw-speed scaling and capstone arrow mastery. The tick count fed to
 * the pull calculation is raised by the class attack draw-speed bonus and lowered by any freeze
 * slow. For players with the capstone bonus, the ammo found at release is cached per UUID when it
 * is a capstone infinite arrow. At the end of the release, that cache entry is removed, and if the
 * pull reached 0.1, one arrow is refunded. Arrows shot by such players also get their velocity
 * scaled by 1.15, and while a capstone arrow is cached, their pickup type is changed.
 */
package heritage.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import heritage.api.ProjectileEnchantmentFlags;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.talents.one.CapstoneArrowUtil;
import heritage.talents.one.OneTalentBonuses;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1753.class)
public abstract class BowItemCapstoneMixin {

    @WrapOperation(
            method = "method_7840",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1753;method_7722(I)F"
            )
    )
    private float heritage$applyClassAttackBowDrawSpeed(int useTicks, Operation<Float> original, class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        // Only server players are rescaled; other users keep the raw tick count.
        if (user instanceof class_3222 player) {
            useTicks = heritage$scaleDrawTicks(player, useTicks);
        }
        return original.call(useTicks);
    }

    @Unique
    private static int heritage$scaleDrawTicks(class_3222 player, int useTicks) {
        // Example: bonus 0.25 and 20 ticks give round(25) = 25. A freeze slow of 0.4 then gives
        // round(25 * 0.6) = 15. A slow of 1 or more clamps the factor to 0, so the result is 0
        // ticks.
        float bonus = OneTalentBonuses.getClassAttackDrawSpeedBonus(player);
        if (bonus > 0.0f) {
            useTicks = Math.max(0, Math.round(useTicks * (1.0f + bonus)));
        }
        // Замедление от заморозки также замедляет натяжение лука.
        float freezeSlow = HeritageEnchantmentEffects
                .getFreezeSlowPenalty(player);
        if (freezeSlow > 0.0f) {
            useTicks = Math.max(0, Math.round(useTicks * Math.max(0.0f, 1.0f - freezeSlow)));
        }
        return useTicks;
    }

    @Unique
    private static final Map<UUID, class_1799> YOURMOD_PRE_BOW_AMMO = new ConcurrentHashMap<>();

    @Inject(method = "method_7840", at = @At("HEAD"))
    private void heritage$cacheBowAmmo(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks, CallbackInfoReturnable<Boolean> cir) {
        if (!(user instanceof class_3222 player)) return;
        if (!OneTalentBonuses.hasCapstoneArrowMasteryBonus(player)) return;
        class_1799 ammo = player.method_18808(stack);
        if (CapstoneArrowUtil.isCapstoneInfiniteArrow(ammo)) {
            YOURMOD_PRE_BOW_AMMO.put(player.method_5667(), ammo.method_7972());
        } else {
            // Removing here clears any entry left by an earlier call that never reached TAIL, so
            // ordinary ammo is never treated as cached.
            YOURMOD_PRE_BOW_AMMO.remove(player.method_5667());
        }
    }

    @Inject(method = "method_7840", at = @At("TAIL"))
    private void heritage$refundBowAmmo(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks, CallbackInfoReturnable<Boolean> cir) {
        if (!(user instanceof class_3222 player)) return;
        if (world.method_8608()) return;
        // The entry is removed before the other checks, so it is cleared even when no refund
        // follows.
        class_1799 cached = YOURMOD_PRE_BOW_AMMO.remove(player.method_5667());
        if (cached == null || cached.method_7960()) return;
        // When the player's field_7477 ability flag is set, no refund is made.
        if (player.method_31549().field_7477) return;
        // charge is the number of ticks held: total use time minus the remaining ticks, scaled as
        // in the pull wrapper.
        int charge = heritage$scaleDrawTicks(player, ((class_1753)(Object)this).method_7881(stack, user) - remainingUseTicks);
        float pull = class_1753.method_7722(charge);
        if (pull < 0.1F) return;
        CapstoneArrowUtil.refundOneArrow(player, cached);
    }

    @Inject(method = "method_7763", at = @At("TAIL"))
    private void heritage$boostBowArrowSpeed(class_1309 shooter, class_1676 projectile, int index, float speed, float divergence, float yaw, class_1309 target, CallbackInfo ci) {
        if (projectile instanceof ProjectileEnchantmentFlags flags) {
            // This runs for every shooter, before the player and capstone checks: a speed of 2.9
            // or more flags the projectile as a fully charged shot.
            flags.heritage$setFullyChargedShot(speed >= 2.9F);
        }
        if (!(shooter instanceof class_3222 player)) return;
        if (!OneTalentBonuses.hasCapstoneArrowMasteryBonus(player)) return;
        if (projectile instanceof class_1665 pe) {
            // Example: a velocity of length 3.0 becomes 3.45. The boost applies whether or not the
            // ammo was a capstone arrow.
            pe.method_18799(pe.method_18798().method_1021(1.15));
            // This uses get rather than remove, so the entry stays in place for the refund step at
            // the TAIL of method_7840.
            class_1799 cached = YOURMOD_PRE_BOW_AMMO.get(player.method_5667());
            if (CapstoneArrowUtil.isCapstoneInfiniteArrow(cached)) {
                ((PersistentProjectileEntityAccessor) pe).heritage$setPickupType(class_1665.class_1666.field_7592);
            }
        }
    }
}
