/*
 * Runs a targeted curse: cast picks the first living non-allied entity on the caster's view ray
 * within RANGE and stores a FateState for it, keyed by its UUID. While the curse lasts, tick turns
 * the owner's weapon ability damage into fate stacks every STACK_INTERVAL_TICKS, and
 * modifyHealingReceived cuts healing by a rank-based fraction. Once target.method_6032() falls to
 * or below the stack count, the target moves from FATES to EXECUTIONS and is sunk into the ground
 * over EXECUTE_SEQUENCE_TICKS before a final damage call. All state lives in static maps shared by
 * the server tick and the entity-load hook, so init must run once before any of it advances. A
 * thread-local flag lets other code tell this class's own removal of the HEALER_SHADOW effect
 * apart from any other removal.
 */
package heritage.rpg.abilities.healer;

import heritage.ModEffects;
import heritage.astral_armor.AstralArmorEvents;
import heritage.combat.HeritageDamageFormula;
import heritage.mixin.EntityDamageCooldownAccessor;
import heritage.mixin.LivingEntityHurtTimeAccessor;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_11978;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3966;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public final class HealerShadowCurseAbility {
    /**
     * Reach of the view ray in cast; getEnemyLookTarget also uses it to size the search box.
     */
    private static final double RANGE = 6.0D;
    /**
     * Each cast sets the curse to end this many ticks later (six seconds at 20 ticks per second);
     * periodic stack grants and healing reduction both need it active.
     */
    private static final int CURSE_DURATION_TICKS = 6 * 20;
    /**
     * Fate stacks lapse this many ticks after the last gain, and a recast pushes an existing
     * expiry to at least this far ahead.
     */
    private static final int FATE_DURATION_TICKS = 20 * 20;
    private static final int STACK_INTERVAL_TICKS = 20;
    /**
     * The sinking sequence ends once this many ticks have passed since its start tick; the helper
     * effects in tryExecute last 10 ticks longer.
     */
    private static final int EXECUTE_SEQUENCE_TICKS = 24;

    /**
     * Per-rank tables are read with a rank from clampRank, which returns 1 to 5, so index 0 is
     * never read.
     */
    private static final double[] MELEE_FATE_RATIO = {
            0.0D, 0.06D, 0.075D, 0.09D, 0.105D, 0.12D
    };
    /**
     * Used instead of the melee ratio whenever the owner's held ranged weapon reports a clean max
     * damage above zero.
     */
    private static final double[] RANGED_FATE_RATIO = {
            0.0D, 0.06D, 0.075D, 0.09D, 0.105D, 0.12D
    };
    /**
     * Fraction of each heal removed while the curse is active, from 20% at rank 1 to 40% at rank
     * 5.
     */
    private static final double[] HEALING_REDUCTION = {
            0.0D, 0.20D, 0.25D, 0.30D, 0.35D, 0.40D
    };
    /**
     * Per-grant shard bonus as a fraction of target.method_6063(); getShardPeriodicBonus raises
     * any result below 1 to 1.
     */
    private static final double[] SHARD_MAX_HEALTH_FATE_RATIO = {
            0.0D, 0.010D, 0.0115D, 0.0130D, 0.0145D, 0.0160D
    };
    private static final double MAX_FATE_HEALTH_RATIO = 0.25D; // fate stacks are capped at 25% of max health
    /**
     * Cooldowns in ticks for ranks 1 to 5: 400, 385, 370, 355 and 340.
     */
    private static final int[] COOLDOWN_TICKS = {
            0, 20 * 20, 19 * 20 + 5, 18 * 20 + 10, 17 * 20 + 15, 17 * 20
    };
    private static final int[] MANA_COST = {
            0, 17, 18, 19, 20, 21
    };

    /**
     * Particle options built from an RGB colour and a size, shared by all the particle helpers
     * below.
     */
    private static final class_2390 FATE_DUST = new class_2390(MCCompat.rgb(0.47F, 0.15F, 0.72F), 1.20F);
    private static final class_2390 EXECUTE_DUST = new class_2390(MCCompat.rgb(0.92F, 0.22F, 0.98F), 1.40F);
    private static final class_2390 ABYSS_DUST = new class_2390(MCCompat.rgb(0.12F, 0.03F, 0.18F), 1.35F);

    /**
     * One entry per target, so a cast by a second caster replaces the owner and rank of an earlier
     * one while keeping its stacks.
     */
    private static final Map<UUID, FateState> FATES = new HashMap<>();
    /**
     * Running sequences keyed by target UUID; EXECUTING holds the same keys and is what tryExecute
     * checks to avoid starting a second sequence.
     */
    private static final Map<UUID, ExecutionState> EXECUTIONS = new HashMap<>();
    private static final Set<UUID> EXECUTING = new HashSet<>();
    /**
     * Sequences whose entity could not be found mid-run, kept so restoreDetached can put the
     * entity back at its origin when it loads again.
     */
    private static final Map<UUID, ExecutionState> DETACHED_EXECUTIONS = new HashMap<>();
    /**
     * True only inside removeStatusEffect's removal call, and reset in a finally block so an
     * exception cannot leave it set.
     */
    private static final ThreadLocal<Boolean> INTERNAL_SHADOW_REMOVAL = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private static boolean initDone = false;

    private HealerShadowCurseAbility() {
    }

    /**
     * Repeat calls return early, so the tick and entity-load listeners are registered only once.
     */
    public static void init() {
        if (initDone) {
            return;
        }
        initDone = true;

        ServerTickEvents.END_SERVER_TICK.register(HealerShadowCurseAbility::tick);
        ServerEntityEvents.ENTITY_LOAD.register(HealerShadowCurseAbility::restoreDetached);
    }

    /**
     * Out-of-range ranks are clamped, so rank 0 reads the rank-1 cooldown and rank 9 the rank-5
     * one.
     */
    public static int getCooldownTicks(int rank) {
        return COOLDOWN_TICKS[clampRank(rank)];
    }

    /**
     * True for HEALER_SHADOW unless this thread is inside removeStatusEffect, which lets code that
     * consults it block every removal but this class's own.
     */
    public static boolean shouldBlockExternalShadowRemoval(class_6880<class_1291> effect) {
        return effect == ModEffects.HEALER_SHADOW && !Boolean.TRUE.equals(INTERNAL_SHADOW_REMOVAL.get());
    }

    public static boolean isInternalShadowRemoval() {
        return Boolean.TRUE.equals(INTERNAL_SHADOW_REMOVAL.get());
    }

    public static int getManaCost(int rank) {
        return MANA_COST[clampRank(rank)];
    }

    /**
     * Returns false only when the view ray finds no target; the astral armor branch still counts
     * as a successful cast and fires the fx and talent hook, but records no FateState.
     */
    public static boolean cast(class_3222 caster, int rank) {
        rank = clampRank(rank);
        class_1309 target = getEnemyLookTarget(caster, RANGE);
        if (target == null) {
            return false;
        }

        class_3218 world = MCCompat.serverWorld(caster);
        if (AstralArmorEvents.tryIgnoreDirectedSkill(target)) {
            spawnApplyFx(world, caster, target);
            OneTalentBonuses.onSkillUsed(caster);
            return true;
        }
        // String form of the world key; findEntity later matches worlds against it to find the
        // target again.
        String worldKey = world.method_27983().method_29177().toString();
        long now = world.method_75260();

        // Stacks, remainder, overheal and fate expiry carry over from any earlier state, so a
        // recast renews the curse without losing fate already built up.
        UUID targetId = target.method_5667();
        FateState current = FATES.get(targetId);
        int existingStacks = current == null ? 0 : current.stacks();
        double existingRemainder = current == null ? 0.0D : current.stackRemainder();
        double existingOverheal = current == null ? 0.0D : current.overhealRemainder();
        long existingFateExpire = current == null ? 0L : current.fateExpireTick();

        // The stack count is clipped to the current cap, fate expiry is only pushed out when
        // stacks exist, and the first grant is due STACK_INTERVAL_TICKS later. Example: 3 stacks
        // expiring at now+100 become 3 stacks expiring at now+400.
        FATES.put(targetId, new FateState(
                caster.method_5667(),
                worldKey,
                rank,
                now + CURSE_DURATION_TICKS,
                Math.min(getMaxStacks(target), existingStacks),
                existingRemainder,
                existingStacks > 0 ? Math.max(existingFateExpire, now + FATE_DURATION_TICKS) : 0L,
                existingOverheal,
                now + STACK_INTERVAL_TICKS
        ));
        // The effect runs 400 ticks when stacks already exist, else 120 ticks matching the curse.
        refreshStatusEffect(target, rank, existingStacks, existingStacks > 0 ? FATE_DURATION_TICKS : CURSE_DURATION_TICKS);

        spawnApplyFx(world, caster, target);
        OneTalentBonuses.onSkillUsed(caster);
        return true;
    }

    public static void applyShardFateFromRestoration(class_3222 owner, class_1309 target, float damageTaken, int restorationRank) {
        // Intentionally a no-op.
    }

    public static void onOwnerHealed(class_3222 owner, float healedAmount) {
        // Intentionally a no-op.
    }

    public static void onAuraGrantedHeal(class_3222 owner, float healedAmount) {
        onOwnerHealed(owner, healedAmount);
    }

    /**
     * Returns the amount unchanged for null targets, non-positive amounts, targets with no state,
     * non-server worlds or an expired curse. Example: rank 3 turns a heal of 10 into 10 * (1 -
     * 0.30) = 7.
     */
    public static float modifyHealingReceived(class_1309 target, float amount) {
        if (target == null || amount <= 0.0F) {
            return amount;
        }

        FateState state = FATES.get(target.method_5667());
        if (state == null) {
            return amount;
        }

        if (!(target.method_73183() instanceof class_3218 world)) {
            return amount;
        }

        // The expiry tick is inclusive, and fate stacks alone do not reduce healing once the curse
        // has ended.
        if (world.method_75260() > state.curseExpireTick()) {
            return amount;
        }

        int rank = clampRank(state.rank());
        double multiplier = Math.max(0.0D, 1.0D - HEALING_REDUCTION[rank]);
        return (float) (amount * multiplier);
    }

    public static void onEntityOverhealed(class_1309 target, float overhealAmount) {
        // Intentionally a no-op.
    }

    /**
     * Fates run first, so an execution started this tick is stepped in the same tick with elapsed
     * 0.
     */
    private static void tick(MinecraftServer server) {
        tickFates(server);
        tickExecutions(server);
    }

    private static void tickFates(MinecraftServer server) {
        // The keys are copied because the loop, addFateStacks and tryExecute all add to or remove
        // from FATES while iterating.
        List<UUID> targetIds = new ArrayList<>(FATES.keySet());
        for (UUID targetId : targetIds) {
            FateState state = FATES.get(targetId);
            if (state == null) {
                continue;
            }

            // A target that cannot be found, is not living or fails method_5805 is dropped without
            // touching its effect.
            class_1297 entity = findEntity(server, state.worldKey(), targetId);
            if (!(entity instanceof class_1309 target) || !target.method_5805()) {
                FATES.remove(targetId);
                continue;
            }

            if (!(target.method_73183() instanceof class_3218 world)) {
                FATES.remove(targetId);
                continue;
            }

            long now = world.method_75260();
            // Both checks include the expiry tick itself; fate only counts as active with at least
            // one stack.
            boolean curseActive = now <= state.curseExpireTick();
            boolean fateActive = state.stacks() > 0 && now <= state.fateExpireTick();

            // Only when both curse and fate have lapsed is the entry dropped and the effect
            // removed.
            if (!curseActive && !fateActive) {
                FATES.remove(targetId);
                removeStatusEffect(target);
                continue;
            }

            // The next grant is rescheduled even when the owner is offline, dead or has passives
            // blocked; in that case the grant is skipped rather than delayed.
            if (curseActive && state.nextStackTick() > 0L && now >= state.nextStackTick()) {
                class_3222 owner = server.method_3760().method_14602(state.ownerId());
                long nextStackTick = now + STACK_INTERVAL_TICKS;
                FateState scheduled = state.withNextStackTick(nextStackTick);
                if (owner != null && owner.method_5805() && !RpgAbilityBlock.isPassiveAbilitiesBlocked(owner)) {
                    double stackAmount = computePeriodicStackAmount(owner, target, clampRank(state.rank()));
                    // addFateStacks stores the rescheduled state only when it gets past its early
                    // returns.
                    addFateStacks(server, target, scheduled, stackAmount, now);
                    // Re-read because addFateStacks may have replaced the entry or, through
                    // tryExecute, removed it.
                    state = FATES.get(targetId);
                    if (state == null) {
                        continue;
                    }
                } else {
                    FATES.put(targetId, scheduled);
                    state = scheduled;
                }
            }

            // The execute check runs every tick with stacks present, not only on gains, since
            // target.method_6032() can fall from other causes.
            if (state.stacks() > 0) {
                tryExecute(server, target, state);
                state = FATES.get(targetId);
                if (state == null) {
                    continue;
                }
            }

            // Fires once every 10 ticks per target, with the phase set by target.method_5628().
            if ((now + target.method_5628()) % 10L == 0L) {
                spawnAmbientFx(world, target, state.stacks(), curseActive);
            }
        }
    }

    /**
     * Builds one grant from the owner's weapon: ranged ability damage when the held ranged weapon
     * reports damage above zero, otherwise melee damage against this target with
     * owner.method_6047(). Negative results become 0, and the result may be fractional;
     * addFateStacks keeps the fraction.
     */
    private static double computePeriodicStackAmount(class_3222 owner, class_1309 target, int rank) {
        if (owner == null || target == null) {
            return 0.0D;
        }

        double amount;
        float rangedDamage = ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(owner);
        if (rangedDamage > 0.0F) {
            amount = Math.max(0.0D, HeritageDamageFormula.computeRangedClassWeaponAbilityDamage(
                    owner,
                    rangedDamage,
                    0.0F,
                    (float) RANGED_FATE_RATIO[rank],
                    0,
                    false
            ));
        } else {
            amount = Math.max(0.0D, HeritageDamageFormula.computeMeleeClassWeaponAbilityDamage(
                    owner,
                    target,
                    owner.method_6047(),
                    0.0F,
                    (float) MELEE_FATE_RATIO[rank],
                    0,
                    false
            ));
        }

        // The shard bonus is added after the weapon amount, so a grant with a shard is always at
        // least 1.
        if (hasShard(owner)) {
            amount += getShardPeriodicBonus(target, rank);
        }
        return amount;
    }

    private static boolean hasShard(class_3222 owner) {
        if (owner == null) {
            return false;
        }
        return RpgData.get(owner).isAghanimShardConsumed();
    }

    /**
     * Example at rank 5: a method_6063 of 200 gives 200 * 0.016 = 3.2, while 40 gives 0.64, raised
     * to 1.
     */
    private static double getShardPeriodicBonus(class_1309 target, int rank) {
        if (target == null) {
            return 0.0D;
        }
        return Math.max(1.0D, target.method_6063() * SHARD_MAX_HEALTH_FATE_RATIO[clampRank(rank)]);
    }

    /**
     * Grants whole stacks and carries the fraction forward. Example: remainder 0.4 plus amount 2.7
     * gives pool 3.1, so 3 stacks are gained and 0.1 is kept; with cap 5 and 4 stacks only 1
     * applies, the cap is reached and the pool resets to 0.
     */
    private static void addFateStacks(MinecraftServer server, class_1309 target, FateState state, double amount, long now) {
        if (server == null || target == null || amount <= 0.0D || !target.method_5805()) {
            return;
        }
        if (!(target.method_73183() instanceof class_3218 world)) {
            return;
        }

        int cap = getMaxStacks(target);
        // At the cap the fraction is dropped and the effect refreshed, while the stored
        // fateExpireTick is left as it was.
        if (state.stacks() >= cap) {
            FateState capped = state.withStackRemainder(0.0D);
            FATES.put(target.method_5667(), capped);
            refreshStatusEffect(target, capped.rank(), capped.stacks(), FATE_DURATION_TICKS);
            return;
        }

        double pool = state.stackRemainder() + amount;
        int gained = (int) Math.floor(pool);
        // Below one whole stack only the remainder is stored; stackRemainder stays between 0 and 1
        // because amount is positive.
        if (gained <= 0) {
            FATES.put(target.method_5667(), state.withStackRemainder(pool));
            return;
        }

        pool -= gained;
        int applied = Math.min(gained, Math.max(0, cap - state.stacks()));
        int nextStacks = state.stacks() + applied;
        if (nextStacks >= cap) {
            pool = 0.0D;
        }
        // The world key is taken from the target's current world, and fate expiry moves only when
        // at least one stack was applied.
        FateState next = new FateState(
                state.ownerId(),
                world.method_27983().method_29177().toString(),
                state.rank(),
                state.curseExpireTick(),
                nextStacks,
                pool,
                applied > 0 ? now + FATE_DURATION_TICKS : state.fateExpireTick(),
                state.overhealRemainder(),
                state.nextStackTick()
        );
        FATES.put(target.method_5667(), next);

        // On a gain the effect is refreshed, the stack fx is capped at 16 extra particles, and the
        // execute check runs at once.
        if (applied > 0) {
            refreshStatusEffect(target, next.rank(), nextStacks, FATE_DURATION_TICKS);
            spawnStackFx(world, target, Math.min(applied, 16));
            tryExecute(server, target, next);
        }
    }

    /**
     * Starts an execution when target.method_6032() is at or below the stack count. Example: 5
     * stacks and a value of 4.5 start it; a value of 6 does not.
     */
    private static void tryExecute(MinecraftServer server, class_1309 target, FateState state) {
        if (server == null || target == null || !target.method_5805() || state.stacks() <= 0) {
            return;
        }
        if (target.method_6032() > state.stacks()) {
            return;
        }
        if (!(target.method_73183() instanceof class_3218 world)) {
            return;
        }
        // Already sinking; without this guard a second call would overwrite the recorded origin
        // and start tick.
        if (EXECUTING.contains(target.method_5667())) {
            return;
        }

        UUID targetId = target.method_5667();
        EXECUTING.add(targetId);
        // The start position and tick are recorded so each step can pin the target relative to
        // them and its origin can be restored later.
        EXECUTIONS.put(targetId, new ExecutionState(
                state.ownerId(),
                world.method_27983().method_29177().toString(),
                world.method_75260(),
                target.method_23317(),
                target.method_23318(),
                target.method_23321()
        ));
        // Both effects last 34 ticks, outlasting the 24-tick sequence, and finishExecution removes
        // them explicitly.
        target.method_6092(new class_1293(class_1294.field_5909, EXECUTE_SEQUENCE_TICKS + 10, 6, false, false, false));
        target.method_6092(new class_1293(class_1294.field_5907, EXECUTE_SEQUENCE_TICKS + 10, 4, false, false, false));
        // Velocity and field_6017 are cleared and method_5875(true) is set; finishExecution and
        // returnToOrigin undo it with method_5875(false).
        target.method_18799(class_243.field_1353);
        MCCompat.markVelocityDirty(target);
        target.field_6017 = 0.0;
        target.method_5875(true);

        // From here the target is handled only through EXECUTIONS; removing the effect through
        // removeStatusEffect keeps shouldBlockExternalShadowRemoval from refusing it.
        FATES.remove(targetId);
        removeStatusEffect(target);

        spawnExecuteStartFx(world, target, state.stacks());
    }

    /**
     * Steps each running sequence once per tick from its recorded start tick, and finishes it once
     * EXECUTE_SEQUENCE_TICKS have passed.
     */
    private static void tickExecutions(MinecraftServer server) {
        List<UUID> ids = new ArrayList<>(EXECUTIONS.keySet());
        for (UUID id : ids) {
            ExecutionState state = EXECUTIONS.get(id);
            if (state == null) {
                continue;
            }
            class_1297 entity = findEntity(server, state.worldKey(), id);
            // A missing entity is moved to DETACHED_EXECUTIONS for restoring on load, while one
            // that is present but not living or not alive is simply dropped.
            if (!(entity instanceof class_1309 target) || !target.method_5805()) {
                EXECUTIONS.remove(id);
                EXECUTING.remove(id);
                if (entity == null) {
                    DETACHED_EXECUTIONS.put(id, state);
                }
                continue;
            }
            if (!(target.method_73183() instanceof class_3218 world)) {
                EXECUTIONS.remove(id);
                EXECUTING.remove(id);
                continue;
            }

            // elapsed cannot go negative, and progress is elapsed / 24 passed through
            // class_3532.method_15350 with bounds 0 and 1.
            int elapsed = (int) Math.max(0L, world.method_75260() - state.startTick());
            double progress = class_3532.method_15350(elapsed / (double) EXECUTE_SEQUENCE_TICKS, 0.0D, 1.0D);
            applyExecutionStep(world, target, state, progress, elapsed);

            // The last step is drawn before finishing, so the target sits at full depth for one
            // tick before returnToOrigin moves it back.
            if (elapsed >= EXECUTE_SEQUENCE_TICKS) {
                finishExecution(server, world, target, state);
                EXECUTIONS.remove(id);
                EXECUTING.remove(id);
            }
        }
    }

    /**
     * Pins the target at its origin, lowered along an ease-out curve, and draws a shrinking
     * particle ring around it.
     */
    private static void applyExecutionStep(class_3218 world, class_1309 target, ExecutionState state, double progress, int elapsed) {
        // Ease-out cubic: progress 0.5 gives 1 - 0.125 = 0.875, so most of the sinking happens
        // early.
        double eased = 1.0D - Math.pow(1.0D - progress, 3.0D);
        // Example: a method_17682 of 1.8 at progress 0.5 sinks (1.8 + 0.70) * 0.875 = 2.1875 below
        // originY.
        double sinkDepth = (target.method_17682() + 0.70D) * eased;
        double y = state.originY() - sinkDepth;
        // The position is set from the recorded origin every tick, so no horizontal drift survives
        // between steps.
        target.method_5859(state.originX(), y, state.originZ());
        target.method_18799(class_243.field_1353);
        MCCompat.markVelocityDirty(target);
        target.field_6017 = 0.0;
        target.method_5875(true);

        class_243 feet = new class_243(state.originX(), y + 0.05D, state.originZ());
        class_243 mid = feet.method_1031(0.0D, target.method_17682() * 0.45D, 0.0D);
        // Example: a method_17681 of 0.6 gives radius 0.75 at the start and 0.48 at the end; 0.35
        // is the floor.
        double radius = Math.max(0.35D, target.method_17681() * (1.25D - progress * 0.45D));
        int ringPoints = 12;
        for (int i = 0; i < ringPoints; i++) {
            // Twelve points 30 degrees apart, rotating 0.12 radians per tick.
            double angle = (Math.PI * 2.0D / ringPoints) * i + world.method_75260() * 0.12D;
            double px = state.originX() + Math.cos(angle) * radius;
            double pz = state.originZ() + Math.sin(angle) * radius;
            world.method_65096(ABYSS_DUST, px, state.originY() + 0.03D, pz, 1, 0.01D, 0.00D, 0.01D, 0.00D);
            // Every other point also gets fate dust, six per step.
            if ((i & 1) == 0) {
                world.method_65096(FATE_DUST, px, state.originY() + 0.08D, pz, 1, 0.01D, 0.01D, 0.01D, 0.00D);
            }
        }

        // After 65% progress the body particle count doubles from 4 to 8.
        int bodyCount = progress > 0.65D ? 8 : 4;
        world.method_65096(class_2398.field_11251, mid.field_1352, mid.field_1351, mid.field_1350, bodyCount, 0.18D, 0.24D, 0.18D, 0.015D);
        world.method_65096(class_11978.method_74410(class_2398.field_11216, 1.0F), feet.field_1352, feet.field_1351, feet.field_1350, 5, 0.22D, 0.10D, 0.22D, 0.025D);
        world.method_65096(FATE_DUST, feet.field_1352, feet.field_1351 + 0.05D, feet.field_1350, 4, 0.16D, 0.05D, 0.16D, 0.0D);

        if (elapsed % 4 == 0) {
            world.method_65096(class_2398.field_11214, mid.field_1352, mid.field_1351, mid.field_1350, 3, 0.12D, 0.20D, 0.12D, 0.02D);
        }

        // The sound plays every 8 ticks, with pitch rising from 0.65 at the start to 0.85 at the
        // end.
        if (elapsed % 8 == 0) {
            world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_21945), class_3419.field_15248, 0.28F, 0.65F + (float) progress * 0.20F);
        }
    }

    /**
     * Restores the origin before the damage call, then removes the two helper effects and plays
     * the finish fx.
     */
    private static void finishExecution(MinecraftServer server, class_3218 world, class_1309 target, ExecutionState state) {
        returnToOrigin(target, state);
        target.method_6016(class_1294.field_5907);
        target.method_6016(class_1294.field_5909);

        spawnExecuteFinishFx(world, target);

        class_3222 owner = server.method_3760().method_14602(state.ownerId());
        // The fx still play for a protected target, but no damage is dealt; an offline owner skips
        // this check.
        if (owner != null && FriendlyFireUtil.isProtected(owner, target)) {
            return;
        }

        // Uses an owner-based damage source while the owner is online, otherwise a source from the
        // world.
        class_1282 source = owner != null ? owner.method_48923().method_48815(owner, owner) : world.method_48963().method_48831();
        try {
            ((EntityDamageCooldownAccessor) target).heritage$setTimeUntilRegen(0);
            ((LivingEntityHurtTimeAccessor) target).heritage$setHurtTime(0);
            ((LivingEntityHurtTimeAccessor) target).heritage$setMaxHurtTime(0);
            // The value from method_6032 is lowered to at most 0.01 before the damage, which is at
            // least 1,000,000 or method_6063 * 1000, whichever is larger.
            target.method_6033(Math.min(target.method_6032(), 0.01F));
            MCCompat.damage(target, source, Math.max(1000000.0F, target.method_6063() * 1000.0F));
        } finally {
            // method_5875(false) runs in a finally block, so it is reset even if the damage call
            // throws.
            target.method_5875(false);
        }
    }

    /**
     * The pending entry is removed on any load of that UUID, so loading into a different world
     * discards it without moving the entity.
     */
    private static void restoreDetached(class_1297 entity, class_3218 world) {
        ExecutionState pending = DETACHED_EXECUTIONS.remove(entity.method_5667());
        if (pending == null || !world.method_27983().method_29177().toString().equals(pending.worldKey())) {
            return;
        }
        returnToOrigin(entity, pending);
    }

    /** Gravity back on, at the start position, with no speed and no fall distance. */
    private static void returnToOrigin(class_1297 entity, ExecutionState state) {
        entity.method_5875(false);
        entity.method_5859(state.originX(), state.originY(), state.originZ());
        entity.method_18799(class_243.field_1353);
        MCCompat.markVelocityDirty(entity);
        entity.field_6017 = 0.0;
    }

    private static void updateOrRemove(class_1309 target, FateState state) {
        long now = target.method_73183() instanceof class_3218 world ? world.method_75260() : 0L;
        boolean curseActive = now <= state.curseExpireTick();
        if (state.stacks() <= 0 && !curseActive) {
            FATES.remove(target.method_5667());
            removeStatusEffect(target);
            return;
        }

        FATES.put(target.method_5667(), state);
        if (state.stacks() > 0) {
            refreshStatusEffect(target, state.rank(), state.stacks(), FATE_DURATION_TICKS);
        } else if (curseActive) {
            refreshStatusEffect(target, state.rank(), 0, (int) Math.max(1L, state.curseExpireTick() - now));
        }
    }

    /**
     * Example: a method_6063 of 20 gives floor(5.0) = 5 stacks; 3 gives floor(0.75) = 0, raised to
     * 1.
     */
    private static int getMaxStacks(class_1309 target) {
        return Math.max(1, (int) Math.floor(target.method_6063() * MAX_FATE_HEALTH_RATIO));
    }

    /**
     * Keeps every table index in 1 to 5.
     */
    private static int clampRank(int rank) {
        return Math.max(1, Math.min(5, rank));
    }

    /**
     * Searches only the first world whose key string matches, and returns null when none matches
     * or that world's lookup finds nothing.
     */
    private static class_1297 findEntity(MinecraftServer server, String worldKey, UUID entityId) {
        for (class_3218 world : server.method_3738()) {
            if (!Objects.equals(world.method_27983().method_29177().toString(), worldKey)) {
                continue;
            }
            return world.method_66347(entityId);
        }
        return null;
    }

    private static class_1309 getEnemyLookTarget(class_3222 player, double range) {
        class_243 start = player.method_5836(1.0F);
        class_243 dir = player.method_5828(1.0F);
        // The view ray stops at the first block it meets, so entities behind walls are not found.
        class_243 end = player.method_5745(range, 1.0F, false).method_17784();
        // The search box is the player's box stretched along the look direction by range and grown
        // by 1 on every side.
        class_238 box = player.method_5829().method_18804(dir.method_1021(range)).method_1014(1.0D);
        class_3966 hit = class_1675.method_18075(
                player,
                start,
                end,
                box,
                entity -> entity instanceof class_1309 livingTarget && livingTarget.method_5805() && entity != player && !isAllied(player, livingTarget),
                start.method_1025(end)
        );
        return hit != null && hit.method_17782() instanceof class_1309 living ? living : null;
    }

    private static boolean isAllied(class_3222 player, class_1309 entity) {
        return ArcherCombatUtil.isAllied(player, entity);
    }

    private static void refreshStatusEffect(class_1309 target, int rank, int stacks, int durationTicks) {
        if (ModEffects.HEALER_SHADOW == null) {
            return;
        }

        // The amplifier is the larger of rank - 1 and stacks - 1, kept within 0 to 255. Example:
        // rank 3 with 0 stacks gives 2; rank 3 with 10 stacks gives 9.
        int amplifier = Math.max(0, Math.min(255, Math.max(rank - 1, stacks - 1)));
        target.method_6092(new class_1293(
                ModEffects.HEALER_SHADOW,
                durationTicks,
                amplifier,
                false,
                true,
                true
        ));
    }

    /**
     * Sets the thread-local flag only around the removal call, so shouldBlockExternalShadowRemoval
     * lets this one removal through.
     */
    private static void removeStatusEffect(class_1309 target) {
        if (ModEffects.HEALER_SHADOW != null) {
            INTERNAL_SHADOW_REMOVAL.set(Boolean.TRUE);
            try {
                target.method_6016(ModEffects.HEALER_SHADOW);
            } finally {
                INTERNAL_SHADOW_REMOVAL.set(Boolean.FALSE);
            }
        }
    }

    /**
     * The point on the entity's vertical axis at the given fraction of method_17682 above
     * MCCompat.pos.
     */
    private static class_243 getBodyPos(class_1309 entity, double heightFactor) {
        return MCCompat.pos(entity).method_1031(0.0D, entity.method_17682() * heightFactor, 0.0D);
    }

    private static void spawnApplyFx(class_3218 world, class_3222 caster, class_1309 target) {
        class_243 end = getBodyPos(target, 0.60D);
        world.method_65096(class_2398.field_11251, end.field_1352, end.field_1351, end.field_1350, 12, 0.22D, 0.18D, 0.22D, 0.02D);
        world.method_65096(class_2398.field_11249, end.field_1352, end.field_1351 + 0.10D, end.field_1350, 10, 0.18D, 0.18D, 0.18D, 0.0D);
        world.method_65096(FATE_DUST, end.field_1352, end.field_1351, end.field_1350, 10, 0.16D, 0.16D, 0.16D, 0.0D);
        // Draws a dust line from the caster's method_5836 point to the target's upper body.
        spawnLink(world, caster.method_5836(1.0F), end, 0.05D);
        world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14696), class_3419.field_15248, 0.35F, 1.65F);
    }

    private static void spawnStackFx(class_3218 world, class_1309 target, int gained) {
        class_243 pos = getBodyPos(target, 0.70D);
        world.method_65096(class_2398.field_11249, pos.field_1352, pos.field_1351, pos.field_1350, 4 + gained, 0.18D, 0.18D, 0.18D, 0.01D);
        world.method_65096(FATE_DUST, pos.field_1352, pos.field_1351, pos.field_1350, 4 + gained, 0.14D, 0.14D, 0.14D, 0.0D);
    }

    private static void spawnCleanseFx(class_3218 world, class_1309 target, int removed) {
        class_243 pos = getBodyPos(target, 0.70D);
        world.method_65096(class_2398.field_11211, pos.field_1352, pos.field_1351, pos.field_1350, 3 + removed, 0.18D, 0.18D, 0.18D, 0.02D);
    }

    private static void spawnExecuteStartFx(class_3218 world, class_1309 target, int stacks) {
        class_243 pos = getBodyPos(target, 0.65D);
        // Example: 5 stacks give the floor of 16 particles, 12 give 24, and 30 or more hit the
        // ceiling of 48.
        int count = Math.min(48, Math.max(16, stacks * 2));
        world.method_65096(class_11978.method_74410(class_2398.field_11216, 1.0F), pos.field_1352, pos.field_1351, pos.field_1350, count, 0.32D, 0.26D, 0.32D, 0.04D);
        world.method_65096(EXECUTE_DUST, pos.field_1352, pos.field_1351, pos.field_1350, count, 0.24D, 0.22D, 0.24D, 0.0D);
        world.method_65096(ABYSS_DUST, target.method_23317(), target.method_23318() + 0.04D, target.method_23321(), 24, 0.45D, 0.02D, 0.45D, 0.0D);
        world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14941), class_3419.field_15248, 0.50F, 0.85F);
        world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14905), class_3419.field_15248, 0.28F, 0.60F);
    }

    private static void spawnExecuteFinishFx(class_3218 world, class_1309 target) {
        class_243 pos = new class_243(target.method_23317(), target.method_23318() + 0.10D, target.method_23321());
        world.method_65096(class_2398.field_11237, pos.field_1352, pos.field_1351, pos.field_1350, 18, 0.18D, 0.10D, 0.18D, 0.04D);
        world.method_65096(class_11978.method_74410(class_2398.field_11216, 1.0F), pos.field_1352, pos.field_1351, pos.field_1350, 18, 0.22D, 0.06D, 0.22D, 0.03D);
        world.method_65096(EXECUTE_DUST, pos.field_1352, pos.field_1351, pos.field_1350, 24, 0.18D, 0.06D, 0.18D, 0.0D);
        world.method_65096(ABYSS_DUST, pos.field_1352, pos.field_1351, pos.field_1350, 24, 0.30D, 0.04D, 0.30D, 0.0D);
        world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_21944), class_3419.field_15248, 0.65F, 0.70F);
        world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14608), class_3419.field_15248, 0.55F, 0.75F);
    }

    private static void spawnAmbientFx(class_3218 world, class_1309 target, int stacks, boolean curseActive) {
        class_243 pos = getBodyPos(target, 0.70D);
        world.method_65096(curseActive ? class_2398.field_11251 : class_2398.field_11249, pos.field_1352, pos.field_1351, pos.field_1350, 1, 0.10D, 0.10D, 0.10D, 0.0D);
        if (stacks > 0) {
            world.method_65096(FATE_DUST, pos.field_1352, pos.field_1351 + 0.05D, pos.field_1350, 1, 0.08D, 0.08D, 0.08D, 0.0D);
        }
    }

    /**
     * Draws particles along a straight line from start to end, swaying sideways on a sine wave
     * whose phase moves with the world tick.
     */
    private static void spawnLink(class_3218 world, class_243 start, class_243 end, double sway) {
        class_243 diff = end.method_1020(start);
        // The length floor of 0.001 keeps the direction scaling finite when start and end
        // coincide.
        double len = Math.max(0.001D, diff.method_1033());
        class_243 dir = diff.method_1021(1.0D / len);
        class_243 side = dir.method_1036(new class_243(0.0D, 1.0D, 0.0D));
        // When method_1027 of the side vector is under 0.0001, a fixed (1, 0, 0) side is used, so
        // method_1029 never gets a near-zero vector.
        if (side.method_1027() < 0.0001D) {
            side = new class_243(1.0D, 0.0D, 0.0D);
        }
        side = side.method_1029();

        // About 5.5 points per unit of length, at least 8 steps; a length of 6 gives 33 steps and
        // 34 points, since both ends are included.
        int steps = Math.max(8, (int) Math.round(len * 5.5D));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            class_243 base = start.method_1019(diff.method_1021(t));
            // sin(t * 3π) gives one and a half waves over the line, shifted 0.25 radians per world
            // tick.
            double offset = Math.sin(t * Math.PI * 3.0D + world.method_75260() * 0.25D) * sway;
            class_243 p = base.method_1019(side.method_1021(offset));
            world.method_65096(FATE_DUST, p.field_1352, p.field_1351, p.field_1350, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            if ((i & 1) == 0) {
                world.method_65096(class_2398.field_11249, p.field_1352, p.field_1351, p.field_1350, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            }
        }
    }

    /**
     * Immutable per-target state; every change builds a new record and puts it back into FATES.
     * stackRemainder is the fraction of a stack below 1 carried between grants.
     */
    private record FateState(
            UUID ownerId,
            String worldKey,
            int rank,
            long curseExpireTick,
            int stacks,
            double stackRemainder,
            long fateExpireTick,
            double overhealRemainder,
            long nextStackTick
    ) {
        private FateState withStackRemainder(double value) {
            return new FateState(ownerId, worldKey, rank, curseExpireTick, stacks, value, fateExpireTick, overhealRemainder, nextStackTick);
        }

        private FateState withOverhealRemainder(double value) {
            return new FateState(ownerId, worldKey, rank, curseExpireTick, stacks, stackRemainder, fateExpireTick, value, nextStackTick);
        }

        private FateState withNextStackTick(long value) {
            return new FateState(ownerId, worldKey, rank, curseExpireTick, stacks, stackRemainder, fateExpireTick, overhealRemainder, value);
        }
    }

    /**
     * Origin and start tick captured when the execution begins; each step and returnToOrigin read
     * the origin, and the world key lets findEntity and restoreDetached find the entity again.
     */
    private record ExecutionState(
            UUID ownerId,
            String worldKey,
            long startTick,
            double originX,
            double originY,
            double originZ
    ) {
    }
}
