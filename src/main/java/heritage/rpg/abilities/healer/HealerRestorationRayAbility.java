/*
 * Fires a ray at the living entity the caster is looking at within 6 blocks: it damages non-allies
 * and heals allies, then may chain to more targets on later ticks. cast picks the target, computes
 * the amount from the held weapon through HeritageDamageFormula and applies it through applyHit.
 * If the rank allows more than one target, cast queues a ChainTask in the static CHAIN_TASKS list.
 * tickChains works through that list at the end of every server tick once init has registered it.
 * Each task jumps to the nearest entity not yet hit every 12 ticks, losing 20% per jump. With the
 * scepter, every hit also splashes half the primary amount around its target.
 */
package heritage.rpg.abilities.healer;

import heritage.astral_armor.AstralArmorEvents;
import heritage.combat.HeritageDamageFormula;
import heritage.rpg.RpgData;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_11978;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.minecraft.server.MinecraftServer;

public final class HealerRestorationRayAbility {
    /**
     * Length of the look ray that getLookTarget uses to find the primary target.
     */
    private static final double RANGE = 6.0;
    /**
     * Checked as a squared distance (36) from the previous target, after a coarse box prefilter
     * that allows 3 blocks vertically.
     */
    private static final double CHAIN_RANGE = 6.0;
    private static final double SCEPTER_SPLASH_RANGE = 6.0;
    /**
     * Game-time gap between the cast and the first chain jump, and between later jumps.
     */
    private static final int CHAIN_DELAY_TICKS = 12;

    // 1~5레벨 최대 타겟 수: 1, 1, 2, 2, 3
    private static final int[] TARGET_COUNT = {0, 1, 1, 2, 2, 3};
    // 두 번째 이후 타깃부터 피해 -20%, -40%, ...
    private static final double CHAIN_LOSS_PER_EXTRA_TARGET = 0.20;
    /**
     * Indexed by clamped rank, so slot 0 is never read because clampRank returns 1 to 5.
     */
    private static final int[] MANA_COST = {0, 8, 9, 10, 11, 12};
    private static final int[] COOLDOWN_TICKS = {0, 160, 153, 147, 140, 130};

    /**
     * The splash always takes half of the primary amount, not of the reduced chain amount; a
     * primary of 10 gives splashes of 5 even on the third target.
     */
    private static final double SCEPTER_SPLASH_MULTIPLIER = 0.50;
    /**
     * An ally gets half the computed amount, and the caster gets the same half again when the ally
     * is someone else.
     */
    private static final double ALLY_HEAL_MULTIPLIER = 0.50;

    // 기본 값: 6, 6.5, 7, 7.5, 8
    private static final double[] BASE_VALUE = {0, 6, 6.5, 7, 7.5, 8};
    private static final double[] MELEE_RATIO = {0.00, 0.10, 0.30, 0.50, 0.65, 0.80};
    private static final double[] RANGED_RATIO = {0.00, 0.10, 0.30, 0.50, 0.65, 0.80};
    private static final class_2390 PURPLE_DUST = new class_2390(MCCompat.rgb(0.78F, 0.33F, 0.98F), 1.2F);
    /**
     * Pending chains: cast appends to this list, and tickChains removes a task once its tick
     * returns false.
     */
    private static final List<ChainTask> CHAIN_TASKS = new ArrayList<>();
    /**
     * Keeps init from registering the tick listener twice.
     */
    private static boolean initDone = false;

    private HealerRestorationRayAbility() {}

    /**
     * Until this runs, queued chain tasks are never ticked and never leave the list.
     */
    public static void init() {
        if (initDone) return;
        initDone = true;
        ServerTickEvents.END_SERVER_TICK.register(HealerRestorationRayAbility::tickChains);
    }

    public static int getManaCost(int rank) {
        return MANA_COST[clampRank(rank)];
    }

    public static int getCooldownTicks(int rank) {
        return COOLDOWN_TICKS[clampRank(rank)];
    }

    /**
     * Returns false when there is no target, when the amount is not positive or when the primary
     * hit is not applied; OneTalentBonuses.onSkillUsed runs only on the true paths.
     */
    public static boolean cast(class_3222 caster, int rank) {
        // Out-of-range ranks are pinned, so rank 0 acts as 1 and rank 9 acts as 5.
        rank = clampRank(rank);
        class_1309 target = getLookTarget(caster, RANGE);
        if (target == null) return false;

        class_3218 world = MCCompat.serverWorld(caster);
        float primaryAmount = computeValue(caster, target, rank);
        if (primaryAmount <= 0f) {
            return false;
        }

        boolean scepterUpgrade = hasScepter(caster);
        // The beam starts from the same point getLookTarget casts from; the primary hit also
        // passes true to trigger HealerLifeDebtAbility, and the scepter flag turns on the splash.
        boolean primaryHit = applyHit(world, caster, caster.method_5836(1.0F), target, primaryAmount, true, scepterUpgrade, primaryAmount, rank);
        if (!primaryHit) {
            return false;
        }

        int maxTargets = TARGET_COUNT[rank];
        // Ranks 1 and 2 allow one target, so no chain is queued.
        if (maxTargets <= 1) {
            OneTalentBonuses.onSkillUsed(caster);
            return true;
        }

        // The primary target is added first so the chain never returns to it; this same set object
        // is handed to the task and grows there.
        Set<UUID> hitTargets = new HashSet<>();
        hitTargets.add(target.method_5667());

        // The world key is stored as a string so the task can stop if the caster changes world;
        // extraTargetIndex starts at 1, so the first jump already deals 80%.
        CHAIN_TASKS.add(new ChainTask(
            caster.method_5667(),
            world.method_27983().method_29177().toString(),
            target.method_5667(),
            primaryAmount,
            1,
            maxTargets,
            scepterUpgrade,
            hitTargets,
            rank,
            world.method_75260() + CHAIN_DELAY_TICKS
        ));
        OneTalentBonuses.onSkillUsed(caster);
        return true;
    }


    private static boolean hasScepter(class_3222 caster) {
        return RpgData.get(caster).isAghanimScepterConsumed();
    }

    private static boolean hasShard(class_3222 caster) {
        return RpgData.get(caster).isAghanimShardConsumed();
    }

    /**
     * Removing through the iterator lets finished tasks leave the list while it is being walked.
     */
    private static void tickChains(MinecraftServer server) {
        Iterator<ChainTask> iterator = CHAIN_TASKS.iterator();
        while (iterator.hasNext()) {
            ChainTask task = iterator.next();
            if (!task.tick(server)) iterator.remove();
        }
    }

    /**
     * The beam and splash happen only after applyEffect succeeds; a failed hit shows nothing and,
     * in a chain, ends it.
     */
    private static boolean applyHit(class_3218 world, class_3222 caster, class_243 beamStart, class_1309 target, float amount, boolean triggerSecondAbility, boolean applyScepterPulse, float primaryAmount, int restorationRank) {
        if (world == null || caster == null || target == null || amount <= 0f) return false;
        if (!caster.method_5805() || !target.method_5805()) return false;

        boolean allied = isAllied(caster, target);
        boolean applied = applyEffect(world, caster, target, amount, triggerSecondAbility, restorationRank, allied);
        if (!applied) return false;

        spawnBeam(world, beamStart, target, allied);
        // The splash is computed from primaryAmount rather than amount, so chain falloff does not
        // shrink it.
        if (applyScepterPulse && primaryAmount > 0f) {
            applyScepterPulse(world, caster, target, (float) (primaryAmount * SCEPTER_SPLASH_MULTIPLIER), restorationRank);
        }
        return true;
    }

    /**
     * Allies are healed and other entities damaged; the return value tells callers whether
     * anything took effect.
     */
    private static boolean applyEffect(class_3218 world, class_3222 caster, class_1309 target, float amount, boolean triggerSecondAbility, int restorationRank, boolean allied) {
        if (allied) {
            boolean lifeDebtApplied = false;
            // Life debt is applied before the heal, and its success alone is enough to count the
            // hit as applied.
            if (triggerSecondAbility) {
                lifeDebtApplied = HealerLifeDebtAbility.applyFromRestoration(caster, target, true);
            }

            float healAmount = (float) (amount * ALLY_HEAL_MULTIPLIER);
            float beforeTargetHeal = target.method_6032();
            target.method_6025(healAmount);
            float effectiveTargetHeal = Math.max(0f, target.method_6032() - beforeTargetHeal);
            float effectiveOwnerHeal = 0f;
            // The caster can be the target of a scepter splash, and this check stops them being
            // healed twice.
            if (target != caster) {
                effectiveOwnerHeal = healCasterAndTriggerShadow(caster, healAmount);
            }
            // Example: the ally and the caster are both unchanged after healing and no life debt
            // landed, so nothing happened and a chain stops here.
            if (effectiveTargetHeal <= 0f && effectiveOwnerHeal <= 0f && !lifeDebtApplied) {
                return false;
            }

            world.method_65096(class_2398.field_11201, target.method_23317(), target.method_23323(0.65), target.method_23321(), 6, 0.20, 0.20, 0.20, 0.02);
            world.method_65096(class_2398.field_11215, target.method_23317(), target.method_23323(0.65), target.method_23321(), 8, 0.20, 0.25, 0.20, 0.02);
            return true;
        }

        // A target that ignores directed skills stops the hit before any damage, beam or chain.
        if (AstralArmorEvents.tryIgnoreDirectedSkill(target)) {
            return false;
        }

        float beforeHealth = target.method_6032();
        boolean damaged = MCCompat.damage(target, caster.method_48923().method_48831(), amount);
        if (!damaged) {
            return false;
        }

        // The caster heals for half the requested amount, even when armor lowered the damage
        // actually dealt.
        healCasterAndTriggerShadow(caster, (float) (amount * 0.50));
        // The damage dealt is measured as the health drop, so the shard effect scales with real
        // loss, not with the requested amount.
        float dealt = Math.max(0f, beforeHealth - target.method_6032());
        if (dealt > 0f && hasShard(caster)) {
            HealerShadowCurseAbility.applyShardFateFromRestoration(caster, target, dealt, restorationRank);
        }

        if (triggerSecondAbility) {
            HealerLifeDebtAbility.applyFromRestoration(caster, target, false);
        }

        world.method_65096(class_11978.method_74410(class_2398.field_11216, 1.0F), target.method_23317(), target.method_23323(0.65), target.method_23321(), 8, 0.20, 0.20, 0.20, 0.01);
        return true;
    }

    /**
     * Hits every entity that passes method_5805 within 6 blocks of the center target, including
     * entities hit earlier by the chain and the caster. It calls applyEffect directly, so splashes
     * trigger no life debt and no further splash.
     */
    private static void applyScepterPulse(class_3218 world, class_3222 caster, class_1309 centerTarget, float splashAmount, int restorationRank) {
        if (splashAmount <= 0f) return;
        double maxDistanceSq = SCEPTER_SPLASH_RANGE * SCEPTER_SPLASH_RANGE;
        class_238 box = centerTarget.method_5829().method_1009(SCEPTER_SPLASH_RANGE, 3.0, SCEPTER_SPLASH_RANGE);
        class_243 origin = getBodyPos(centerTarget, 0.60);
        for (class_1309 nearby : world.method_8390(class_1309.class, box, entity ->
            entity.method_5805()
                && entity != centerTarget
                && entity.method_5858(centerTarget) <= maxDistanceSq)) {
            boolean nearbyAllied = isAllied(caster, nearby);
            boolean applied = applyEffect(world, caster, nearby, splashAmount, false, restorationRank, nearbyAllied);
            if (applied) {
                spawnBeam(world, origin, nearby, nearbyAllied);
            }
        }
    }

    /**
     * Restricts a rank to 1 through 5 so every rank-indexed array lookup stays in bounds.
     */
    private static int clampRank(int rank) {
        return Math.max(1, Math.min(5, rank));
    }

    /**
     * The ranged branch ignores the target and uses the held ranged weapon's clean max damage; the
     * melee branch passes the target and the item from method_6047.
     */
    private static float computeValue(class_3222 caster, class_1309 target, int rank) {
        if (isHoldingRangedWeapon(caster)) {
            return HeritageDamageFormula.computeRangedClassWeaponAbilityDamage(
                caster,
                ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(caster),
                (float) BASE_VALUE[rank],
                (float) RANGED_RATIO[rank],
                0,
                false
            );
        }

        return HeritageDamageFormula.computeMeleeClassWeaponAbilityDamage(
            caster,
            target,
            caster.method_6047(),
            (float) BASE_VALUE[rank],
            (float) MELEE_RATIO[rank],
            0,
            false
        );
    }

    /**
     * Returns only the health actually gained, so a caster at full health gets 0, and the shadow
     * curse hook and particles are skipped.
     */
    private static float healCasterAndTriggerShadow(class_3222 caster, float amount) {
        if (amount <= 0f) return 0f;
        float beforeHeal = caster.method_6032();
        caster.method_6025(amount);
        float effectiveHeal = Math.max(0f, caster.method_6032() - beforeHeal);
        if (effectiveHeal > 0f) {
            HealerShadowCurseAbility.onOwnerHealed(caster, effectiveHeal);
            MCCompat.serverWorld(caster).method_65096(class_2398.field_11201, caster.method_23317(), caster.method_23323(0.70), caster.method_23321(), 3, 0.15, 0.20, 0.15, 0.01);
        }
        return effectiveHeal;
    }

    /**
     * Counts as ranged either by item type or whenever ArcherCombatUtil reports a positive clean
     * max damage for the held weapon.
     */
    private static boolean isHoldingRangedWeapon(class_3222 caster) {
        return caster.method_6047().method_7909() instanceof class_1753
            || caster.method_6047().method_7909() instanceof class_1764
            || ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(caster) > 0f;
    }

    private static class_1309 getLookTarget(class_3222 player, double range) {
        var start = player.method_5836(1.0F);
        var dir = player.method_5828(1.0F);
        // The view ray stops at the first block it meets, so entities behind walls are not found.
        var end = player.method_5745(range, 1.0F, false).method_17784();
        // The swept box is grown by 1 so entities just off the look line can still be picked. Hits
        // beyond the end of the view ray are ignored.
        var box = player.method_5829().method_18804(dir.method_1021(range)).method_1014(1.0D);
        // The last argument limits matches to the squared length of the blocked ray, so a wall 3
        // blocks away restricts picks to within 9 squared.
        class_3966 hit = class_1675.method_18075(
            player,
            start,
            end,
            box,
            entity -> entity instanceof class_1309 && entity.method_5805() && entity != player,
            start.method_1025(end)
        );
        return hit != null && hit.method_17782() instanceof class_1309 living ? living : null;
    }

    /**
     * Picks the closest candidate to the previous target by squared distance; allies and enemies
     * are both eligible, but the owner and earlier targets are not.
     */
    private static class_1309 findNextChainTarget(class_3222 owner, class_1309 lastTarget, Set<UUID> hitTargets) {
        class_3218 world = MCCompat.serverWorld(owner);
        double maxDistanceSq = CHAIN_RANGE * CHAIN_RANGE;
        class_238 box = lastTarget.method_5829().method_1009(CHAIN_RANGE, 3.0, CHAIN_RANGE);
        return world.method_8390(class_1309.class, box, entity ->
                entity.method_5805()
                    && entity != owner
                    && !hitTargets.contains(entity.method_5667())
                    && entity.method_5858(lastTarget) <= maxDistanceSq)
            .stream()
            .min((a, b) -> Double.compare(a.method_5858(lastTarget), b.method_5858(lastTarget)))
            .orElse(null);
    }

    private static boolean isAllied(class_3222 player, class_1309 entity) {
        return ArcherCombatUtil.isAllied(player, entity);
    }

    /**
     * Example: an entity 1.8 tall with factor 0.60 gives a point 1.08 above its position.
     */
    private static class_243 getBodyPos(class_1309 entity, double heightFactor) {
        return MCCompat.pos(entity).method_1031(0.0, entity.method_17682() * heightFactor, 0.0);
    }

    /**
     * Draws two purple dust strands twisting around a straight line from start to the target's
     * body point, with an end burst that depends on whether the target is an ally.
     */
    private static void spawnBeam(class_3218 world, class_243 start, class_1309 target, boolean allied) {
        class_243 end = getBodyPos(target, 0.60);
        class_243 diff = end.method_1020(start);
        // The lower bound keeps the normalizing division finite when start and end coincide.
        double len = Math.max(0.001, diff.method_1033());
        class_243 dir = diff.method_1021(1.0 / len);
        class_243 side = dir.method_1036(new class_243(0.0, 1.0, 0.0));
        // A vertical beam makes the cross product with the up vector vanish, so a fixed horizontal
        // side axis is used instead.
        if (side.method_1027() < 0.0001) side = new class_243(1.0, 0.0, 0.0);
        side = side.method_1029();
        class_243 up = dir.method_1036(side).method_1029();
        // About 7 samples per block with at least 10; a 6-block beam gives 42 steps, which means
        // 43 sample points.
        int steps = Math.max(10, (int) Math.round(len * 7.0));

        // 광선 중심선을 따라 두 갈래의 보라색 먼지 파티클이 양옆으로 휘감는다.
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            class_243 base = start.method_1019(diff.method_1021(t));
            // Adding the target's field_6012 shifts the swirl's phase between otherwise identical
            // beams.
            double swirl = Math.sin(t * Math.PI * 4.0 + target.field_6012 * 0.22) * 0.10;
            class_243 p1 = base.method_1019(side.method_1021(swirl)).method_1019(up.method_1021(0.04 * Math.cos(t * Math.PI * 6.0)));
            class_243 p2 = base.method_1019(side.method_1021(-swirl)).method_1019(up.method_1021(0.04 * Math.sin(t * Math.PI * 6.0)));
            world.method_65096(PURPLE_DUST, p1.field_1352, p1.field_1351, p1.field_1350, 1, 0.01, 0.01, 0.01, 0.0);
            world.method_65096(PURPLE_DUST, p2.field_1352, p2.field_1351, p2.field_1350, 1, 0.01, 0.01, 0.01, 0.0);
            if ((i & 1) == 0) {
                world.method_65096(class_2398.field_11249, base.field_1352, base.field_1351, base.field_1350, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }

        if (allied) {
            world.method_65096(class_2398.field_11215, end.field_1352, end.field_1351, end.field_1350, 6, 0.15, 0.15, 0.15, 0.01);
        } else {
            world.method_65096(class_11978.method_74410(class_2398.field_11216, 1.0F), end.field_1352, end.field_1351, end.field_1350, 6, 0.15, 0.15, 0.15, 0.01);
        }
    }

    /**
     * Holds one pending chain between ticks; the task owns the hit set that cast seeded.
     */
    private static final class ChainTask {
        private final UUID casterId;
        private final String worldKey;
        private UUID lastTargetId;
        private final float primaryAmount;
        /**
         * The number of the jump about to happen; it sets the falloff and goes up by one after
         * each successful jump.
         */
        private int extraTargetIndex;
        private final int maxTargets;
        private final boolean scepterUpgrade;
        private final Set<UUID> hitTargets;
        private final int restorationRank;
        /**
         * Game time at which the next jump may fire.
         */
        private long nextTick;

        private ChainTask(UUID casterId, String worldKey, UUID lastTargetId, float primaryAmount, int extraTargetIndex, int maxTargets, boolean scepterUpgrade, Set<UUID> hitTargets, int restorationRank, long nextTick) {
            this.casterId = casterId;
            this.worldKey = worldKey;
            this.lastTargetId = lastTargetId;
            this.primaryAmount = primaryAmount;
            this.extraTargetIndex = extraTargetIndex;
            this.maxTargets = maxTargets;
            this.scepterUpgrade = scepterUpgrade;
            this.hitTargets = hitTargets;
            this.restorationRank = restorationRank;
            this.nextTick = nextTick;
        }

        /**
         * Returning true keeps the task queued and false drops it; any failed check ends the chain
         * for good.
         */
        private boolean tick(MinecraftServer server) {
            class_3222 caster = server.method_3760().method_14602(casterId);
            if (caster == null || !caster.method_5805()) return false;

            class_3218 world = MCCompat.serverWorld(caster);
            if (!world.method_27983().method_29177().toString().equals(worldKey)) return false;
            // It is still too early, so the task waits without consuming anything.
            if (world.method_75260() < nextTick) return true;
            if (hitTargets.size() >= maxTargets) return false;

            class_1297 previous = world.method_66347(lastTargetId);
            if (!(previous instanceof class_1309 previousTarget) || !previousTarget.method_5805()) return false;

            class_1309 nextTarget = findNextChainTarget(caster, previousTarget, hitTargets);
            if (nextTarget == null) return false;

            // Index 1 gives 0.8 and index 2 gives 0.6; at rank 5 the three targets take 100%, 80%
            // and 60%.
            double multiplier = Math.max(0.0, 1.0 - (CHAIN_LOSS_PER_EXTRA_TARGET * extraTargetIndex));
            float amount = (float) (primaryAmount * multiplier);
            if (amount <= 0f) return false;

            // Life debt is triggered on chain jumps only when the scepter flag is set, because
            // that flag is passed for both booleans.
            boolean hit = applyHit(world, caster, getBodyPos(previousTarget, 0.60), nextTarget, amount, scepterUpgrade, scepterUpgrade, primaryAmount, restorationRank);
            if (!hit) return false;
            hitTargets.add(nextTarget.method_5667());
            lastTargetId = nextTarget.method_5667();
            extraTargetIndex++;
            nextTick = world.method_75260() + CHAIN_DELAY_TICKS;
            // Returns false right after the final allowed jump, so a full chain is removed without
            // waiting another delay.
            return hitTargets.size() < maxTargets;
        }
    }
}
