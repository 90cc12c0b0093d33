/*
 * Drives Mjolnir's chain lightning on the server. A chain starts from a random passive roll or a
 * forced trigger and strikes the first target. It then queues a jump to the nearest unhit,
 * unprotected living entity within four blocks, which tick runs three ticks later from a static
 * list. Every jump carries the original base damage, an index that lowers its multiplier and a
 * copy of the set of entities already struck, so a chain never hits the same entity twice.
 */
package heritage.weapon.Mjolnir;

import heritage.ModEnchants;
import heritage.combat.HeritageDamageFormula;
import heritage.combat.WeaponAbilityDamage;
import heritage.mixin.EntityDamageCooldownAccessor;
import heritage.mixin.LivingEntityHurtTimeAccessor;
import heritage.rpg.abilities.fox_rogue.FoxRogueOpportunistPassive;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1548;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

public final class ChainLightning {
    private ChainLightning() {
    }

    /**
     * Base chance of 25% per eligible hit, scaled in tryTriggerPassive by the passive trigger
     * multiplier.
     */
    private static final float PASSIVE_CHANCE = 0.25F;

    /**
     * Returns 0 for a null player; otherwise asks WeaponAbilityDamage for the held weapon's melee
     * ability damage at multiplier 1, with no target.
     */
    public static float computeBaseWeaponAbilityDamage(class_3222 player) {
        if (player == null) return 0.0F;
        // Base weapon ability damage used by weapon effects.
        return WeaponAbilityDamage.melee(player, player.method_6047(), 1.0F, 0, false);
    }

    public static boolean tryTriggerPassive(class_3222 player, class_1309 first) {
        // Computes the base from the held weapon when the caller supplies none.
        return tryTriggerPassive(player, first, computeBaseWeaponAbilityDamage(player));
    }

    public static boolean tryTriggerPassive(class_3222 player, class_1309 first, float baseDamage) {
        if (player == null || first == null) return false;
        if (!(player.method_51469() instanceof class_3218 world)) return false;
        if (!first.method_5805() || isProtectedTarget(player, first)) return false;

        // Caps the chance at 1: a multiplier of 2 gives 0.5, and from 4 upward every roll passes.
        // The roll happens before the damage check, so a zero base still draws a random value.
        float chance = Math.min(1.0F, PASSIVE_CHANCE * WeaponMeleePassiveHooks.getPassiveTriggerChanceMultiplier());
        float roll = world.field_9229.method_43057();
        if (roll >= chance) {
            return false;
        }

        if (baseDamage <= 0.0F) return false;

        Set<UUID> hit = new HashSet<>();
        class_243 from = MCCompat.pos(player).method_1031(0.0D, player.method_5751(), 0.0D);
        return applyHit(world, player, from, first, baseDamage, 0, hit);
    }

    /**
     * Runs the same checks as the passive path but skips the chance roll;
     * MjolnirLightningScheduler calls it to fire a guaranteed chain.
     */
    public static boolean trigger(class_3222 player, class_1309 first, float baseDamage) {
        if (player == null || first == null) return false;
        if (!(player.method_51469() instanceof class_3218 world)) return false;
        if (!first.method_5805() || isProtectedTarget(player, first)) return false;
        if (baseDamage <= 0.0F) return false;

        Set<UUID> hit = new HashSet<>();
        class_243 from = MCCompat.pos(player).method_1031(0.0D, player.method_5751(), 0.0D);
        return applyHit(world, player, from, first, baseDamage, 0, hit);
    }

    public static void triggerJumpsAfterFirst(class_3222 player, class_1309 first, float firstHitDamage) {
    }

    // ---- Chain jump scheduler ----
    private static final float FIRST_TARGET_MULTIPLIER = 0.75F;
    /**
     * The multiplier is 0.75 minus 0.15 per index, so a base of 10 deals 7.5, 6.0, 4.5, 3.0 and
     * 1.5 across five targets; at index 5 it reaches zero and applyHit ends the chain.
     */
    private static final float MULTIPLIER_LOSS_PER_TARGET = 0.15F;

    private static final int JUMP_DELAY_TICKS = 3;
    private static final double RADIUS = 4.0;

    /**
     * Sound volume by target index; indexes past the end reuse the last value.
     */
    private static final float[] VOLUMES = new float[] {1.0F, 0.85F, 0.7F, 0.55F, 0.45F};

    /**
     * Queue of scheduled jumps, filled by applyHit and emptied only by tick.
     */
    private static final List<PendingJump> PENDING = new ArrayList<>();

    /**
     * Runs due jumps and must be called every server tick for chains to progress. Iterating from
     * the end lets the loop remove by index, and jumps that applyHit appends during the loop land
     * past the current index, so they wait for a later pass.
     */
    public static void tick(MinecraftServer server) {
        long now = server.method_3780();
        for (int i = PENDING.size() - 1; i >= 0; i--) {
            PendingJump p = PENDING.get(i);
            if (now < p.runAtTick) {
                continue;
            }

            PENDING.remove(i);
            class_3222 player = server.method_3760().method_14602(p.playerId);
            if (player == null || !(player.method_51469() instanceof class_3218 world)) {
                continue;
            }

            class_1309 previous = world.method_66347(p.previousTargetId) instanceof class_1309 le ? le : null;
            class_1309 target = world.method_66347(p.targetId) instanceof class_1309 le ? le : null;
            if (target == null || !target.method_5805()) {
                continue;
            }

            // If the previous target no longer exists, the arc is drawn from the player's eye
            // instead.
            class_243 from = previous == null
                ? MCCompat.pos(player).method_1031(0.0D, player.method_5751(), 0.0D)
                : MCCompat.pos(previous).method_1031(0.0D, previous.method_17682() * 0.6D, 0.0D);

            applyHit(world, player, from, target, p.baseDamage, p.targetIndex, new HashSet<>(p.hit));
        }
    }

    /**
     * Clears the target's damage immunity and hurt timers, so invulnerability left from the hit
     * that started the chain cannot block the chain's damage.
     */
    private static void resetDamageCooldown(class_1309 target) {
        ((EntityDamageCooldownAccessor) target).heritage$setTimeUntilRegen(0);
        ((LivingEntityHurtTimeAccessor) target).heritage$setHurtTime(0);
        ((LivingEntityHurtTimeAccessor) target).heritage$setMaxHurtTime(0);
    }

    /**
     * Validates and strikes one target, then schedules at most one follow-up, so each chain is a
     * single path. Returns only whether this hit dealt damage, not whether a jump was queued.
     */
    private static boolean applyHit(class_3218 world, class_3222 player, class_243 from, class_1309 target, float baseDamage, int targetIndex, Set<UUID> hit) {
        if (target == null || !target.method_5805()) return false;
        if (isProtectedTarget(player, target)) return false;
        // Adding the UUID doubles as the duplicate check: an entity already in the set ends this
        // branch.
        if (!hit.add(target.method_5667())) return false;

        float multiplier = FIRST_TARGET_MULTIPLIER - MULTIPLIER_LOSS_PER_TARGET * Math.max(0, targetIndex);
        if (multiplier <= 0.0F) return false;

        class_243 to = MCCompat.pos(target).method_1031(0.0D, target.method_17682() * 0.6D, 0.0D);
        spawnLightningArc(world, from, to);

        world.method_43128(
            null,
            to.field_1352,
            to.field_1351,
            to.field_1350,
            MCCompat.sound(class_3417.field_14880),
            class_3419.field_15248,
            VOLUMES[Math.min(targetIndex, VOLUMES.length - 1)],
            1.35F
        );

        // The opportunist passive may adjust the base for this specific target before the falloff
        // multiplier applies.
        float targetBaseDamage = FoxRogueOpportunistPassive.applyToPrecomputedAttack(
            player,
            target,
            baseDamage,
            HeritageDamageFormula.getConstantMeleeAttackBonus(player)
        );
        float damage = targetBaseDamage * multiplier;
        resetDamageCooldown(target);

        boolean didDamage = WeaponMeleePassiveHooks.weaponPassivesSuppressed(() -> MCCompat.damage(target, world.method_48963().method_48831(), damage));
        MjolnirCultEffects.applyBaseChainSlow(player, target);

        // A bolt is created only when the main-hand item has the stormcaller enchantment and the
        // target is a creeper.
        if (ModEnchants.getStormcallerLevel(world, player.method_6047()) > 0 && target instanceof class_1548 creeper) {
            chargeCreeper(world, player, creeper);
        }

        class_1309 next = findNext(world, target, player, hit);
        if (next != null) {
            // The stored base is the original one, not the scaled damage, so falloff stays linear
            // instead of compounding.
            PENDING.add(new PendingJump(
                player.method_5667(),
                target.method_5667(),
                next.method_5667(),
                baseDamage,
                targetIndex + 1,
                world.method_8503().method_3780() + JUMP_DELAY_TICKS,
                new HashSet<>(hit)
            ));
        }

        return didDamage;
    }

    private static boolean isProtectedTarget(class_3222 owner, class_1309 target) {
        return FriendlyFireUtil.isProtected(owner, target);
    }

    /**
     * Creates a lightning entity at the creeper, links it to the owner, spawns it and passes it
     * straight to the creeper through method_5800; returns early if the entity type yields null.
     */
    private static void chargeCreeper(class_3218 world, class_3222 owner, class_1548 creeper) {
        class_1538 bolt = (class_1538) class_1299.field_6112.method_5883(world, class_3730.field_16471);
        if (bolt == null) return;
        class_243 pos = MCCompat.pos(creeper);
        bolt.method_24203(pos.field_1352, pos.field_1351, pos.field_1350);
        bolt.method_29498(true);
        bolt.method_6961(owner);
        world.method_8649(bolt);
        creeper.method_5800(world, bolt);
    }

    /**
     * Searches a cube reaching 4 blocks from the current target's position and returns the
     * candidate with the smallest squared distance to it, or null. The owner, the current target,
     * already hit entities and protected entities are excluded.
     */
    private static class_1309 findNext(class_3218 world, class_1309 from, class_3222 owner, Set<UUID> hit) {
        class_243 p = MCCompat.pos(from);
        class_238 box = new class_238(
            p.field_1352 - RADIUS,
            p.field_1351 - RADIUS,
            p.field_1350 - RADIUS,
            p.field_1352 + RADIUS,
            p.field_1351 + RADIUS,
            p.field_1350 + RADIUS
        );

        List<class_1309> candidates = world.method_8390(
            class_1309.class,
            box,
            e -> e.method_5805()
                && e != owner
                && e != from
                && !hit.contains(e.method_5667())
                && !isProtectedTarget(owner, e)
        );

        return candidates.stream()
            .min(Comparator.comparingDouble(e -> e.method_5858(from)))
            .orElse(null);
    }

    /**
     * Draws about ten particle points per block, with at least eight steps; a 3.2-block arc gives
     * 32 steps of 0.1 and 33 points, since both ends are included. Each point is jittered by up to
     * 0.04 per axis and gets one fixed particle plus dust that cycles yellow, cyan, blue.
     */
    private static void spawnLightningArc(class_3218 world, class_243 from, class_243 to) {
        class_243 delta = to.method_1020(from);
        double len = delta.method_1033();
        // A near-zero length would leave no direction to normalize, so no arc is drawn.
        if (len < 0.001) return;
        class_243 dir = delta.method_1029();

        int steps = Math.max(8, (int) (len * 10.0));
        double step = len / (double) steps;

        class_2390 yellow = new class_2390(MCCompat.rgb(1.0f, 0.9f, 0.2f), 1.2f);
        class_2390 cyan = new class_2390(MCCompat.rgb(0.3f, 1.0f, 1.0f), 1.1f);
        class_2390 blue = new class_2390(MCCompat.rgb(0.25f, 0.45f, 1.0f), 1.1f);

        for (int i = 0; i <= steps; i++) {
            class_243 point = from.method_1019(dir.method_1021(step * i));
            double jitter = 0.08;
            double x = point.field_1352 + (world.field_9229.method_43058() - 0.5) * jitter;
            double y = point.field_1351 + (world.field_9229.method_43058() - 0.5) * jitter;
            double z = point.field_1350 + (world.field_9229.method_43058() - 0.5) * jitter;

            world.method_65096(class_2398.field_29644, x, y, z, 1, 0, 0, 0, 0.0);
            world.method_65096(switch (i % 3) {
                case 0 -> yellow;
                case 1 -> cyan;
                default -> blue;
            }, x, y, z, 1, 0, 0, 0, 0.0);
        }
    }

    private static final class PendingJump {
        final UUID playerId;
        final UUID previousTargetId;
        final UUID targetId;
        final float baseDamage;
        final int targetIndex;
        final long runAtTick;
        final Set<UUID> hit;

        PendingJump(UUID playerId, UUID previousTargetId, UUID targetId, float baseDamage, int targetIndex, long runAtTick, Set<UUID> hit) {
            this.playerId = playerId;
            this.previousTargetId = previousTargetId;
            this.targetId = targetId;
            this.baseDamage = baseDamage;
            this.targetIndex = targetIndex;
            this.runAtTick = runAtTick;
            this.hit = hit;
        }
    }
}
