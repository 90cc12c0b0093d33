/*
 * Runs a timed stealth skill for archers. cast gives the player a full-invisibility effect and a
 * speed modifier scaled by rank, and stores a State under the player's UUID in the shared ACTIVE
 * map. Each call to tick marks every non-allied living entity near a veiled player and queues a
 * detonation once the effect is gone or the end tick is reached. Detonation strips the speed and
 * invisibility, removes every mark, and deals damage based on the held ranged weapon to the marked
 * non-allies. The DETONATING set stops damage taken during that loop from setting off a second
 * detonation.
 */
package heritage.rpg.abilities.archer;

import heritage.ModEffects;
import heritage.combat.HeritageDamageFormula;
import heritage.rpg.RpgData;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class ArcherPhantomVeilAbility {
    /**
     * Base stealth length in ticks; the shard upgrade adds 20, giving 100, and the same value sets
     * both the effect length and State.endTick.
     */
    private static final int DURATION_TICKS = 80;
    private static final int BASE_COOLDOWN_TICKS = 400;
    /**
     * With the shard unlocked the cooldown becomes 400 - 80 = 320 ticks.
     */
    private static final int SHARD_COOLDOWN_REDUCTION_TICKS = 80;
    private static final double MARK_RADIUS = 3.0;

    /**
     * Indexed by the rank that cast clamps to 1..5, so index 0 is never read there; the shard
     * scales the value by 1.25, e.g. rank 3 gives 0.40 * 1.25 = 0.50.
     */
    private static final float[] SPEED_BONUS = {0.0f, 0.30f, 0.35f, 0.40f, 0.46f, 0.52f};
    /**
     * Ratio handed to the damage formula at detonation, picked by the rank stored in State.
     */
    private static final float[] DAMAGE_RATIO = {0.0f, 0.60f, 0.70f, 0.80f, 0.95f, 1.10f};

    /**
     * Fixed modifier id, so removeSpeed can find and remove exactly this modifier and applySpeed
     * never stacks a second copy.
     */
    private static final class_2960 SPEED_ID = class_2960.method_60655("heritage", "archer_phantom_veil_speed");
    /**
     * At most one veil per player; cast, tick, detonate and clearState all add to or remove from
     * this shared static map.
     */
    private static final Map<UUID, State> ACTIVE = new HashMap<UUID, State>();
    /**
     * Players whose detonation damage loop is running; breakStealthOnDamage ignores them so hits
     * dealt in that loop cannot call back into breakStealth.
     */
    private static final Set<UUID> DETONATING = new HashSet<UUID>();

    private ArcherPhantomVeilAbility() {
    }

    /**
     * worldKey lets marks be resolved in the world where the veil was cast. markedTargets is a
     * LinkedHashSet, so repeated scans record each target once and detonation visits targets in
     * the order they were first marked.
     */
    private record State(
            UUID playerId,
            class_5321<class_1937> worldKey,
            int rank,
            long endTick,
            Set<UUID> markedTargets
    ) {
    }

    private static int getDurationTicks(class_3222 player) {
        return DURATION_TICKS + (isShardUnlocked(player) ? 20 : 0);
    }

    /**
     * Rank is clamped first, e.g. 7 becomes 5 and 0 becomes 1. Any previous veil is then cleared
     * without detonating, so its marks are dropped and it deals no damage. The new State ends at
     * the world's current tick count plus the duration.
     */
    public static void cast(class_3222 player, int rank) {
        rank = Math.max(1, Math.min(5, rank));
        clearState(player, false);
        applyStealthEffect(player);
        applySpeed(player, rank);

        ACTIVE.put(
                player.method_5667(),
                new State(
                        player.method_5667(),
                        MCCompat.serverWorld(player).method_27983(),
                        rank,
                        MCCompat.serverWorld(player).method_75260() + getDurationTicks(player),
                        new LinkedHashSet<UUID>()
                )
        );

        MCCompat.serverWorld(player).method_8396(
                null,
                player.method_24515(),
                MCCompat.sound(class_3417.field_14696),
                class_3419.field_15248,
                0.7F,
                1.25F
        );
        OneTalentBonuses.onSkillUsed(player);
    }

    /**
     * Works in two passes. The first walks ACTIVE with an explicit iterator so that vanished
     * players can be removed in place. Detonations are only collected, because detonate removes
     * entries from ACTIVE and would break this iteration.
     */
    public static void tick(MinecraftServer server) {
        List<UUID> toDetonate = new ArrayList<UUID>();
        Iterator<Map.Entry<UUID, State>> iterator = ACTIVE.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, State> entry = iterator.next();
            UUID playerId = entry.getKey();
            State state = entry.getValue();
            class_3222 player = server.method_3760().method_14602(playerId);

            // A player who is offline or no longer alive loses the veil quietly: marks are cleared
            // and no damage is dealt.
            if (player == null || !player.method_5805()) {
                cleanupResidual(server, state);
                iterator.remove();
                continue;
            }

            // Detonates when the invisibility effect has already been removed elsewhere, or when
            // the end tick is reached, e.g. a cast at tick 1000 without the shard detonates at
            // 1080.
            if (!player.method_6059(ModEffects.ARCHER_FULL_INVIS) || MCCompat.serverWorld(player).method_75260() >= state.endTick()) {
                toDetonate.add(playerId);
                continue;
            }

            scanForMarks(player, state);
        }

        // Looks each player up again before detonating. Anyone no longer present or alive has
        // their state removed and their marks cleared instead.
        for (UUID playerId : toDetonate) {
            class_3222 player = server.method_3760().method_14602(playerId);
            if (player != null && player.method_5805()) {
                detonate(player);
            } else {
                State state = ACTIVE.remove(playerId);
                if (state != null) {
                    cleanupResidual(server, state);
                }
            }
        }
    }

    public static boolean isActive(class_3222 player) {
        return player != null && ACTIVE.containsKey(player.method_5667());
    }

    /**
     * The rank argument is not used; the result is 400, or 320 with the shard, and is kept at 1 or
     * more.
     */
    public static int getCooldownTicks(class_3222 player, int rank) {
        int cooldown = BASE_COOLDOWN_TICKS;
        if (isShardUnlocked(player)) {
            cooldown -= SHARD_COOLDOWN_REDUCTION_TICKS;
        }
        return Math.max(1, cooldown);
    }

    /**
     * Does nothing unless a veil is recorded, so calling it when no veil is running leaves the
     * player's effects alone.
     */
    public static void breakStealth(class_3222 player) {
        if (player == null) {
            return;
        }
        if (!ACTIVE.containsKey(player.method_5667())) {
            return;
        }
        detonate(player);
    }

    public static void breakStealthOnDamage(class_3222 player) {
        if (player == null) {
            return;
        }
        if (DETONATING.contains(player.method_5667())) {
            return;
        }
        breakStealth(player);
    }

    /**
     * The state is removed before any damage is dealt, so a nested call finds nothing to detonate.
     * With no state, only the speed and invisibility are stripped.
     */
    private static void detonate(class_3222 player) {
        State state = ACTIVE.remove(player.method_5667());
        if (state == null) {
            removeSpeed(player);
            player.method_6016(ModEffects.ARCHER_FULL_INVIS);
            return;
        }

        removeSpeed(player);
        player.method_6016(ModEffects.ARCHER_FULL_INVIS);

        // The ratio for the stored rank is applied to the held weapon's max damage through the
        // formula, then scaled by the archer skill passive, e.g. by 1.24 at passive rank 5.
        float baseDamage = HeritageDamageFormula.computeRangedClassWeaponAbilityDamage(
                player, ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(player), 0.0F, DAMAGE_RATIO[state.rank()], 0, false);
        float damage = baseDamage * ArcherSkillDamagePassive.getArcherSkillMultiplier(player);

        // The flag is set before any target is hit, and the finally block clears it even if
        // dealing damage throws.
        DETONATING.add(player.method_5667());
        try {
            class_3218 markWorld = MCCompat.server(player).method_3847(state.worldKey());
            if (markWorld != null) {
                for (UUID targetId : state.markedTargets()) {
                    class_1297 entity = markWorld.method_66347(targetId);
                    // Skips ids that no longer resolve in that world, entities that are not
                    // living, and living ones that are dead.
                    if (!(entity instanceof class_1309 living) || !living.method_5805()) {
                        continue;
                    }

                    // The mark is removed from every living marked target, allies included, before
                    // the ally and damage checks decide whether to hit it.
                    living.method_6016(ModEffects.ARCHER_MARKED);
                    // Written as !(damage > 0) so that a NaN damage value is skipped as well as
                    // zero or negative values.
                    if (ArcherCombatUtil.isAllied(player, living) || !(damage > 0.0F)) {
                        continue;
                    }

                    MCCompat.damage(living, player.method_48923().method_48831(), damage);
                }
            }
        } finally {
            DETONATING.remove(player.method_5667());
        }

        MCCompat.serverWorld(player).method_8396(
                null,
                player.method_24515(),
                MCCompat.sound(class_3417.field_14941),
                class_3419.field_15248,
                0.8F,
                0.9F
        );
    }

    /**
     * Only removes marks and never deals damage; it does nothing if the veil's world is not
     * loaded.
     */
    private static void cleanupResidual(MinecraftServer server, State state) {
        class_3218 world = server.method_3847(state.worldKey());
        if (world == null) {
            return;
        }

        for (UUID targetId : state.markedTargets()) {
            class_1297 entity = world.method_66347(targetId);
            if (entity instanceof class_1309 living) {
                living.method_6016(ModEffects.ARCHER_MARKED);
            }
        }
    }

    /**
     * With detonate set, the call goes through breakStealth. cast passes false, which removes the
     * state, marks, speed and invisibility silently.
     */
    private static void clearState(class_3222 player, boolean detonate) {
        if (detonate) {
            breakStealth(player);
            return;
        }

        State state = ACTIVE.remove(player.method_5667());
        if (state != null) {
            cleanupResidual(MCCompat.server(player), state);
        }
        removeSpeed(player);
        player.method_6016(ModEffects.ARCHER_FULL_INVIS);
    }

    private static void applyStealthEffect(class_3222 player) {
        player.method_37222(new class_1293(
                ModEffects.ARCHER_FULL_INVIS,
                getDurationTicks(player),
                0,
                false,
                false,
                true
        ), player);
    }

    /**
     * Any existing modifier is removed first, since adding a second modifier with the same id
     * would clash, e.g. rank 2 with the shard adds 0.35 * 1.25 = 0.4375.
     */
    private static void applySpeed(class_3222 player, int rank) {
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr == null) {
            return;
        }

        removeSpeed(player);
        float totalBonus = SPEED_BONUS[rank];
        if (isShardUnlocked(player)) {
            totalBonus *= 1.25F;
        }
        attr.method_26835(new class_1322(SPEED_ID, totalBonus, class_1322.class_1323.field_6331));
    }

    private static void removeSpeed(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr == null) {
            return;
        }

        if (attr.method_6199(SPEED_ID) != null) {
            attr.method_6200(SPEED_ID);
        }
    }

    private static void scanForMarks(class_3222 player, State state) {
        // The box query is narrowed by a squared-distance test (at most 9), so only entities
        // within 3 blocks of the player are marked, not the whole box.
        class_238 box = player.method_5829().method_1014(MARK_RADIUS);
        List<class_1309> targets = MCCompat.serverWorld(player).method_8390(
                class_1309.class,
                box,
                entity -> entity != null
                        && entity.method_5805()
                        && entity.method_5858(player) <= MARK_RADIUS * MARK_RADIUS
                        && !ArcherCombatUtil.isAllied(player, entity)
        );

        // The mark lasts for the veil's remaining ticks plus 20, with a floor of 20, e.g. 30 ticks
        // left gives 50. It is refreshed on every scan, so it stays on until detonation removes
        // it.
        int effectDuration = Math.max(
                20,
                (int) (state.endTick() - MCCompat.serverWorld(player).method_75260()) + 20
        );
        for (class_1309 target : targets) {
            // The player may pass the box query and the ally filter, so they are excluded here.
            if (target == player) {
                continue;
            }
            state.markedTargets().add(target.method_5667());
            target.method_37222(new class_1293(
                    ModEffects.ARCHER_MARKED,
                    effectDuration,
                    0,
                    false,
                    true,
                    true
            ), player);
        }
    }

    /**
     * The shard requires the archer class and the counter upgrade; a null player counts as locked.
     */
    private static boolean isShardUnlocked(class_3222 player) {
        return player != null
                && "archer".equals(RpgData.get(player).getClassId())
                && RpgData.isCounterUpgradeUnlocked(player);
    }
}
