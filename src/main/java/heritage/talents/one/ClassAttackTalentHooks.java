/*
 * Runs the Weapon Surge proc on weapon attacks and holds a thread-local multiplier for on-hit
 * trigger chances. onWeaponAttack checks for a server world, a registered effect and the talent.
 * It then skips while the player's cooldown end lies in the future and rolls the base chance
 * scaled by the current multiplier. On success it applies the effect and stores when the cooldown
 * ends. withTriggerChanceMultiplier scales that multiplier for the length of one action and then
 * restores it.
 */
package heritage.talents.one;

import heritage.ModEffects;
import heritage.util.MCCompat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_3222;

/**
 * Class attack talent hooks.
 *
 * Weapon Surge: chance-based proc on weapon attacks, with a per-player cooldown.
 */
public final class ClassAttackTalentHooks {

    /**
     * 15% base chance, a 3-second effect and a 5-second cooldown, counted at 20 ticks per second.
     */
    private static final float WEAPON_SURGE_CHANCE = 0.15F;
    private static final int WEAPON_SURGE_DURATION_TICKS = 20 * 3;
    private static final int WEAPON_SURGE_COOLDOWN_TICKS = 20 * 5;

    /**
     * Player UUID to the tick at which the cooldown ends; a missing entry counts as 0, which means
     * ready.
     */
    private static final Map<UUID, Long> WEAPON_SURGE_COOLDOWNS = new ConcurrentHashMap<>();

    /**
     * Multiplies on-hit talent trigger chances. Defaults to 1.0.
     */
    private static final ThreadLocal<Float> TRIGGER_CHANCE_MULTIPLIER =
            ThreadLocal.withInitial(() -> 1.0f);

    private ClassAttackTalentHooks() {
    }

    public static float getTriggerChanceMultiplier() {
        Float m = TRIGGER_CHANCE_MULTIPLIER.get();
        // Null falls back to 1 and negative values clamp to 0.
        return m == null ? 1.0f : Math.max(0.0f, m);
    }

    public static void withTriggerChanceMultiplier(float multiplier, Runnable action) {
        if (action == null) return;
        // Multipliers nest by multiplication, e.g. 0.5 inside 0.5 gives 0.25 for the inner action;
        // the finally block restores the outer value even if the action throws.
        float prev = getTriggerChanceMultiplier();
        TRIGGER_CHANCE_MULTIPLIER.set(prev * Math.max(0.0f, multiplier));
        try {
            action.run();
        } finally {
            TRIGGER_CHANCE_MULTIPLIER.set(prev);
        }
    }

    public static void onWeaponAttack(class_3222 player) {
        if (player == null) return;
        if (MCCompat.serverWorld(player) == null) return;
        if (ModEffects.CLASS_ATTACK_WEAPON_SURGE_ENTRY == null) return;
        if (!OneTalentBonuses.hasClassAttackWeaponSurge(player)) return;

        long now = MCCompat.serverWorld(player).method_75260();
        UUID uuid = player.method_5667();
        long cooldownEnd = WEAPON_SURGE_COOLDOWNS.getOrDefault(uuid, 0L);
        // A cooldown end equal to now counts as ready.
        if (cooldownEnd > now) return;

        // A multiplier of 2 gives a 0.30 chance; a multiplier of 10 gives 1.5, which is capped at
        // 1.0. The proc fires when the random float falls below the chance.
        float chance = Math.min(1.0f, WEAPON_SURGE_CHANCE * getTriggerChanceMultiplier());
        if (player.method_59922().method_43057() >= chance) return;

        int amplifier = OneTalentBonuses.getClassAttackWeaponSurgeAmplifier(player);
        // A negative amplifier cancels the proc before any cooldown is stored.
        if (amplifier < 0) return;

        player.method_6092(new class_1293(
                ModEffects.CLASS_ATTACK_WEAPON_SURGE_ENTRY,
                WEAPON_SURGE_DURATION_TICKS,
                amplifier,
                false,
                true,
                true
        ));

        // The cooldown starts only after a successful proc, so a failed roll lets the next attack
        // try again.
        WEAPON_SURGE_COOLDOWNS.put(uuid, now + WEAPON_SURGE_COOLDOWN_TICKS);
    }
}
