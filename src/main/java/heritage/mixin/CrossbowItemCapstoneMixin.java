/*
 * Changes crossbow behaviour. For server players, the draw time from method_7775 is scaled by
 * class-attack and freeze-slow factors. Every projectile shot through method_7763 that implements
 * ProjectileEnchantmentFlags is flagged as fully charged. Players with the capstone arrow mastery
 * bonus get faster arrows and a refund of capstone infinite ammo. For the refund, method_7840's
 * head caches each player's charged state and a method_7972 copy of the capstone ammo by UUID. The
 * tail removes both entries and refunds one arrow only when the crossbow went from uncharged to
 * charged.
 */
package heritage.mixin;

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
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1764.class)
public abstract class CrossbowItemCapstoneMixin {
    @Inject(method = "method_7775", at = @At("RETURN"), cancellable = true)
    private static void heritage$applyClassAttackCrossbowDrawSpeed(
            class_1799 stack,
            class_1309 user,
            CallbackInfoReturnable<Integer> cir
    ) {
        if (user instanceof class_3222 player) {
            float bonus = OneTalentBonuses.getClassAttackDrawSpeedBonus(player);
            if (bonus > 0.0F) {
                // Example: 25 ticks with a 0.25 bonus becomes round(25 / 1.25) = 20, and Math.max
                // keeps every result at 1 tick or more.
                int original = Math.max(1, cir.getReturnValue());
                cir.setReturnValue(Math.max(1, Math.round(original / (1.0F + bonus))));
            }
            float freezeSlow = HeritageEnchantmentEffects.getFreezeSlowPenalty(player);
            if (freezeSlow > 0.0F) {
                // This builds on the previous result: 20 ticks with a 0.2 penalty becomes round(20
                // / 0.8) = 25. The 0.01 floor keeps the divisor positive when the penalty reaches
                // 1 or more, capping the slowdown at a factor of 100.
                int current = Math.max(1, cir.getReturnValue());
                cir.setReturnValue(Math.max(1, Math.round(current / Math.max(0.01F, 1.0F - freezeSlow))));
            }
        }
    }

    /**
     * Concurrent and keyed by player UUID; the head of method_7840 writes these entries and its
     * tail removes them.
     */
    @Unique
    private static final Map<UUID, class_1799> YOURMOD_PRE_CROSSBOW_AMMO = new ConcurrentHashMap<>();
    @Unique
    private static final Map<UUID, Boolean> YOURMOD_PRE_CROSSBOW_CHARGED = new ConcurrentHashMap<>();

    @Inject(method = "method_7763", at = @At("TAIL"))
    private void heritage$boostCrossbowArrowSpeed(
            class_1309 shooter,
            class_1676 projectile,
            int index,
            float speed,
            float divergence,
            float yaw,
            class_1309 target,
            CallbackInfo ci
    ) {
        // The flag is set before any shooter check, so shots by non-player shooters are flagged
        // too.
        if (projectile instanceof ProjectileEnchantmentFlags flags) {
            flags.heritage$setFullyChargedShot(true);
        }
        if (!(shooter instanceof class_3222 player)) {
            return;
        }
        if (!OneTalentBonuses.hasCapstoneArrowMasteryBonus(player)) {
            return;
        }
        if (projectile instanceof class_1665 persistentProjectile) {
            // Capstone reward: +15% speed for any player-fired crossbow arrow projectile.
            persistentProjectile.method_18799(persistentProjectile.method_18798().method_1021(1.15D));
            // The shot comes on a later use, after the tail of method_7840 has removed the cache,
            // so the arrow's own stack tells which ammo was loaded and refunded.
            class_1799 loadedAmmo = ((PersistentProjectileEntityAccessor) (Object) persistentProjectile).heritage$invokeAsItemStack();
            // Only arrows from capstone infinite ammo get pickup type field_7592; other arrows
            // keep theirs.
            if (CapstoneArrowUtil.isCapstoneInfiniteArrow(loadedAmmo)) {
                ((PersistentProjectileEntityAccessor) (Object) persistentProjectile).heritage$setPickupType(class_1665.class_1666.field_7592);
            }
        }
    }

    @Inject(method = "method_7840", at = @At("HEAD"))
    private void heritage$cacheCrossbowAmmo(
            class_1799 stack,
            class_1937 world,
            class_1309 user,
            int remainingUseTicks,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (!(user instanceof class_3222 player)) {
            return;
        }
        if (!OneTalentBonuses.hasCapstoneArrowMasteryBonus(player)) {
            return;
        }
        // The charged state is read before the original method runs, so the tail can tell a fresh
        // charge from a crossbow that was already charged.
        YOURMOD_PRE_CROSSBOW_CHARGED.put(player.method_5667(), class_1764.method_7781(stack));
        class_1799 ammo = player.method_18808(stack);
        // Only capstone infinite ammo is cached; other ammo clears any entry left from an earlier
        // use.
        if (CapstoneArrowUtil.isCapstoneInfiniteArrow(ammo)) {
            YOURMOD_PRE_CROSSBOW_AMMO.put(player.method_5667(), ammo.method_7972());
        } else {
            YOURMOD_PRE_CROSSBOW_AMMO.remove(player.method_5667());
        }
    }

    @Inject(method = "method_7840", at = @At("TAIL"))
    private void heritage$refundCrossbowAmmo(
            class_1799 stack,
            class_1937 world,
            class_1309 user,
            int remainingUseTicks,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (!(user instanceof class_3222 player) || world.method_8608()) {
            return;
        }
        // Both entries are removed before the other checks so none reaches a later use; only the
        // method_8608 return above leaves them in place.
        class_1799 cachedAmmo = YOURMOD_PRE_CROSSBOW_AMMO.remove(player.method_5667());
        // Comparing with Boolean.TRUE treats a missing entry, which comes back as null, as not
        // charged.
        boolean wasCharged = YOURMOD_PRE_CROSSBOW_CHARGED.remove(player.method_5667()) == Boolean.TRUE;
        if (cachedAmmo == null || cachedAmmo.method_7960()) {
            return;
        }
        // No refund is given when the field_7477 flag of the player's method_31549 is set.
        if (player.method_31549().field_7477) {
            return;
        }
        // If the crossbow was already charged at the head, this use is not treated as a load, and
        // nothing is refunded.
        if (wasCharged) {
            return;
        }
        // Only refund when this use actually left the crossbow charged.
        if (!class_1764.method_7781(stack)) {
            return;
        }
        CapstoneArrowUtil.refundOneArrow(player, cachedAmmo);
    }
}
