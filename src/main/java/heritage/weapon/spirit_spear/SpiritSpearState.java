/*
 * Tracks per-player spear timers and a three-step melee combo in memory, keyed by UUID and cleared
 * when the server stops. All times are absolute ticks compared with a now value supplied by the
 * caller. recordSuccessfulMeleeHit advances the combo 0→1→2→0. Each read first calls
 * cleanupIfExpired, which resets a combo left idle for more than 100 ticks. After the first and
 * second hits, an extra-attack lock lasts 1.2 and 1.4 times a normal recharge.
 */
package heritage.weapon.spirit_spear;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1657;
import net.minecraft.class_5134;

public final class SpiritSpearState {
    public static final long COMBO_RESET_TICKS = 100L; // 5s
    /**
     * Entries are created on first access and are removed only by the server-stop clear.
     */
    private static final Map<UUID, Data> DATA = new ConcurrentHashMap<>();

    static {
        // Each save has its own world clock, so ticks stored under a stopped server are dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> DATA.clear());
    }

    private SpiritSpearState() {
    }

    public static final class Data {
        public int comboStep = 0; // 0 = next is 1st, 1 = next is 2nd, 2 = next is 3rd (then reset)
        /**
         * Sits far in the past, so the elapsed time since the last hit is always large for a fresh
         * entry.
         */
        public long lastSuccessfulHitTick = -9999;
        public long extraAttackLockUntilTick = 0;
        public long throwLockUntilTick = 0;
        public long activeCooldownUntilTick = 0;
    }

    private static Data get(class_1657 player) {
        return DATA.computeIfAbsent(player.method_5667(), id -> new Data());
    }

    public static void cleanupIfExpired(class_1657 player, long now) {
        Data d = get(player);
        // With comboStep 1 and the last hit at tick 100, now 200 keeps the combo (100 is not
        // greater than 100), while now 201 resets it.
        if (d.comboStep > 0 && now - d.lastSuccessfulHitTick > COMBO_RESET_TICKS) {
            resetCombo(player);
        }
    }

    public static void resetCombo(class_1657 player) {
        Data d = get(player);
        d.comboStep = 0;
        d.lastSuccessfulHitTick = -9999;
        d.extraAttackLockUntilTick = 0;
    }

    /** 0 = premier coup, 1 = deuxième coup, 2 = troisième coup */
    public static int getComboStep(class_1657 player, long now) {
        cleanupIfExpired(player, now);
        return get(player).comboStep;
    }

    public static boolean isSecondStrike(class_1657 player, long now) {
        return getComboStep(player, now) == 1;
    }

    public static boolean isThirdStrike(class_1657 player, long now) {
        return getComboStep(player, now) == 2;
    }

    /**
     * Appelé après un hit joueur validé.
     */
    public static void recordSuccessfulMeleeHit(class_1657 player, long now) {
        cleanupIfExpired(player, now);
        Data d = get(player);

        // The third hit wraps to step 0 and clears the lock, so the next hit starts a fresh combo.
        if (d.comboStep == 0) {
            d.comboStep = 1;
            d.extraAttackLockUntilTick = now + getSecondStrikeRechargeTicks(player);
        } else if (d.comboStep == 1) {
            d.comboStep = 2;
            d.extraAttackLockUntilTick = now + getThirdStrikeRechargeTicks(player);
        } else {
            d.comboStep = 0;
            d.extraAttackLockUntilTick = 0;
        }

        d.lastSuccessfulHitTick = now;
    }

    public static boolean isExtraAttackLockActive(class_1657 player, long now) {
        cleanupIfExpired(player, now);
        // Strict comparison: the lock ends exactly at the stored tick.
        return now < get(player).extraAttackLockUntilTick;
    }

    public static long getSecondStrikeRechargeTicks(class_1657 player) {
        // +20% de temps de recharge par rapport à un coup normal.
        double attackSpeed = Math.max(0.1D, player.method_45325(class_5134.field_23723));
        double fullRechargeTicks = 20.0D / attackSpeed;
        // Never shorter than one tick.
        return Math.max(1L, (long) Math.ceil(fullRechargeTicks * 1.20D));
    }

    public static long getThirdStrikeRechargeTicks(class_1657 player) {
        // +40% de temps de recharge par rapport à un coup normal.
        double attackSpeed = Math.max(0.1D, player.method_45325(class_5134.field_23723));
        double fullRechargeTicks = 20.0D / attackSpeed;
        // At 1.9 speed: 10.53 times 1.4 ≈ 14.74, rounded up to 15 ticks.
        return Math.max(1L, (long) Math.ceil(fullRechargeTicks * 1.40D));
    }

    public static void setThrowLock(class_1657 player, long now, int ticks) {
        get(player).throwLockUntilTick = now + ticks;
    }

    public static boolean isThrowLocked(class_1657 player, long now) {
        // True from the set tick up to, but not including, now + ticks.
        return now < get(player).throwLockUntilTick;
    }

    public static void setActiveCooldown(class_1657 player, long now, int ticks) {
        get(player).activeCooldownUntilTick = now + ticks;
    }

    public static boolean isActiveOnCooldown(class_1657 player, long now) {
        return now < get(player).activeCooldownUntilTick;
    }

    public static int getActiveCooldownRemainingTicks(class_1657 player, long now) {
        // Clamped at zero, so an expired cooldown reads 0, never a negative value.
        return (int) Math.max(0L, get(player).activeCooldownUntilTick - now);
    }
}
