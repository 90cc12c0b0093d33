/*
 * Moves a hit target horizontally depending on how its owner was moving. tick records each online
 * player's position on every call and stores the horizontal change since the previous call;
 * applyProjectileMovement reads that change to pull the target toward the owner or push it away.
 * moveTargetSafely walks the displacement in 0.25-block steps, stops at the first step whose moved
 * box fails the world check, then sets the target's position and outward speed. Both static maps
 * are keyed by UUID and pruned of offline players in tick.
 */
package heritage.weapon.spirit_spear;

import heritage.util.MCCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class CultSpiritSpearEffects {
    /**
     * A squared step below this, that is under 0.01 blocks per tick, counts as standing still.
     */
    private static final double MOVEMENT_THRESHOLD_SQUARED = 1.0E-4D;
    /**
     * Alignment is the dot product of two unit vectors; values strictly inside ±0.15 count as
     * sideways movement and cause no displacement.
     */
    private static final double ALIGNMENT_THRESHOLD = 0.15D;
    private static final double CULT_MOVE_DISTANCE = 3.0D;
    private static final double CULT_MOVE_STEP = 0.25D;
    private static final double CULT_EXIT_SPEED = 0.24D;

    private static final Map<java.util.UUID, class_243> LAST_HORIZONTAL_MOVEMENTS = new HashMap<>();
    private static final Map<java.util.UUID, class_243> LAST_POSITIONS = new HashMap<>();

    private CultSpiritSpearEffects() {
    }

    public static void applyProjectileMovement(class_3222 owner, class_1309 target) {
        if (owner == null || target == null || !target.method_5805()) {
            return;
        }

        class_243 movement = LAST_HORIZONTAL_MOVEMENTS.get(owner.method_5667());
        // No recorded movement, as on a player's first tick, or near-zero movement means the
        // target is left alone.
        if (movement == null || horizontalLengthSquared(movement) < MOVEMENT_THRESHOLD_SQUARED) {
            return;
        }

        class_243 ownerToTarget = new class_243(
                target.method_23317() - owner.method_23317(),
                0.0D,
                target.method_23321() - owner.method_23321()
        );
        // Owner and target at nearly the same horizontal spot give no usable direction to
        // normalize.
        if (horizontalLengthSquared(ownerToTarget) < 1.0E-6D) {
            return;
        }

        class_243 awayFromOwner = ownerToTarget.method_1029();
        class_243 movementDirection = movement.method_1029();
        double alignment = movementDirection.method_1026(awayFromOwner);

        // Moving toward the target pulls it in, moving away pushes it out
        class_243 displacementDirection;
        double requestedDistance = CULT_MOVE_DISTANCE;
        if (alignment >= ALIGNMENT_THRESHOLD) {
            displacementDirection = awayFromOwner.method_22882();
            double horizontalDistance = Math.sqrt(horizontalLengthSquared(ownerToTarget));
            // A pull stops 0.8 blocks short of the owner and never exceeds 3; at 2.0 blocks the
            // request is 1.2, which the stepped walk rounds down to 1.0.
            requestedDistance = Math.min(CULT_MOVE_DISTANCE, Math.max(0.0D, horizontalDistance - 0.8D));
            // Less than one step cannot be walked at all.
            if (requestedDistance < CULT_MOVE_STEP) {
                return;
            }
        } else if (alignment <= -ALIGNMENT_THRESHOLD) {
            // A push always requests the full 3 blocks outward.
            displacementDirection = awayFromOwner;
        } else {
            return;
        }

        moveTargetSafely(target, displacementDirection, requestedDistance);
    }

    private static void moveTargetSafely(class_1309 target, class_243 direction, double requestedDistance) {
        class_243 start = new class_243(target.method_23317(), target.method_23318(), target.method_23321());
        class_243 best = start;
        // The epsilon lets the final step land on the requested distance despite floating-point
        // accumulation, so 3.0 gives 12 steps.
        for (double distance = CULT_MOVE_STEP; distance <= requestedDistance + 1.0E-6D; distance += CULT_MOVE_STEP) {
            class_243 offset = direction.method_1021(distance);
            class_238 movedBox = target.method_5829().method_989(offset.field_1352, 0.0D, offset.field_1350);
            // Only X and Z are offset; at the first failing box the later steps are not tried.
            if (!target.method_73183().method_8587(target, movedBox)) {
                break;
            }

            best = start.method_1031(offset.field_1352, 0.0D, offset.field_1350);
        }

        // If even the first step failed, the target is not moved.
        if (best.method_1025(start) <= 1.0E-8D) {
            return;
        }

        target.method_5859(best.field_1352, best.field_1351, best.field_1350);
        // Horizontal velocity becomes 0.24 along the displacement direction, and the vertical
        // component is kept.
        target.method_18800(direction.field_1352 * CULT_EXIT_SPEED, target.method_18798().field_1351, direction.field_1350 * CULT_EXIT_SPEED);
        MCCompat.markVelocityDirty(target);
        if (target instanceof class_3222 playerTarget) {
            // Player targets are also sent a class_2743 packet built from themselves on their own
            // connection.
            playerTarget.field_13987.method_14364(new class_2743(playerTarget));
        }
    }

    public static void afterSuccessfulMeleeHit(class_3222 player, class_1309 target, class_1799 spearStack, boolean secondComboStrike, float sourceDamageMultiplier) {
    }

    public static void tick(MinecraftServer server) {
        if (server == null) {
            return;
        }

        Set<java.util.UUID> online = new HashSet<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            java.util.UUID uuid = player.method_5667();
            online.add(uuid);

            class_243 current = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
            // put returns the old position, so one call both stores and reads it.
            class_243 previous = LAST_POSITIONS.put(uuid, current);
            if (previous != null) {
                class_243 delta = current.method_1020(previous);
                LAST_HORIZONTAL_MOVEMENTS.put(uuid, new class_243(delta.field_1352, 0.0D, delta.field_1350));
            } else {
                // The first sighting records zero movement, which applyProjectileMovement ignores.
                LAST_HORIZONTAL_MOVEMENTS.put(uuid, class_243.field_1353);
            }
        }

        // Dropping offline UUIDs keeps both maps limited to players currently online.
        LAST_POSITIONS.keySet().removeIf(uuid -> !online.contains(uuid));
        LAST_HORIZONTAL_MOVEMENTS.keySet().removeIf(uuid -> !online.contains(uuid));
    }

    public static void syncHeldState(class_3222 player) {
    }

    private static double horizontalLengthSquared(class_243 vector) {
        // Y is ignored, so vertical motion never counts toward movement or distance.
        return vector.field_1352 * vector.field_1352 + vector.field_1350 * vector.field_1350;
    }
}
