/*
 * Sorts held items into weapon archetypes and applies their payoffs: hammer charge bonuses, a
 * three-stage sword combo with a sweep, a scythe cleave that shares reduced damage across up to
 * three targets, and bow distance scaling. A melee swing is prepared by beginMeleeAttack, which
 * stores a per-thread MeleeAttackContext keyed by player and primary target. Later hooks find that
 * context through getMatchingContext to scale primary damage, record the final primary damage, and
 * then either hit secondary targets at once or queue a splash for the next server tick.
 * endMeleeAttack clears the context. Per-player combo, hammer charge and last-attack ticks live in
 * concurrent maps, and queued splashes wait in a list that the end-of-tick handler registered by
 * init drains.
 */
package heritage.weapon;

import heritage.combat.AbilityDamageSource;
import heritage.combat.HeritageDamageFormula;
import heritage.cult.CultEquipmentHelper;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.rpg.abilities.fox_rogue.FoxRogueAttackContext;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.necrotic_scythe.NecroticScytheCultHelper;
import heritage.weapon.necrotic_scythe.NecroticScythePassive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Central source of truth for weapon archetypes and their direct-hit payoffs.
 */
public final class WeaponTypePassives {

    /**
     * The spear reach and crossbow speed values are public; nothing in this class reads them.
     */
    public static final double SPEAR_REACH_BONUS = 0.65;
    public static final float CROSSBOW_PROJECTILE_SPEED_MULTIPLIER = 1.15F;

    /**
     * The bow bonus grows by 0.0075 per block travelled and caps at 0.15, which it reaches at 20
     * blocks.
     */
    public static final float BOW_DAMAGE_BONUS_PER_BLOCK = 0.0075F;
    public static final float BOW_MAX_DISTANCE_DAMAGE_BONUS = 0.15F;

    /**
     * The hammer gains one 0.02 step per 2 effective charge ticks, capped at 0.40, which is 20
     * steps or 40 effective ticks; tickHammerCharge also caps charge at 2 * 20 = 40.
     */
    private static final float HAMMER_BONUS_PER_STEP = 0.02F;
    private static final float HAMMER_MAX_DAMAGE_BONUS = 0.40F;
    private static final double HAMMER_STEP_TICKS = 2.0;
    /**
     * The player's current attack speed divided by these reference speeds gives the charge gained
     * per tick, so a swing faster than the base charges faster.
     */
    private static final double MJOLNIR_BASE_ATTACK_SPEED = 1.4;
    private static final double MACE_BASE_ATTACK_SPEED = 0.6;

    /**
     * A fully charged sword hit advances the combo only if it lands within 20 ticks after the
     * cooldown passed 90%. Each stage gives a direct damage bonus and a sweep multiplier that is
     * applied to the final primary damage.
     */
    private static final int SWORD_COMBO_WINDOW_TICKS = 20;
    private static final float SWORD_STAGE_ONE_BONUS = 0.08F;
    private static final float SWORD_STAGE_TWO_BONUS = 0.12F;
    private static final float SWORD_STAGE_THREE_BONUS = 0.16F;
    private static final float SWORD_STAGE_ONE_SWEEP_MULTIPLIER = 0.30F;
    private static final float SWORD_STAGE_TWO_SWEEP_MULTIPLIER = 0.45F;
    private static final float SWORD_STAGE_THREE_SWEEP_MULTIPLIER = 0.60F;
    /**
     * Sweeping Edge scales the sword sweep multiplier; getSweepingEdgeLevel treats any level above
     * 2 as 2.
     */
    private static final float SWEEPING_EDGE_LEVEL_ONE_MULTIPLIER = 1.175F;
    private static final float SWEEPING_EDGE_LEVEL_TWO_MULTIPLIER = 1.35F;
    /**
     * The sweep box grows 2 blocks sideways and 0.75 up and down around the primary target, and
     * each candidate must also be closer than 4 blocks (16 squared) to the player.
     */
    private static final double SWORD_SWEEP_HORIZONTAL_EXPANSION = 2.0;
    private static final double SWORD_SWEEP_VERTICAL_EXPANSION = 0.75;
    private static final double SWORD_SWEEP_MAX_PLAYER_DISTANCE_SQUARED = 16.0;

    /**
     * A scythe hits the primary plus at most two more targets. Each extra target cuts the shared
     * damage by 0.20, and each Sweeping Edge level lowers that cut by 0.05. A forward dot of 0.5
     * keeps targets within 60 degrees of the horizontal look direction.
     */
    private static final int SCYTHE_MAX_TOTAL_TARGETS = 3;
    private static final float SCYTHE_BASE_DAMAGE_PENALTY_PER_EXTRA_TARGET = 0.20F;
    private static final float SCYTHE_SWEEPING_EDGE_PENALTY_REDUCTION_PER_LEVEL = 0.05F;
    private static final double SCYTHE_RADIUS = 3.25;
    private static final double SCYTHE_VERTICAL_EXPANSION = 1.5;
    private static final double SCYTHE_MIN_FORWARD_DOT = 0.5;

    /**
     * The attack in progress on the current thread. beginMeleeAttack sets it, every hook reads it
     * through getMatchingContext, and endMeleeAttack or the next begin replaces or clears it.
     */
    private static final ThreadLocal<MeleeAttackContext> MELEE_ATTACK = new ThreadLocal<>();
    /**
     * Per-player sword combo stage, hammer charge and last event attack tick, each keyed by player
     * UUID.
     */
    private static final Map<UUID, SwordComboState> SWORD_COMBOS = new ConcurrentHashMap<>();
    private static final Map<UUID, HammerChargeState> HAMMER_CHARGES = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> EVENT_LAST_ATTACK_TICK = new ConcurrentHashMap<>();
    /**
     * Splashes waiting for their execute tick. This is a plain unsynchronized list; the
     * end-of-tick drain removes entries in place while iterating.
     */
    private static final List<PendingConfirmedSplash> PENDING_CONFIRMED_SPLASHES = new ArrayList<>();
    /**
     * Guards init so the tick handler is registered at most once.
     */
    private static boolean initialized;

    private WeaponTypePassives() {
    }

    public enum WeaponType {
        SPEAR,
        SCYTHE,
        SWORD,
        HAMMER,
        CROSSBOW,
        BOW,
        OTHER
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        // Runs after every server tick to execute splashes that have come due.
        ServerTickEvents.END_SERVER_TICK.register(WeaponTypePassives::tickConfirmedSplashes);
    }

    /**
     * Entry point for an attack event; only swords and scythes are prepared here. Charge is the
     * ratio of ticks since this player's last event attack to rechargeTicks (at least 1). With no
     * record, the gap defaults to 1000 ticks, so a first swing counts as charged.
     */
    public static void onAttackEntity(class_3222 player, class_1297 primaryTarget) {
        if (player == null || !(primaryTarget instanceof class_1309 livingTarget) || !livingTarget.method_5805()) {
            return;
        }
        if (!(player.method_51469() instanceof class_3218 world)) {
            return;
        }

        WeaponType type = getWeaponType(player.method_6047());
        if (type != WeaponType.SCYTHE && type != WeaponType.SWORD) {
            return;
        }

        long now = world.method_75260();
        long lastAttackTick = EVENT_LAST_ATTACK_TICK.getOrDefault(player.method_5667(), now - 1_000L);
        // Example: with rechargeTicks 12.5 and 12 ticks elapsed, the ratio is 0.96, which is at
        // least 0.9, so the swing counts as fully charged.
        double rechargeTicks = Math.max(1.0, player.method_7279());
        double elapsedTicks = Math.max(0.0, now - lastAttackTick);
        // When FoxRogueAttackContext reports an active pounce, the swing always counts as charged
        // but direct bonuses are off. The sword combo therefore neither advances nor resets.
        boolean foxPounce = FoxRogueAttackContext.isActive(player, primaryTarget);
        boolean fullyCharged = foxPounce
            || Math.max(0.0, Math.min(1.0, elapsedTicks / rechargeTicks)) >= 0.9;

        beginMeleeAttack(player, primaryTarget, fullyCharged, elapsedTicks, rechargeTicks, !foxPounce);
        // Stored after preparing, so the next swing measures its gap from this one.
        EVENT_LAST_ATTACK_TICK.put(player.method_5667(), now);
    }

    /**
     * Queues the secondary splash once the primary melee target has taken damage.
     */
    public static void afterConfirmedPrimaryMeleeDamage(class_1309 primaryTarget, class_1282 source) {
        // The secondary hits in this class run inside weaponPassivesSuppressed, and this check
        // keeps those hits from queueing splashes of their own.
        if (primaryTarget == null || source == null || WeaponMeleePassiveHooks.areWeaponPassivesSuppressed()) {
            return;
        }

        // Only a player attacker hitting directly counts: the direct source must be absent or the
        // player itself, which excludes projectiles and other intermediaries.
        if (!(source.method_5529() instanceof class_3222 player)) {
            return;
        }
        class_1297 directSource = source.method_5526();
        if (directSource != null && directSource != player) {
            return;
        }

        MeleeAttackContext context = getMatchingContext(player, primaryTarget);
        // Needs a matching context with a positive recorded primary damage that has not yet queued
        // or applied its secondaries.
        if (context == null || context.secondaryQueued || context.applied || context.calculatedPrimaryDamage <= 0.0F) {
            return;
        }

        List<Integer> targetIds;
        float secondaryDamage;
        if (context.weaponType == WeaponType.SCYTHE) {
            // Keeps non-null targets that still pass the same checks used when they were
            // collected, then keeps only their entity IDs.
            targetIds = context.scytheTargets.stream()
                .filter(target -> target != null && target.method_5805() && !target.method_31481())
                .map(class_1297::method_5628)
                .toList();
            // Scythe secondary targets receive the same final damage as the primary target.
            secondaryDamage = context.calculatedPrimaryDamage;
        } else if (context.weaponType == WeaponType.SWORD && context.swordSweepDamageMultiplier > 0.0F) {
            targetIds = context.swordSweepTargets.stream()
                .filter(target -> target != null && target.method_5805() && !target.method_31481())
                .map(class_1297::method_5628)
                .toList();
            secondaryDamage = context.calculatedPrimaryDamage * context.swordSweepDamageMultiplier;
        } else {
            return;
        }

        // Both flags are set before the server lookup, so this context yields at most one
        // secondary payload even when the steps below return early.
        context.secondaryQueued = true;
        context.applied = true;

        MinecraftServer server = MCCompat.server(player);
        if (server == null || !(player.method_51469() instanceof class_3218 world)) {
            return;
        }

        // Deferred by one server tick; every target is re-checked by ID before damage is dealt.
        if (targetIds.isEmpty() || secondaryDamage <= 0.0F) {
            return;
        }
        // The task stores entity IDs and a copy of the weapon stack, not live references. It runs
        // on the tick after the current server tick.
        PENDING_CONFIRMED_SPLASHES.add(new PendingConfirmedSplash(
            player.method_5667(),
            world.method_27983(),
            primaryTarget.method_5628(),
            context.primaryHealthAndAbsorptionBefore,
            List.copyOf(targetIds),
            context.weaponType,
            context.weaponStack.method_7972(),
            secondaryDamage,
            server.method_3780() + 1L
        ));
    }

    /**
     * Executes each due task once; tasks scheduled for a later tick stay in the list.
     */
    private static void tickConfirmedSplashes(MinecraftServer server) {
        if (server == null || PENDING_CONFIRMED_SPLASHES.isEmpty()) {
            return;
        }
        long now = server.method_3780();
        Iterator<PendingConfirmedSplash> iterator = PENDING_CONFIRMED_SPLASHES.iterator();
        while (iterator.hasNext()) {
            PendingConfirmedSplash task = iterator.next();
            if (task.executeAtTick() > now) {
                continue;
            }
            // The task is removed before it executes, so it is dropped even if its conditions
            // fail.
            iterator.remove();
            executeConfirmedSplash(server, task);
        }
    }

    /**
     * Drops the splash if the player can no longer be found, is not alive, or is in a different
     * world than when it was queued.
     */
    private static void executeConfirmedSplash(MinecraftServer server, PendingConfirmedSplash task) {
        class_3222 player = server.method_3760().method_14602(task.playerId());
        class_3218 world = server.method_3847(task.worldKey());
        if (player == null || world == null || !player.method_5805() || player.method_51469() != world) {
            return;
        }

        class_1297 primaryEntity = world.method_8469(task.primaryTargetId());
        // A primary that is gone or not alive does not block the splash. The 0.0001 margin absorbs
        // float rounding: 20.0 before and 19.99995 now still counts as no loss.
        if (primaryEntity instanceof class_1309 primaryTarget && primaryTarget.method_5805()) {
            float current = primaryTarget.method_6032() + primaryTarget.method_6067();
            // A surviving primary target that lost no health or absorption cancels the splash.
            if (current + 0.0001F >= task.primaryHealthAndAbsorptionBefore()) {
                return;
            }
        }

        int accepted = 0;
        int skipped = 0;
        // Each ID is resolved again in the world; targets that are gone, not alive, removed, or
        // barred by FriendlyFireUtil are skipped.
        for (int targetId : task.targetIds()) {
            class_1297 entity = world.method_8469(targetId);
            if (!(entity instanceof class_1309 target)
                || !target.method_5805()
                || target.method_31481()
                || !FriendlyFireUtil.canDamage(player, target)) {
                skipped++;
                continue;
            }
            if (applySecondaryMeleeDamage(player, target, task.weaponStack(), task.damage())) {
                accepted++;
                spawnSweepParticle(world, target);
            } else {
                skipped++;
            }
        }

        // One sound per splash with at least one hit, pitched lower for the scythe.
        if (accepted > 0) {
            playSweepSound(world, player, task.weaponType() == WeaponType.SCYTHE ? 0.85F : 1.0F);
        }
    }

    /**
     * Checks run in a fixed order: spear, scythe, hammer, crossbow, bow, sword. An item that
     * matches several gets the first match, and a null or empty stack is OTHER.
     */
    public static WeaponType getWeaponType(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return WeaponType.OTHER;
        }
        if (isSpear(stack)) {
            return WeaponType.SPEAR;
        }
        if (CultEquipmentHelper.isNecroticScythe(stack)) {
            return WeaponType.SCYTHE;
        }
        if (isHammer(stack)) {
            return WeaponType.HAMMER;
        }
        if (stack.method_7909() instanceof class_1764) {
            return WeaponType.CROSSBOW;
        }
        if (stack.method_7909() instanceof class_1753) {
            return WeaponType.BOW;
        }
        if (stack.method_31573(class_3489.field_42611) || CultEquipmentHelper.isDanzleifAndTyrfing(stack)) {
            return WeaponType.SWORD;
        }
        return WeaponType.OTHER;
    }

    /**
     * True for items in tag field_63257, the item field_8547, or the three cult weapons tested
     * through CultEquipmentHelper.
     */
    public static boolean isSpear(class_1799 stack) {
        return stack != null && !stack.method_7960()
            && (stack.method_31573(class_3489.field_63257)
                || stack.method_31574(class_1802.field_8547)
                || CultEquipmentHelper.isAncientTrident(stack)
                || CultEquipmentHelper.isGriffinSpear(stack)
                || CultEquipmentHelper.isSpiritSpear(stack));
    }

    /**
     * True for the Mjolnir cult weapon or the item field_49814.
     */
    public static boolean isHammer(class_1799 stack) {
        return stack != null && !stack.method_7960()
            && (CultEquipmentHelper.isMjolnir(stack) || stack.method_31574(class_1802.field_49814));
    }

    /**
     * Builds the per-thread context for one swing. If the same player already prepared against the
     * same target in the same world tick, the existing context is kept. This stops several hooks
     * for one hit from advancing the combo or consuming hammer charge twice.
     */
    public static void beginMeleeAttack(
        class_3222 player,
        class_1297 primaryTarget,
        boolean fullyCharged,
        double elapsedSinceLastAttackTicks,
        double rechargeTicks,
        boolean allowDirectDamageBonuses
    ) {
        if (player == null || !(primaryTarget instanceof class_1309 primary) || !primary.method_5805()) {
            return;
        }
        if (!(player.method_51469() instanceof class_3218 world)) {
            return;
        }

        MeleeAttackContext existing = MELEE_ATTACK.get();
        long preparedTick = world.method_75260();
        if (existing != null && existing.playerId.equals(player.method_5667())
            && existing.primaryTargetId == primary.method_5628()
            && existing.preparedAtWorldTick == preparedTick) {
            return;
        }
        // Drops a context left by a different attack before the new one is built.
        MELEE_ATTACK.remove();

        // A copy of the main-hand stack is classified and stored, so later changes to the held
        // item do not alter this attack.
        class_1799 stack = player.method_6047().method_7972();
        WeaponType weaponType = getWeaponType(stack);
        // Attacking with anything other than a sword breaks the combo, but only on swings that may
        // grant direct bonuses.
        if (allowDirectDamageBonuses && weaponType != WeaponType.SWORD) {
            SWORD_COMBOS.remove(player.method_5667());
        }

        List<class_1309> scytheTargets = List.of();
        List<class_1309> swordSweepTargets = List.of();
        float scytheSharedDamageMultiplier = 1.0F;
        float scytheDamagePenaltyPerExtraTarget = SCYTHE_BASE_DAMAGE_PENALTY_PER_EXTRA_TARGET;
        float directDamageBonus = 0.0F;
        float swordSweepDamageMultiplier = 0.0F;

        if (allowDirectDamageBonuses && weaponType == WeaponType.HAMMER) {
            // Any hammer swing with bonuses allowed consumes the stored charge, but only a fully
            // charged swing turns it into a bonus.
            HammerChargeState hammerCharge = HAMMER_CHARGES.remove(player.method_5667());
            if (fullyCharged && hammerCharge != null) {
                directDamageBonus = hammerCharge.getDamageBonus();
            }
        } else if (allowDirectDamageBonuses && weaponType == WeaponType.SWORD) {
            SwordComboOutcome outcome = advanceSwordCombo(player, fullyCharged, elapsedSinceLastAttackTicks, rechargeTicks);
            directDamageBonus = outcome.damageBonus;
            swordSweepDamageMultiplier = applySweepingEdgeToSwordSweep(stack, outcome.sweepDamageMultiplier);
        }

        if (weaponType == WeaponType.SCYTHE) {
            List<class_1309> additionalTargets = findScytheAdditionalTargets(world, player, primary);
            // Example: two extras found with Sweeping Edge I: the penalty is 0.20 - 0.05 = 0.15,
            // and the shared multiplier is 1 - 0.30 = 0.70. That multiplier scales the primary,
            // and the scaled amount also hits each extra target.
            int extraCount = Math.min(2, additionalTargets.size());
            scytheDamagePenaltyPerExtraTarget = getScytheDamagePenaltyPerExtraTarget(stack);
            scytheSharedDamageMultiplier = Math.max(0.0F, 1.0F - scytheDamagePenaltyPerExtraTarget * extraCount);
            scytheTargets = List.copyOf(additionalTargets.subList(0, extraCount));
        } else if (weaponType == WeaponType.SWORD && swordSweepDamageMultiplier > 0.0F) {
            swordSweepTargets = List.copyOf(findSwordSweepTargets(world, player, primary));
        }

        // Health plus absorption is captured now so executeConfirmedSplash can tell whether the
        // primary hit actually cost the target anything.
        MELEE_ATTACK.set(new MeleeAttackContext(
            player.method_5667(),
            primary.method_5628(),
            weaponType,
            stack.method_7972(),
            directDamageBonus,
            swordSweepDamageMultiplier,
            scytheTargets,
            swordSweepTargets,
            scytheSharedDamageMultiplier,
            scytheDamagePenaltyPerExtraTarget,
            primary.method_6032() + primary.method_6067(),
            preparedTick
        ));
    }

    /**
     * Returns the direct bonus fraction (hammer charge or sword stage) only when the given stack's
     * type matches the one prepared; otherwise returns 0.
     */
    public static float getDirectMeleeAttackBonusMultiplier(class_3222 player, class_1309 primaryTarget, class_1799 stack) {
        MeleeAttackContext context = getMatchingContext(player, primaryTarget);
        if (context == null || getWeaponType(stack) != context.weaponType) {
            return 0.0F;
        }
        return Math.max(0.0F, context.directDamageBonus);
    }

    /**
     * Scales scythe primary damage by the shared multiplier and marks it applied, so
     * ensurePrimaryScytheDamageReduction will not reduce it again.
     */
    public static float modifyPrimaryMeleeDamage(class_3222 player, class_1309 primaryTarget, class_1799 stack, float damage) {
        if (damage <= 0.0F || getWeaponType(stack) != WeaponType.SCYTHE) {
            return damage;
        }
        MeleeAttackContext context = getMatchingContext(player, primaryTarget);
        if (context == null) {
            return damage;
        }
        context.scythePrimaryReductionApplied = true;
        return Math.max(0.0F, damage * context.scytheSharedDamageMultiplier);
    }

    /**
     * Damage-time fallback that applies the scythe reduction only if modifyPrimaryMeleeDamage has
     * not, so each context is reduced at most once.
     */
    public static float ensurePrimaryScytheDamageReduction(class_1309 primaryTarget, class_1282 source, float damage) {
        if (primaryTarget == null || source == null || damage <= 0.0F || WeaponMeleePassiveHooks.areWeaponPassivesSuppressed()) {
            return damage;
        }
        if (!(source.method_5529() instanceof class_3222 player)) {
            return damage;
        }
        class_1297 directSource = source.method_5526();
        if (directSource != null && directSource != player) {
            return damage;
        }

        MeleeAttackContext context = getMatchingContext(player, primaryTarget);
        if (context == null || context.weaponType != WeaponType.SCYTHE || context.scythePrimaryReductionApplied) {
            return damage;
        }
        context.scythePrimaryReductionApplied = true;
        return Math.max(0.0F, damage * context.scytheSharedDamageMultiplier);
    }

    /**
     * Applies the secondary damage immediately, unless a splash was already queued or applied.
     */
    public static void afterSuccessfulPrimaryMeleeHit(class_3222 player, class_1309 primaryTarget, float sharedFinalAttackDamage) {
        MeleeAttackContext context = getMatchingContext(player, primaryTarget);
        if (context == null || context.secondaryQueued || context.applied || sharedFinalAttackDamage <= 0.0F) {
            return;
        }
        // Setting applied first stops afterConfirmedPrimaryMeleeDamage from queueing a deferred
        // copy for this context.
        context.applied = true;
        if (context.weaponType == WeaponType.SCYTHE) {
            applyScytheSecondaryDamage(player, context, sharedFinalAttackDamage);
        } else if (context.weaponType == WeaponType.SWORD && context.swordSweepDamageMultiplier > 0.0F) {
            // The sword sweep searches its targets again here instead of using the ones stored in
            // the context.
            applySwordComboSweep(player, primaryTarget, sharedFinalAttackDamage, context.swordSweepDamageMultiplier);
        }
    }

    /**
     * Records the final primary damage of a direct player melee hit for the matching attack context.
     */
    public static void recordIncomingPrimaryMeleeDamage(class_1309 primaryTarget, class_1282 source, float finalPrimaryDamage) {
        // Uses the same suppression and direct-attacker filter as the other damage hooks.
        if (primaryTarget == null || source == null || finalPrimaryDamage <= 0.0F || WeaponMeleePassiveHooks.areWeaponPassivesSuppressed()) {
            return;
        }
        if (!(source.method_5529() instanceof class_3222 player)) {
            return;
        }
        class_1297 directSource = source.method_5526();
        if (directSource != null && directSource != player) {
            return;
        }

        MeleeAttackContext context = getMatchingContext(player, primaryTarget);
        if (context == null) {
            return;
        }
        // The delegate looks up the context again, stores the damage, and queues the splash.
        recordCalculatedPrimaryMeleeDamage(player, primaryTarget, finalPrimaryDamage);
    }

    /**
     * Stores the final primary damage and queues the confirmed splash.
     */
    public static void recordCalculatedPrimaryMeleeDamage(class_3222 player, class_1309 primaryTarget, float finalPrimaryDamage) {
        MeleeAttackContext context = getMatchingContext(player, primaryTarget);
        if (context == null) {
            return;
        }
        // Negative input is stored as 0, which makes queueCalculatedSplash return without
        // queueing.
        context.calculatedPrimaryDamage = Math.max(0.0F, finalPrimaryDamage);
        queueCalculatedSplash(player, primaryTarget, context);
    }

    /**
     * Builds the same payload as afterConfirmedPrimaryMeleeDamage but tests and sets only
     * secondaryQueued, leaving applied alone.
     */
    private static void queueCalculatedSplash(class_3222 player, class_1309 primaryTarget, MeleeAttackContext context) {
        if (player == null
            || primaryTarget == null
            || context == null
            || context.secondaryQueued
            || context.calculatedPrimaryDamage <= 0.0F) {
            return;
        }

        List<Integer> targetIds;
        float secondaryDamage;
        if (context.weaponType == WeaponType.SCYTHE) {
            targetIds = context.scytheTargets.stream()
                .filter(target -> target != null && target.method_5805() && !target.method_31481())
                .map(class_1297::method_5628)
                .toList();
            secondaryDamage = context.calculatedPrimaryDamage;
        } else if (context.weaponType == WeaponType.SWORD && context.swordSweepDamageMultiplier > 0.0F) {
            targetIds = context.swordSweepTargets.stream()
                .filter(target -> target != null && target.method_5805() && !target.method_31481())
                .map(class_1297::method_5628)
                .toList();
            secondaryDamage = context.calculatedPrimaryDamage * context.swordSweepDamageMultiplier;
        } else {
            return;
        }

        // Marked as queued before the server lookup, so a failed lookup still blocks later queue
        // attempts for this context.
        context.secondaryQueued = true;
        MinecraftServer server = MCCompat.server(player);
        if (server == null || !(player.method_51469() instanceof class_3218 world)) {
            return;
        }
        PENDING_CONFIRMED_SPLASHES.add(new PendingConfirmedSplash(
            player.method_5667(),
            world.method_27983(),
            primaryTarget.method_5628(),
            context.primaryHealthAndAbsorptionBefore,
            List.copyOf(targetIds),
            context.weaponType,
            context.weaponStack.method_7972(),
            secondaryDamage,
            server.method_3780() + 1L
        ));
    }

    /**
     * Clears whatever context this thread holds; the player argument is not used.
     */
    public static void endMeleeAttack(class_3222 player) {
        MELEE_ATTACK.remove();
    }

    /**
     * Takes the sweep multiplier and scythe penalty from the live context. Without one, it falls
     * back to the stack's type with no sweep and the stack's Sweeping Edge penalty, so a sword
     * echo then has no secondary targets.
     */
    public static EnhancedEchoProfile captureEnhancedEchoProfile(class_3222 player, class_1309 primaryTarget, class_1799 stack) {
        MeleeAttackContext context = getMatchingContext(player, primaryTarget);
        if (context != null) {
            return new EnhancedEchoProfile(
                context.weaponType,
                context.swordSweepDamageMultiplier,
                context.scytheDamagePenaltyPerExtraTarget
            );
        }
        return new EnhancedEchoProfile(
            getWeaponType(stack),
            0.0F,
            getScytheDamagePenaltyPerExtraTarget(stack)
        );
    }

    /**
     * Targets are searched again when the echo is planned, not taken from the original attack.
     */
    public static EnhancedEchoPlan planEnhancedEcho(
        class_3222 player,
        class_1309 primaryTarget,
        EnhancedEchoProfile profile,
        float unmodifiedEchoDamage
    ) {
        float damage = Math.max(0.0F, unmodifiedEchoDamage);
        if (player == null || primaryTarget == null || profile == null || damage <= 0.0F) {
            return new EnhancedEchoPlan(damage, List.of(), 0.0F);
        }
        if (!(player.method_51469() instanceof class_3218 world)) {
            return new EnhancedEchoPlan(damage, List.of(), 0.0F);
        }
        // Primary and extras share the reduced damage. Example: 8 echo damage, penalty 0.20 and
        // two extras give 8 * 0.60 = 4.8 on each.
        if (profile.weaponType == WeaponType.SCYTHE) {
            List<class_1309> additionalTargets = findScytheAdditionalTargets(world, player, primaryTarget);
            int extraCount = Math.min(2, additionalTargets.size());
            float sharedMultiplier = Math.max(0.0F, 1.0F - profile.scytheDamagePenaltyPerExtraTarget * extraCount);
            float sharedDamage = damage * sharedMultiplier;
            return new EnhancedEchoPlan(
                sharedDamage,
                List.copyOf(additionalTargets.subList(0, extraCount)),
                sharedDamage
            );
        }
        // A sword keeps full primary damage and sweeps at damage times the captured multiplier;
        // any other type gets no secondaries.
        if (profile.weaponType == WeaponType.SWORD && profile.swordSweepDamageMultiplier > 0.0F) {
            return new EnhancedEchoPlan(
                damage,
                List.copyOf(findSwordSweepTargets(world, player, primaryTarget)),
                damage * profile.swordSweepDamageMultiplier
            );
        }
        return new EnhancedEchoPlan(damage, List.of(), 0.0F);
    }

    /**
     * Checks each planned target again when it is hit. Damage runs with weapon passives suppressed
     * and melee debuffs pre-applied, through a source wrapped by AbilityDamageSource.
     */
    public static void applyEnhancedEchoSecondaryDamage(class_3222 player, EnhancedEchoPlan plan) {
        if (player == null || plan == null || plan.secondaryDamage <= 0.0F) {
            return;
        }
        for (class_1309 target : plan.secondaryTargets) {
            if (target != null && target.method_5805() && !target.method_31481() && FriendlyFireUtil.canDamage(player, target)) {
                WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
                    HeritageDamageFormula.withMeleeDebuffsPreApplied(() ->
                        MCCompat.damage(target, AbilityDamageSource.wrap(player.method_48923().method_48802(player)), plan.secondaryDamage)
                    )
                );
            }
        }
    }

    /**
     * Example: the stage-three 0.60 with Sweeping Edge II becomes 0.60 * 1.35 = 0.81.
     */
    private static float applySweepingEdgeToSwordSweep(class_1799 stack, float baseMultiplier) {
        if (baseMultiplier <= 0.0F) {
            return 0.0F;
        }
        float sweepingEdgeMultiplier = switch (getSweepingEdgeLevel(stack)) {
            case 2 -> SWEEPING_EDGE_LEVEL_TWO_MULTIPLIER;
            case 1 -> SWEEPING_EDGE_LEVEL_ONE_MULTIPLIER;
            default -> 1.0F;
        };
        return baseMultiplier * sweepingEdgeMultiplier;
    }

    /**
     * Level 0 gives 0.20, level 1 gives 0.15, level 2 gives 0.10. The level is capped at 2, so the
     * floor at 0 is never reached.
     */
    private static float getScytheDamagePenaltyPerExtraTarget(class_1799 stack) {
        return Math.max(0.0F, SCYTHE_BASE_DAMAGE_PENALTY_PER_EXTRA_TARGET - SCYTHE_SWEEPING_EDGE_PENALTY_REDUCTION_PER_LEVEL * getSweepingEdgeLevel(stack));
    }

    /**
     * Capped at 2, so higher levels behave like level 2.
     */
    private static int getSweepingEdgeLevel(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return 0;
        }
        return Math.min(2, HeritageEnchantmentEffects.getLevel(stack, class_1893.field_9115));
    }

    /**
     * Non-finite or non-positive distances give 0. Example: 12 blocks gives 0.09; 30 blocks gives
     * 0.225, capped to 0.15.
     */
    public static float getBowDistanceDamageBonus(double traveledBlocks) {
        if (!Double.isFinite(traveledBlocks) || traveledBlocks <= 0.0) {
            return 0.0F;
        }
        return Math.min(BOW_MAX_DISTANCE_DAMAGE_BONUS, (float) traveledBlocks * BOW_DAMAGE_BONUS_PER_BLOCK);
    }

    /**
     * Builds charge only on the server while a hammer is held and method_7261(0.0F) is at least
     * 0.90; otherwise the player's state is discarded.
     */
    public static void tickHammerCharge(class_3222 player) {
        if (player == null || player.method_51469().method_8608()) {
            return;
        }
        class_1799 stack = player.method_6047();
        if (getWeaponType(stack) != WeaponType.HAMMER || player.method_7261(0.0F) < 0.90F) {
            HAMMER_CHARGES.remove(player.method_5667());
            return;
        }
        double baseAttackSpeed = CultEquipmentHelper.isMjolnir(stack)
            ? MJOLNIR_BASE_ATTACK_SPEED
            : MACE_BASE_ATTACK_SPEED;
        // Example: a mace (base 0.6) at current speed 0.9 gains 1.5 effective ticks per tick and
        // reaches the 40 cap after 27 ticks. The ratio is clamped to 0.1 through 4.
        double currentAttackSpeed = Math.max(0.05, player.method_45325(class_5134.field_23723));
        double attackSpeedMultiplier = Math.max(0.1, Math.min(4.0, currentAttackSpeed / baseAttackSpeed));
        long now = player.method_51469().method_75260();
        HammerChargeState state = HAMMER_CHARGES.computeIfAbsent(player.method_5667(), ignored -> new HammerChargeState());
        // Long.MIN_VALUE marks a state that has never been updated, so a new state is not reset.
        if (state.lastUpdatedTick != Long.MIN_VALUE && state.lastUpdatedTick + 1L != now) {
            // A missed tick resets the accumulated charge.
            state.effectiveChargeTicks = 0.0;
        }
        state.lastUpdatedTick = now;
        // Capped at 40 effective ticks, which is 20 steps and the full 0.40 bonus.
        state.effectiveChargeTicks = Math.min(
            HAMMER_STEP_TICKS * 20.0,
            state.effectiveChargeTicks + attackSpeedMultiplier
        );
    }

    /**
     * An uncharged swing clears the combo. A charged swing that starts a combo, or that comes
     * after holding full charge for 20 ticks or more, resets to stage one with no bonus. Otherwise
     * the swing pays out the stored stage and moves on, wrapping from 3 back to 1.
     */
    private static SwordComboOutcome advanceSwordCombo(class_3222 player, boolean charged, double elapsedSinceLastAttackTicks, double rechargeTicks) {
        UUID playerId = player.method_5667();
        if (!charged) {
            SWORD_COMBOS.remove(playerId);
            return SwordComboOutcome.NONE;
        }
        double fullyChargedAt = Math.max(1.0, rechargeTicks) * 0.90;
        // Example: rechargeTicks 12.5 gives fullyChargedAt 11.25. A swing 30 ticks after the last
        // held full charge for 18.75 ticks, which is inside the 20-tick window.
        double heldFullyChargedTicks = Math.max(0.0, elapsedSinceLastAttackTicks - fullyChargedAt);
        SwordComboState state = SWORD_COMBOS.computeIfAbsent(playerId, ignored -> new SwordComboState());
        if (state.nextStage == 0 || heldFullyChargedTicks >= SWORD_COMBO_WINDOW_TICKS) {
            state.nextStage = 1;
            return SwordComboOutcome.NONE;
        }
        int currentStage = state.nextStage;
        // Consecutive qualifying swings therefore give no bonus, then stage 1, 2, 3, 1, 2, 3 and
        // so on.
        state.nextStage = currentStage >= 3 ? 1 : currentStage + 1;
        return switch (currentStage) {
            case 1 -> new SwordComboOutcome(SWORD_STAGE_ONE_BONUS, SWORD_STAGE_ONE_SWEEP_MULTIPLIER);
            case 2 -> new SwordComboOutcome(SWORD_STAGE_TWO_BONUS, SWORD_STAGE_TWO_SWEEP_MULTIPLIER);
            case 3 -> new SwordComboOutcome(SWORD_STAGE_THREE_BONUS, SWORD_STAGE_THREE_SWEEP_MULTIPLIER);
            default -> SwordComboOutcome.NONE;
        };
    }

    /**
     * Returns what MCCompat.damage reported. Only a reported hit with a cult-upgraded weapon stack
     * triggers NecroticScythePassive's cult hit.
     */
    private static boolean applySecondaryMeleeDamage(class_3222 player, class_1309 target, class_1799 weaponStack, float damage) {
        if (player == null || target == null || damage <= 0.0F || !target.method_5805() || target.method_31481() || !FriendlyFireUtil.canDamage(player, target)) {
            return false;
        }
        boolean damaged = WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
            HeritageDamageFormula.withMeleeDebuffsPreApplied(() ->
                MCCompat.damage(target, AbilityDamageSource.wrap(player.method_48923().method_48802(player)), damage)
            )
        );
        if (damaged && NecroticScytheCultHelper.hasCultUpgrade(weaponStack)) {
            NecroticScythePassive.triggerCultHit(player, target, weaponStack);
        }
        return damaged;
    }

    /**
     * A single particle at the target's position offset by 0.5 on the height axis, with no spread
     * or speed.
     */
    private static void spawnSweepParticle(class_3218 world, class_1309 target) {
        world.method_65096(
            class_2398.field_11227,
            target.method_23317(),
            target.method_23323(0.5D),
            target.method_23321(),
            1,
            0.0D,
            0.0D,
            0.0D,
            0.0D
        );
    }

    /**
     * Played at the player's block position with volume 1 and the caller's pitch.
     */
    private static void playSweepSound(class_3218 world, class_3222 player, float pitch) {
        world.method_8396(
            null,
            player.method_24515(),
            MCCompat.sound(class_3417.field_14706),
            class_3419.field_15248,
            1.0F,
            pitch
        );
    }

    /**
     * Immediate scythe path: each stored target is checked again and takes the same final damage
     * as the primary.
     */
    private static void applyScytheSecondaryDamage(class_3222 player, MeleeAttackContext context, float sharedFinalAttackDamage) {
        for (class_1309 target : context.scytheTargets) {
            if (target == null || !target.method_5805() || target.method_31481() || !FriendlyFireUtil.canDamage(player, target)) {
                continue;
            }
            boolean damaged = WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
                HeritageDamageFormula.withMeleeDebuffsPreApplied(() ->
                    MCCompat.damage(target, AbilityDamageSource.wrap(player.method_48923().method_48802(player)), sharedFinalAttackDamage)
                )
            );
            if (damaged && NecroticScytheCultHelper.hasCultUpgrade(context.weaponStack)) {
                NecroticScythePassive.triggerCultHit(player, target, context.weaponStack);
            }
        }
    }

    /**
     * Immediate sword path; the particle and sound play at the primary even when no sweep target
     * is found.
     */
    private static void applySwordComboSweep(class_3222 player, class_1309 primaryTarget, float primaryAttackDamage, float sweepDamageMultiplier) {
        if (!(player.method_51469() instanceof class_3218 world)) return;
        float sweepDamage = Math.max(0.0F, primaryAttackDamage * sweepDamageMultiplier);
        if (sweepDamage <= 0.0F) return;
        List<class_1309> targets = findSwordSweepTargets(world, player, primaryTarget);
        for (class_1309 target : targets) {
            WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
                HeritageDamageFormula.withMeleeDebuffsPreApplied(() ->
                    MCCompat.damage(target, AbilityDamageSource.wrap(player.method_48923().method_48802(player)), sweepDamage)
                )
            );
        }
        world.method_65096(class_2398.field_11227, primaryTarget.method_23317(), primaryTarget.method_23323(0.5D), primaryTarget.method_23321(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        world.method_8396(null, player.method_24515(), MCCompat.sound(class_3417.field_14706), class_3419.field_15248, 1.0F, 1.0F);
    }

    /**
     * Matches on player UUID and primary entity ID only, without comparing the world tick. A
     * context left from an earlier swing on the same target therefore still matches until it is
     * replaced or cleared.
     */
    private static MeleeAttackContext getMatchingContext(class_3222 player, class_1309 primaryTarget) {
        MeleeAttackContext context = MELEE_ATTACK.get();
        if (context == null || player == null || primaryTarget == null) {
            return null;
        }
        if (!context.playerId.equals(player.method_5667()) || context.primaryTargetId != primaryTarget.method_5628()) {
            return null;
        }
        return context;
    }

    /**
     * Flattens the look vector to horizontal, defaulting to +Z when it has no horizontal part.
     * Keeps living, damageable entities other than the player and primary that lie within 3.25
     * blocks sideways and 60 degrees of that direction. Sorts them nearest first, with ties broken
     * by entity ID.
     */
    private static List<class_1309> findScytheAdditionalTargets(class_3218 world, class_3222 player, class_1309 primaryTarget) {
        class_238 searchBox = player.method_5829().method_1009(SCYTHE_RADIUS, SCYTHE_VERTICAL_EXPANSION, SCYTHE_RADIUS);
        class_243 forward = player.method_5828(1.0F);
        forward = new class_243(forward.field_1352, 0.0D, forward.field_1350);
        if (forward.method_1027() < 1.0E-6D) {
            forward = new class_243(0.0D, 0.0D, 1.0D);
        } else {
            forward = forward.method_1029();
        }

        List<class_1309> candidates = new ArrayList<>();
        for (class_1309 candidate : world.method_8390(
            class_1309.class,
            searchBox,
            entity -> entity.method_5805() && entity != player && entity != primaryTarget
        )) {
            if (!FriendlyFireUtil.canDamage(player, candidate)) {
                continue;
            }
            class_243 toTarget = new class_243(
                candidate.method_23317() - player.method_23317(),
                candidate.method_23318() - player.method_23318(),
                candidate.method_23321() - player.method_23321()
            );
            class_243 horizontal = new class_243(toTarget.field_1352, 0.0D, toTarget.field_1350);
            double horizontalDistanceSquared = horizontal.method_1027();
            // Entities straight above or below have no horizontal direction and are skipped, as
            // are those in the box corners beyond the circular radius.
            if (horizontalDistanceSquared < 1.0E-6D || horizontalDistanceSquared > SCYTHE_RADIUS * SCYTHE_RADIUS) {
                continue;
            }
            if (forward.method_1026(horizontal.method_1029()) < SCYTHE_MIN_FORWARD_DOT) {
                continue;
            }
            candidates.add(candidate);
        }

        candidates.sort(Comparator
            .comparingDouble((class_1309 entity) -> entity.method_5858(player))
            .thenComparingInt(class_1297::method_5628));
        // SCYTHE_MAX_TOTAL_TARGETS includes the primary, so at most two extras are returned, in a
        // new list of their own.
        int limit = Math.min(SCYTHE_MAX_TOTAL_TARGETS - 1, candidates.size());
        return new ArrayList<>(candidates.subList(0, limit));
    }

    /**
     * Searches a box around the primary and keeps entities within 4 blocks of the player; unlike
     * the scythe search, there is no direction test and no count limit.
     */
    private static List<class_1309> findSwordSweepTargets(class_3218 world, class_3222 player, class_1309 primaryTarget) {
        class_238 sweepArea = primaryTarget.method_5829().method_1009(SWORD_SWEEP_HORIZONTAL_EXPANSION, SWORD_SWEEP_VERTICAL_EXPANSION, SWORD_SWEEP_HORIZONTAL_EXPANSION);
        return world.method_8390(
            class_1309.class,
            sweepArea,
            candidate -> candidate.method_5805()
                && candidate != player
                && candidate != primaryTarget
                && candidate.method_5858(player) < SWORD_SWEEP_MAX_PLAYER_DISTANCE_SQUARED
                && FriendlyFireUtil.canDamage(player, candidate)
        );
    }

    /**
     * Weapon data kept from the original attack so an echo can be planned after its context is
     * gone.
     */
    public record EnhancedEchoProfile(
        WeaponType weaponType,
        float swordSweepDamageMultiplier,
        float scytheDamagePenaltyPerExtraTarget
    ) {
    }

    /**
     * The echo's primary damage, its secondary targets, and the damage each secondary target
     * takes.
     */
    public record EnhancedEchoPlan(float primaryDamage, List<class_1309> secondaryTargets, float secondaryDamage) {
    }

    private record SwordComboOutcome(float damageBonus, float sweepDamageMultiplier) {
        static final SwordComboOutcome NONE = new SwordComboOutcome(0.0F, 0.0F);
    }

    /**
     * Charge measured in attack-speed-weighted ticks, plus the world tick of the last update.
     */
    private static final class HammerChargeState {
        double effectiveChargeTicks;
        long lastUpdatedTick = Long.MIN_VALUE;

        float getDamageBonus() {
            // The 1e-6 nudge keeps a sum like 3.9999999 from losing a step. Example: 9 effective
            // ticks gives 4 steps, a 0.08 bonus.
            int completedSteps = Math.max(0, (int) Math.floor(effectiveChargeTicks / HAMMER_STEP_TICKS + 1.0E-6D));
            return Math.min(HAMMER_MAX_DAMAGE_BONUS, completedSteps * HAMMER_BONUS_PER_STEP);
        }
    }

    /**
     * 0 means no combo has started; otherwise it is the stage, 1 to 3, that the next qualifying
     * swing pays out.
     */
    private static final class SwordComboState {
        int nextStage;
    }

    /**
     * Snapshot of a queued splash that holds IDs and a stack copy instead of live references.
     */
    private record PendingConfirmedSplash(
        UUID playerId,
        class_5321<class_1937> worldKey,
        int primaryTargetId,
        float primaryHealthAndAbsorptionBefore,
        List<Integer> targetIds,
        WeaponType weaponType,
        class_1799 weaponStack,
        float damage,
        long executeAtTick
    ) {
    }

    /**
     * State of one prepared swing. The final fields are fixed when it is prepared; the mutable
     * ones record the primary damage and which one-shot steps have already run.
     */
    private static final class MeleeAttackContext {
        final UUID playerId;
        final int primaryTargetId;
        final WeaponType weaponType;
        final class_1799 weaponStack;
        final float directDamageBonus;
        final float swordSweepDamageMultiplier;
        final List<class_1309> scytheTargets;
        final List<class_1309> swordSweepTargets;
        final float scytheSharedDamageMultiplier;
        final float scytheDamagePenaltyPerExtraTarget;
        final float primaryHealthAndAbsorptionBefore;
        final long preparedAtWorldTick;
        float calculatedPrimaryDamage;
        boolean scythePrimaryReductionApplied;
        boolean secondaryQueued;
        boolean applied;

        MeleeAttackContext(
            UUID playerId,
            int primaryTargetId,
            WeaponType weaponType,
            class_1799 weaponStack,
            float directDamageBonus,
            float swordSweepDamageMultiplier,
            List<class_1309> scytheTargets,
            List<class_1309> swordSweepTargets,
            float scytheSharedDamageMultiplier,
            float scytheDamagePenaltyPerExtraTarget,
            float primaryHealthAndAbsorptionBefore,
            long preparedAtWorldTick
        ) {
            this.playerId = playerId;
            this.primaryTargetId = primaryTargetId;
            this.weaponType = weaponType;
            // A null stack becomes the empty stack; any other is copied again, so the context owns
            // its own stack.
            this.weaponStack = weaponStack == null ? class_1799.field_8037 : weaponStack.method_7972();
            this.directDamageBonus = directDamageBonus;
            this.swordSweepDamageMultiplier = swordSweepDamageMultiplier;
            this.scytheTargets = scytheTargets;
            this.swordSweepTargets = swordSweepTargets;
            this.scytheSharedDamageMultiplier = scytheSharedDamageMultiplier;
            this.scytheDamagePenaltyPerExtraTarget = scytheDamagePenaltyPerExtraTarget;
            this.primaryHealthAndAbsorptionBefore = primaryHealthAndAbsorptionBefore;
            this.preparedAtWorldTick = preparedAtWorldTick;
        }
    }
}
