/*
 * Runs timed vortex fields: spawn queues a VortexTask and plays opening effects, and a handler
 * registered once by init calls applyTick for each task at the end of every server tick for 42
 * ticks. Each call pulls living entities within 5 blocks toward the centre, applies
 * ModEffects.WIND_SNARE, and on every tenth elapsed tick deals ranged ability damage. The owner is
 * kept by UUID and looked up again on each call, so protection and damage scaling follow whether
 * the owner is currently found in that world.
 */
package heritage.weapon.heavenly_gust_crossbow;

import heritage.ModEffects;
import heritage.combat.WeaponAbilityDamage;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Schedules short-lived vortex fields that pull in and periodically damage nearby entities.
 */
public final class HeavenlyGustVortexScheduler {
    /**
     * Active vortices; spawn adds to it and tick removes expired ones or those with a null world.
     */
    private static final List<VortexTask> TASKS = new ArrayList<>();
    private static boolean initialized = false;

    /**
     * Number of applyTick calls per vortex; elapsed runs 0 to 41, so pulses land at 10, 20, 30 and
     * 40, four in all.
     */
    private static final int DURATION_TICKS = 42;
    private static final int DAMAGE_INTERVAL = 10;
    private static final double RADIUS = 5.0;
    private static final double RADIUS_SQ = RADIUS * RADIUS;
    /**
     * Cap on the velocity set toward the centre; a target 0.1 away gets velocity 0.1, its
     * remaining distance.
     */
    private static final double PULL_SPEED_PER_TICK = 0.15;
    private static final float DAMAGE_MULTIPLIER = 0.55f;

    private HeavenlyGustVortexScheduler() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(HeavenlyGustVortexScheduler::tick);
    }

    /**
     * A null owner stores a null UUID, so protection is skipped and damage uses the plain
     * multiplier path; a negative snapshot is clamped to 0, which disables pulses.
     */
    public static void spawn(class_3218 world, class_243 center, class_1297 owner, float crossbowAttackSnapshot) {
        TASKS.add(new VortexTask(world, owner == null ? null : owner.method_5667(), center, Math.max(0.0f, crossbowAttackSnapshot), DURATION_TICKS));
        world.method_65096(class_2398.field_47494, center.field_1352, center.field_1351, center.field_1350, 18, 0.45, 0.25, 0.45, 0.03);
        world.method_65096(class_2398.field_11204, center.field_1352, center.field_1351, center.field_1350, 12, 0.35, 0.15, 0.35, 0.01);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                MCCompat.sound(class_3417.field_47193), class_3419.field_15248, 0.8f, 1.1f);
    }

    private static void tick(MinecraftServer server) {
        Iterator<VortexTask> it = TASKS.iterator();
        while (it.hasNext()) {
            VortexTask task = it.next();
            // Only a null world drops a task early.
            if (task.world == null) {
                it.remove();
                continue;
            }

            // applyTick runs before the counters move, so the first call sees elapsed 0 and
            // ticksLeft 42.
            applyTick(task);
            task.ticksLeft--;
            task.elapsed++;
            if (task.ticksLeft <= 0) {
                it.remove();
            }
        }
    }

    private static void applyTick(VortexTask task) {
        class_3218 world = task.world;
        class_243 center = task.center;
        // When the UUID is not found in this world, ownerLiving is null and no one is protected;
        // the owner is never skipped by identity here, only through isProtected.
        class_1297 ownerEntity = task.ownerUuid == null ? null : world.method_66347(task.ownerUuid);
        class_1309 ownerLiving = ownerEntity instanceof class_1309 living ? living : null;
        class_3222 ownerPlayer = ownerEntity instanceof class_3222 player ? player : null;

        world.method_65096(class_2398.field_47494, center.field_1352, center.field_1351, center.field_1350, 6, 0.2, 0.1, 0.2, 0.01);
        world.method_65096(class_2398.field_11204, center.field_1352, center.field_1351, center.field_1350, 4, 0.18, 0.08, 0.18, 0.0);

        class_238 box = new class_238(
                center.field_1352 - RADIUS, center.field_1351 - RADIUS, center.field_1350 - RADIUS,
                center.field_1352 + RADIUS, center.field_1351 + RADIUS, center.field_1350 + RADIUS
        );
        // elapsed > 0 keeps the first tick from pulsing.
        boolean doDamagePulse = task.elapsed > 0 && (task.elapsed % DAMAGE_INTERVAL == 0);
        List<class_1309> affectedTargets = new ArrayList<>();
        for (var target : world.method_8390(class_1309.class, box, e -> e.method_5805() && e.method_5707(center) <= RADIUS_SQ)) {
            if (ownerLiving != null && isProtected(ownerLiving, target))
                continue;
            affectedTargets.add(target);
        }
        // All affected targets share one falloff index, the count minus 1, e.g. index 3 for four
        // targets.
        int simultaneousFalloffIndex = Math.max(0, affectedTargets.size() - 1);
        for (var target : affectedTargets) {

            // Reapplied on each call, so the snare lingers about 12 ticks after the last vortex
            // tick.
            target.method_6092(new class_1293(ModEffects.WIND_SNARE, 12, 0, false, false, true));

            // The pull aims from the target's mid-height to the centre.
            class_243 targetCenter = MCCompat.pos(target).method_1031(0.0, target.method_17682() * 0.5, 0.0);
            class_243 delta = center.method_1020(targetCenter);
            double len = delta.method_1033();
            // Skips the pull when the target's mid-point sits within 1e-6 of the centre, where the
            // direction cannot be normalized.
            if (len > 1.0e-6) {
                class_243 velocity = delta.method_1029().method_1021(Math.min(PULL_SPEED_PER_TICK, len));
                // Replaces the whole velocity, vertical part included, on each call.
                target.method_18800(velocity.field_1352, velocity.field_1351, velocity.field_1350);
                MCCompat.markVelocityDirty(target);
            }

            float pulseDamage = 0.0f;
            if (doDamagePulse && task.rangedBaseDamage > 0.0f) {
                // A player owner goes through WeaponAbilityDamage.ranged; otherwise damage is base
                // × 0.55 × splashMultiplier(index), e.g. base 10 gives 5.5 times that factor.
                pulseDamage = ownerPlayer != null
                        ? WeaponAbilityDamage.ranged(ownerPlayer, target, task.rangedBaseDamage, DAMAGE_MULTIPLIER,
                        simultaneousFalloffIndex, true)
                        : task.rangedBaseDamage * DAMAGE_MULTIPLIER
                        * WeaponAbilityDamage.splashMultiplier(simultaneousFalloffIndex);
            }

            if (pulseDamage > 0.0f) {
                MCCompat.damage(target, world.method_48963().method_48831(), pulseDamage);
            }
        }
    }

    private static boolean isProtected(class_1309 owner, class_1309 target) {
        return FriendlyFireUtil.isProtected(owner, target);
    }

    private static final class VortexTask {
        final class_3218 world;
        final UUID ownerUuid;
        final class_243 center;
        final float rangedBaseDamage;
        int ticksLeft;
        int elapsed;

        VortexTask(class_3218 world, UUID ownerUuid, class_243 center, float rangedBaseDamage, int ticksLeft) {
            this.world = world;
            this.ownerUuid = ownerUuid;
            this.center = center;
            this.rangedBaseDamage = rangedBaseDamage;
            this.ticksLeft = ticksLeft;
            this.elapsed = 0;
        }
    }
}
