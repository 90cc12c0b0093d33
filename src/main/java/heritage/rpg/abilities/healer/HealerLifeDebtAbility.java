/*
 * Keeps timed "life debts" that a healer places on a target. For four seconds, damage taken by an
 * enemy target, or healing received by an allied target, builds up; when the debt expires, a
 * rank-scaled fraction is dealt back as damage or given as extra healing. applyFromRestoration
 * creates or refreshes entries in a static map keyed by owner and target. afterDamage and
 * onEntityHealed add to matching entries, and the server tick resolves and removes expired ones. A
 * second map tracks a timed self-buff, and init must run for the damage and tick hooks to work.
 */
package heritage.rpg.abilities.healer;

import heritage.ModEffects;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.data.PlayerRpgData;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_11978;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class HealerLifeDebtAbility {
    /**
     * 80 ticks, which is four seconds at the standard 20 ticks per second; used for both the debt
     * expiry and the status effect length.
     */
    private static final int DURATION_TICKS = 4 * 20;
    /**
     * Indexed by rank 1 to 5, and tick clamps rank to at least 1 so slot 0 is never read. For
     * example, rank 3 with 10 stored damage resolves to 10 * 0.70 = 7.0 damage.
     */
    private static final double[] ENEMY_BONUS = {0.0, 0.60, 0.70, 0.80, 0.90, 1.00};
    /**
     * Ally fractions use the same indexing; rank 3 with 10 stored healing gives 10 * 0.28 = 2.8
     * extra healing.
     */
    private static final double[] ALLY_BONUS = {0.0, 0.24, 0.28, 0.32, 0.38, 0.44};
    private static final class_2390 ENEMY_DUST = new class_2390(MCCompat.rgb(0.67f, 0.18f, 0.92f), 1.1f);
    private static final class_2390 ALLY_DUST = new class_2390(MCCompat.rgb(0.95f, 0.55f, 1.00f), 1.0f);

    /**
     * Keyed per owner and target pair, so one owner has at most one debt on a given target, while
     * several owners can each hold their own debt on the same target.
     */
    private static final Map<DebtKey, DebtState> DEBTS = new HashMap<>();
    private static final Map<UUID, Long> SHARD_SELF_BUFF_EXPIRES = new HashMap<>();

    /**
     * Prevents a second registration, which would make afterDamage add each hit twice.
     */
    private static boolean initDone = false;

    private HealerLifeDebtAbility() {
    }

    public static void init() {
        if (initDone) return;
        initDone = true;

        ServerLivingEntityEvents.AFTER_DAMAGE.register(HealerLifeDebtAbility::afterDamage);
        ServerTickEvents.END_SERVER_TICK.register(HealerLifeDebtAbility::tick);
    }

    public static boolean applyFromRestoration(class_3222 owner, class_1309 target, boolean allied) {
        if (owner == null || target == null || !owner.method_5805() || !target.method_5805()) return false;
        if (RpgAbilityBlock.isPassiveAbilitiesBlocked(owner)) return false;

        PlayerRpgData data = RpgData.get(owner);
        if (!"healer".equals(data.getClassId())) return false;
        // Rank comes from the holy blades ability, clamped to 0..5; a debt also needs rank above
        // zero and two stars.
        int rank = Math.max(0, Math.min(5, data.getRank("heritage:healer_holy_blades")));
        if (rank <= 0) return false;
        if (!RpgStarGate.hasStars(owner, 2)) return false;

        DebtKey key = new DebtKey(owner.method_5667(), target.method_5667());
        DebtState current = DEBTS.get(key);
        // Stores the target's world key when the target is in a server world, otherwise the
        // owner's; tick uses this string to find the target again, while expiry is always measured
        // on the owner's world clock.
        String worldKey = target.method_73183() instanceof class_3218 sw
                ? sw.method_27983().method_29177().toString()
                : MCCompat.serverWorld(owner).method_27983().method_29177().toString();
        long expireTick = MCCompat.serverWorld(owner).method_75260() + DURATION_TICKS;

        // A new debt, or a switch between ally and enemy mode, starts at zero and drops any amount
        // already stored. Otherwise refresh keeps the stored amount and moves the expiry forward,
        // so reapplying within 80 ticks keeps delaying resolution.
        if (current == null || current.ally() != allied) {
            DEBTS.put(key, new DebtState(worldKey, allied, rank, 0.0f, expireTick));
        } else {
            DEBTS.put(key, current.refresh(worldKey, rank, expireTick));
        }

        if (ModEffects.HEALER_LIFE_DEBT != null) {
            // Amplifier is rank - 1, so rank 1 shows effect level 0. The effect is skipped when it
            // is not registered, but the debt itself still applies.
            target.method_37222(new class_1293(ModEffects.HEALER_LIFE_DEBT, DURATION_TICKS, Math.max(0, rank - 1), false, true, true), owner);
        }

        spawnApplyFx(MCCompat.serverWorld(owner), target, allied);
        return true;
    }

    /**
     * Places an ally debt on the owner, then repeats the class, rank and star checks before
     * recording the self-buff expiry.
     */
    public static void applyShardSelfFromRestoration(class_3222 owner) {
        if (owner == null || !owner.method_5805()) return;
        applyFromRestoration(owner, owner, true);
        PlayerRpgData data = RpgData.get(owner);
        if (!"healer".equals(data.getClassId())) return;
        int rank = Math.max(0, Math.min(5, data.getRank("heritage:healer_holy_blades")));
        if (rank <= 0 || !RpgStarGate.hasStars(owner, 2)) return;
        SHARD_SELF_BUFF_EXPIRES.put(owner.method_5667(), MCCompat.serverWorld(owner).method_75260() + DURATION_TICKS);
    }

    /**
     * Removes an expired entry when it is read, in addition to the sweep in tick.
     */
    public static boolean hasActiveShardSelfBuff(class_3222 owner) {
        if (owner == null || !owner.method_5805()) return false;
        Long expire = SHARD_SELF_BUFF_EXPIRES.get(owner.method_5667());
        if (expire == null) return false;
        if (MCCompat.serverWorld(owner).method_75260() >= expire) {
            SHARD_SELF_BUFF_EXPIRES.remove(owner.method_5667());
            return false;
        }
        return true;
    }

    /**
     * Adds only to ally debts on this target; it scans every pair because the map is keyed by
     * owner as well. setValue is allowed while iterating the entry set.
     */
    public static void onEntityHealed(class_1309 target, float effectiveHeal) {
        if (target == null || effectiveHeal <= 0.0f) return;
        UUID targetId = target.method_5667();
        for (Map.Entry<DebtKey, DebtState> entry : DEBTS.entrySet()) {
            if (!entry.getKey().targetId().equals(targetId)) continue;
            DebtState state = entry.getValue();
            if (!state.ally()) continue;
            entry.setValue(state.add(effectiveHeal));
        }
    }

    /**
     * Adds only to enemy debts. Blocked hits and non-positive amounts are ignored, and the amount
     * after reductions (damageTaken) is used, not baseDamageTaken.
     */
    private static void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked) {
        if (blocked || entity == null || damageTaken <= 0.0f) return;
        UUID targetId = entity.method_5667();
        for (Map.Entry<DebtKey, DebtState> entry : DEBTS.entrySet()) {
            if (!entry.getKey().targetId().equals(targetId)) continue;
            DebtState state = entry.getValue();
            if (state.ally()) continue;
            entry.setValue(state.add(damageTaken));
        }
    }

    private static void tick(MinecraftServer server) {
        // Drops self-buff entries whose owner is offline or dead, or whose expiry tick has been
        // reached.
        Iterator<Map.Entry<UUID, Long>> shardIt = SHARD_SELF_BUFF_EXPIRES.entrySet().iterator();
        while (shardIt.hasNext()) {
            Map.Entry<UUID, Long> entry = shardIt.next();
            class_3222 owner = server.method_3760().method_14602(entry.getKey());
            if (owner == null || !owner.method_5805() || MCCompat.serverWorld(owner).method_75260() >= entry.getValue()) {
                shardIt.remove();
            }
        }
        Iterator<Map.Entry<DebtKey, DebtState>> it = DEBTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<DebtKey, DebtState> entry = it.next();
            DebtKey key = entry.getKey();
            DebtState state = entry.getValue();

            class_3222 owner = server.method_3760().method_14602(key.ownerId());
            // If the owner is offline or dead, the debt is discarded unresolved and its stored
            // amount is lost.
            if (owner == null || !owner.method_5805()) {
                it.remove();
                continue;
            }
            // The debt only resolves once it has expired
            if (MCCompat.serverWorld(owner).method_75260() < state.expireTick()) {
                continue;
            }

            // The target is looked up through the saved world key; a missing or dead target also
            // discards the debt.
            class_1297 entity = findEntity(server, state.worldKey(), key.targetId());
            if (!(entity instanceof class_1309 target) || !target.method_5805()) {
                it.remove();
                continue;
            }

            float stored = state.stored();
            if (stored > 0.0f) {
                if (state.ally()) {
                    float heal = (float) (stored * ALLY_BONUS[Math.max(1, Math.min(5, state.rank()))]);
                    if (heal > 0.0f) {
                        target.method_6025(heal);
                        spawnResolveFx(MCCompat.serverWorld(owner), target, true, heal);
                    }
                } else {
                    float damage = (float) (stored * ENEMY_BONUS[Math.max(1, Math.min(5, state.rank()))]);
                    // Damage is checked against friendly fire at resolution time and uses a damage
                    // source built from the owner's damage sources.
                    if (damage > 0.0f && FriendlyFireUtil.canDamage(owner, target)) {
                        MCCompat.damage(target, owner.method_48923().method_48831(), damage);
                        spawnResolveFx(MCCompat.serverWorld(owner), target, false, damage);
                    }
                }
            }
            // The entry is removed once it has expired, whether or not anything was paid out.
            it.remove();
        }
    }

    /**
     * Matches worlds by comparing the registry key string; returns null when no loaded world has
     * that key.
     */
    private static class_1297 findEntity(MinecraftServer server, String worldKey, UUID entityId) {
        for (class_3218 world : server.method_3738()) {
            if (!Objects.equals(world.method_27983().method_29177().toString(), worldKey)) continue;
            return world.method_66347(entityId);
        }
        return null;
    }

    private static void spawnApplyFx(class_3218 world, class_1309 target, boolean ally) {
        class_243 pos = getBodyPos(target, 0.65);
        if (ally) {
            world.method_65096(class_2398.field_11215, pos.field_1352, pos.field_1351, pos.field_1350, 8, 0.18, 0.20, 0.18, 0.02);
            world.method_65096(ALLY_DUST, pos.field_1352, pos.field_1351, pos.field_1350, 7, 0.16, 0.18, 0.16, 0.0);
        } else {
            world.method_65096(class_2398.field_11249, pos.field_1352, pos.field_1351, pos.field_1350, 8, 0.18, 0.18, 0.18, 0.01);
            world.method_65096(ENEMY_DUST, pos.field_1352, pos.field_1351, pos.field_1350, 8, 0.16, 0.16, 0.16, 0.0);
        }
    }

    private static void spawnResolveFx(class_3218 world, class_1309 target, boolean ally, float amount) {
        class_243 pos = getBodyPos(target, 0.65);
        // The particle count is twice the amount rounded up, with a minimum of 6 and a cap of 20:
        // an amount of 1 gives 6, 4.2 gives ceil(8.4) = 9, and 15 gives 20.
        int count = Math.max(6, (int) Math.ceil(amount * 2.0f));
        if (ally) {
            world.method_65096(class_2398.field_11201, pos.field_1352, pos.field_1351, pos.field_1350, Math.min(20, count), 0.22, 0.22, 0.22, 0.03);
            world.method_65096(ALLY_DUST, pos.field_1352, pos.field_1351, pos.field_1350, Math.min(20, count), 0.18, 0.18, 0.18, 0.0);
        } else {
            world.method_65096(class_11978.method_74410(class_2398.field_11216, 1.0f), pos.field_1352, pos.field_1351, pos.field_1350, Math.min(20, count), 0.20, 0.20, 0.20, 0.02);
            world.method_65096(ENEMY_DUST, pos.field_1352, pos.field_1351, pos.field_1350, Math.min(20, count), 0.18, 0.18, 0.18, 0.0);
        }
    }

    private static class_243 getBodyPos(class_1309 entity, double heightFactor) {
        // Returns the point heightFactor of the entity's height above its position, so 0.65 lands
        // around the upper body.
        return MCCompat.pos(entity).method_1031(0.0, entity.method_17682() * heightFactor, 0.0);
    }

    private record DebtKey(UUID ownerId, UUID targetId) {
    }

    /**
     * Immutable; add and refresh return new instances that callers write back with put or
     * setValue.
     */
    private record DebtState(String worldKey, boolean ally, int rank, float stored, long expireTick) {
        private DebtState add(float amount) {
            return new DebtState(worldKey, ally, rank, stored + amount, expireTick);
        }

        private DebtState refresh(String newWorldKey, int newRank, long newExpireTick) {
            return new DebtState(newWorldKey, ally, newRank, stored, newExpireTick);
        }
    }
}
