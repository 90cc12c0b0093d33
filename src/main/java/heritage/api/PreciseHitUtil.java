package heritage.api;

import heritage.enchant.HeritageEnchantmentEffects;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Precise Hit helper:
 * - melee jump-crit style proc
 * - ranged proc
 * - shared toast enqueue/tick dispatch
 */
public final class PreciseHitUtil {

    private static final float BASE_MELEE_CHANCE = 0.20f;
    private static final float JUMP_MELEE_BONUS = 0.10f;

    private static final float BASE_RANGED_CHANCE = 0.25f;

    private static final long TOAST_DURATION_TICKS = 20L;

    /**
     * Player UUID mapped to the server tick at which that player's action-bar toast is cleared.
     */
    private static final Map<UUID, Long> TOAST_CLEAR_TICK = new ConcurrentHashMap<>();

    private static boolean initialized = false;

    private PreciseHitUtil() {
    }

    /**
     * Registers required tick hooks for toast dispatch.
     */
    public static void init() {
        // Repeated init calls must not register the tick hook a second time.
        if (initialized) {
            return;
        }
        initialized = true;

        ServerTickEvents.END_SERVER_TICK.register(PreciseHitUtil::tick);
    }

    /**
     * Dispatches pending toast-clear ticks.
     *
     * @param server active server
     */
    public static void tick(MinecraftServer server) {
        long now = server.method_3780();

        // Entries whose clear tick is still ahead are kept. Due entries are always removed, even
        // when the player is no longer online.
        TOAST_CLEAR_TICK.entrySet().removeIf(entry -> {
            if (entry.getValue() > now) {
                return false;
            }

            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player != null) {
                // Empty text in the action bar replaces the toast.
                player.method_7353(class_2561.method_43473(), true);
            }
            return true;
        });
    }

    /**
     * Rolls a melee precise proc using player's current status.
     *
     * @param attacker attacking player
     * @return true when precise proc succeeds
     */
    public static boolean rollPreciseMelee(class_3222 attacker) {
        return rollPreciseMelee(attacker, 1f);
    }

    /**
     * Rolls a melee precise proc with an additional multiplier on the final chance.
     *
     * @param attacker attacking player
     * @param chanceMultiplier additional multiplier applied to the computed chance
     * @return true when precise proc succeeds
     */
    public static boolean rollPreciseMelee(class_3222 attacker, float chanceMultiplier) {
        // A negative multiplier counts as zero. The product is clamped again because a multiplier
        // above 1 can push it past 1, e.g. 0.6 × 2 = 1.2 becomes 1. Against a roll in [0, 1), a
        // chance of 0 never procs and a chance of 1 always does.
        return attacker.method_59922().method_43057() < clamp01(getPreciseMeleeChance(attacker) * Math.max(0f, chanceMultiplier));
    }

    /**
     * Rolls a ranged precise proc using player's current status.
     *
     * @param shooter shooting player
     * @return true when precise proc succeeds
     */
    public static boolean rollPreciseRanged(class_3222 shooter) {
        // Ranged gets no jump bonus, and the chance is already clamped.
        return shooter.method_59922().method_43057() < getPreciseRangedChance(shooter);
    }

    /**
     * Returns the current melee precise chance.
     */
    public static float getPreciseMeleeChance(class_3222 attacker) {
        float chance = BASE_MELEE_CHANCE;
        if (isJumpCritLike(attacker)) {
            chance += JUMP_MELEE_BONUS;
        }
        chance += OneTalentBonuses.getPreciseChanceBonus(attacker);
        chance += HeritageEnchantmentEffects.getAccuracyBonus(attacker.method_6047());
        // Example: 0.20 base + 0.10 jump + 0.05 talent + 0.05 accuracy = 0.40. Any total is held
        // to 0..1.
        return clamp01(chance);
    }

    /**
     * Returns the current ranged precise chance.
     */
    public static float getPreciseRangedChance(class_3222 shooter) {
        float chance = BASE_RANGED_CHANCE;
        chance += OneTalentBonuses.getPreciseChanceBonus(shooter);
        // Unlike melee, the accuracy bonus here is computed from two held stacks, not one.
        chance += HeritageEnchantmentEffects.getHeldAccuracyBonus(shooter.method_6047(), shooter.method_6079());
        return clamp01(chance);
    }

    /** Applies +50% damage bonus. */
    public static float applyBonus(float amount) {
        // Fixed 1.5× multiplier, e.g. 8 becomes 12.
        return amount * 1.5f;
    }

    /** Applies Precise Hit bonus scaled by the player's talent multiplier. */
    public static float applyBonus(float amount, class_3222 attacker) {
        // The talent value is an extra fraction added on top: 0.5 turns 8 into 12, and 0 adds
        // nothing.
        return amount + (amount * OneTalentBonuses.getPreciseDamageMultiplier(attacker));
    }

    /**
     * Plays precise-hit particles.
     *
     * @param target struck target entity
     * @param attacker attacking player
     */
    public static void playPreciseFx(class_1297 target, class_1657 attacker) {
        if (target == null || attacker == null) {
            return;
        }

        if (attacker.method_73183() instanceof class_3218 world) {
            double x = target.method_23317();
            double y = target.method_23323(0.5);
            double z = target.method_23321();

            world.method_65096(
                    class_2398.field_11205,
                    x,
                    y,
                    z,
                    16,
                    0.28,
                    0.28,
                    0.28,
                    0.08
            );
        }
    }

    /** Shows the precise-hit toast in the action bar for proc feedback. */
    public static void sendHudToast(class_1657 attacker) {
        if (attacker instanceof class_3222 sp) {
            sendHudToast(sp);
        }
    }

    /** Shows the precise-hit toast in the action bar for server player proc feedback. */
    public static void sendHudToast(class_3222 sp) {
        if (sp == null) {
            return;
        }
        class_2561 msg = class_2561.method_43471("hud.heritage.precise_hit")
                .method_27692(class_124.field_1054);

        sp.method_7353(msg, true);
        // Each proc overwrites the clear tick, so back-to-back procs keep the toast up for 20
        // ticks after the latest one.
        TOAST_CLEAR_TICK.put(sp.method_5667(), MCCompat.server(sp).method_3780() + TOAST_DURATION_TICKS);
    }

    /**
     * True only with a positive fall value and all four state checks false.
     */
    private static boolean isJumpCritLike(class_3222 attacker) {
        return attacker.field_6017 > 0.0 &&
                !attacker.method_24828() &&
                !attacker.method_6101() &&
                !attacker.method_5799() &&
                !attacker.method_5765();
    }

    /**
     * NaN passes both checks unchanged. A NaN chance never procs, because the roll comparison is
     * then false.
     */
    private static float clamp01(float value) {
        if (value < 0f) {
            return 0f;
        }
        if (value > 1f) {
            return 1f;
        }
        return value;
    }
}
