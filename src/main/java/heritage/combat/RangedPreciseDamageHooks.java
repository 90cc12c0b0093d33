/*
 * Adjusts damage that a class_3222 deals through a class_1665 projectile, and keeps bookkeeping
 * for it on each thread. A nesting counter on each thread marks code running between
 * beginPersistentProjectileWrap and endPersistentProjectileWrap. While that counter is above zero,
 * modifyIncomingProjectileDamage returns the amount unchanged. Each adjusted amount is stored in a
 * map on each thread, keyed by the projectile's method_5628 value.
 * consumeRecordedProjectileHitDamage removes that entry and returns it, so each stored amount is
 * read at most once. Each begin call should be paired with an end call on the same thread.
 */
package heritage.combat;

import heritage.api.PreciseHitFlag;
import heritage.astral_armor.AstralArmorEvents;
import heritage.enchant.HeritageEnchantmentEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1685;
import net.minecraft.class_3222;

public final class RangedPreciseDamageHooks {
    /**
     * Nesting depth of wrap calls. It is a ThreadLocal, so each thread counts on its own and
     * starts at 0.
     */
    private static final ThreadLocal<Integer> PROJECTILE_WRAP_DEPTH = ThreadLocal.withInitial(() -> 0);
    /**
     * Last recorded final damage for each method_5628 key. A second record for the same key
     * overwrites the first.
     */
    private static final ThreadLocal<Map<Integer, Float>> LAST_PROJECTILE_HIT_DAMAGE =
        ThreadLocal.withInitial(HashMap::new);

    private RangedPreciseDamageHooks() {
    }

    public static void beginPersistentProjectileWrap() {
        PROJECTILE_WRAP_DEPTH.set(PROJECTILE_WRAP_DEPTH.get() + 1);
    }

    public static void endPersistentProjectileWrap() {
        // An extra end call at depth 0 gives -1, which also clears the value. The depth therefore
        // never goes below 0, and remove() makes the next get() return the initial 0.
        int next = PROJECTILE_WRAP_DEPTH.get() - 1;
        if (next <= 0) {
            PROJECTILE_WRAP_DEPTH.remove();
        } else {
            PROJECTILE_WRAP_DEPTH.set(next);
        }
    }

    public static boolean isInsidePersistentProjectileWrap() {
        return PROJECTILE_WRAP_DEPTH.get() > 0;
    }

    public static void recordProjectileHitDamage(class_1665 projectile, float damage) {
        // Zero or negative damage is never stored, which matches consume treating such values as
        // absent.
        if (projectile == null || damage <= 0.0F) {
            return;
        }

        LAST_PROJECTILE_HIT_DAMAGE.get().put(projectile.method_5628(), damage);
    }

    public static Optional<Float> consumeRecordedProjectileHitDamage(class_1665 projectile) {
        if (projectile == null) {
            return Optional.empty();
        }

        Map<Integer, Float> values = LAST_PROJECTILE_HIT_DAMAGE.get();
        // Removing the entry makes this a read-once value. Dropping the empty map frees this
        // thread's slot, and the next get() builds a fresh HashMap.
        Float value = values.remove(projectile.method_5628());
        if (values.isEmpty()) {
            LAST_PROJECTILE_HIT_DAMAGE.remove();
        }

        return value == null || value <= 0.0F ? Optional.empty() : Optional.of(value.floatValue());
    }

    public static float modifyIncomingProjectileDamage(class_1309 target, class_1282 source, float amount) {
        if (amount <= 0.0F || target == null || source == null || RangedPreciseDamageHooks.isInsidePersistentProjectileWrap()) {
            return amount;
        }
        if (source.method_5526() instanceof class_1665 projectile) {
            // class_1685 projectiles keep their original amount, even when a class_3222 is behind
            // them.
            if (projectile instanceof class_1685) {
                return amount;
            }
            if (source.method_5529() instanceof class_3222 player) {
                // A hit counts as precise only when the projectile implements PreciseHitFlag and
                // reports true.
                boolean precise = projectile instanceof PreciseHitFlag flag && flag.heritage$isPrecise();
                float extraAdditiveBonus = 0.0F;
                // Only class_1667 projectiles add the ready-attack bonus to the additive bonus,
                // which otherwise stays 0.
                if (projectile instanceof class_1667) {
                    extraAdditiveBonus += AstralArmorEvents.consumeReadyAttackBonusMultiplier(player, target);
                }
                float finalAmount = HeritageDamageFormula.computeProjectileDamage(
                    player,
                    target,
                    amount,
                    precise,
                    extraAdditiveBonus
                );
                // Штраф затупления по предмету в основной руке.
                finalAmount = HeritageEnchantmentEffects.applyDullnessDamagePenalty(player.method_6047(), finalAmount);
                // The value is recorded after the dullness penalty, so a later consume returns
                // exactly what this method returns.
                RangedPreciseDamageHooks.recordProjectileHitDamage(projectile, finalAmount);
                return finalAmount;
            }
        }
        return amount;
    }
}
