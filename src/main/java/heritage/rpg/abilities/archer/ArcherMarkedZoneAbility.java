/*
 * Runs a delayed area strike aimed where the caster looks. cast clamps the rank, picks a center up
 * to 12 blocks away, slows enemies inside the zone at once, draws its ring and queues a Task
 * carrying the weapon damage read at cast time. tick, called from the server loop, walks the
 * shared static TASKS list and drops each task once it returns false. Twenty ticks later the task
 * damages enemies then in the zone, nearest first, and finishes. The zone is a vertical cylinder
 * of radius 4 reaching 2.5 blocks above and below the center.
 */
package heritage.rpg.abilities.archer;

import heritage.ModEffects;
import heritage.combat.HeritageDamageFormula;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.server.MinecraftServer;

public final class ArcherMarkedZoneAbility {
    private static final double MAX_CAST_DISTANCE = 12.0;
    private static final double AREA_RADIUS = 4.0;
    private static final double AREA_HALF_HEIGHT = 2.5;
    private static final int DELAY_TICKS = 20;

    /**
     * All per-rank tables are indexed 1..5 and slot 0 is never read, because every entry point
     * clamps the rank into that range first. Example at rank 3: base 6.0, weapon ratio 0.70, slow
     * 30 ticks, cooldown 160 ticks, mana 13.
     */
    private static final float[] BASE_DAMAGE = {0.0f, 5.0f, 5.5f, 6.0f, 7.0f, 8.0f};
    private static final float[] BOW_RATIO = {0.0f, 0.20f, 0.45f, 0.70f, 0.85f, 1.00f};

    private static final int[] SLOW_TICKS = {0, 20, 25, 30, 35, 40};
    private static final int[] COOLDOWN_TICKS = {0, 180, 170, 160, 150, 140};

    private static final int[] MANA_COST = {0, 10, 12, 13, 14, 15};

    private static final List<Task> TASKS = new ArrayList<Task>();

    private ArcherMarkedZoneAbility() {
    }

    /**
     * Ranks below 1 read as rank 1 and ranks above 5 as rank 5, so rank 9 gives 140 ticks.
     */
    public static int getCooldownTicks(int rank) {
        rank = Math.max(1, Math.min(5, rank));
        return COOLDOWN_TICKS[rank];
    }

    public static int getManaCost(int rank) {
        rank = Math.max(1, Math.min(5, rank));
        return MANA_COST[rank];
    }

    public static void cast(class_3222 caster, int rank) {
        rank = Math.max(1, Math.min(5, rank));

        class_3218 world = MCCompat.serverWorld(caster);
        class_243 center = getTargetCenter(caster);
        // Weapon damage is sampled now, so swapping weapons during the delay does not change the
        // strike.
        float bowDamage = ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(caster);

        TASKS.add(new Task(caster.method_5667(), world, center, rank, bowDamage));
        // The slow hits whoever stands in the zone at cast time; the damage later uses a fresh
        // query, so targets that walk out during the next 20 ticks are only slowed.
        applyZoneSlow(caster, world, center, rank);
        spawnMarkerParticles(world, center);

        OneTalentBonuses.onSkillUsed(caster);

        world.method_8396(null, caster.method_24515(), MCCompat.sound(class_3417.field_14600), class_3419.field_15248, 0.9f, 0.95f);
    }

    public static void tick(net.minecraft.server.MinecraftServer server) {
        Iterator<Task> iterator = TASKS.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (!task.tick()) {
                iterator.remove();
            }
        }
    }

    /**
     * Casts a block ray and an entity sweep of 12 blocks from the eye along the look direction. A
     * living entity other than the caster wins, and the center goes to its feet raised 0.1;
     * otherwise a block hit gives its hit point raised 0.1; otherwise the point 12 blocks ahead is
     * used, still at eye height.
     */
    private static class_243 getTargetCenter(class_3222 caster) {
        class_243 eye = caster.method_5836(1.0f);
        class_243 look = caster.method_5828(1.0f).method_1029();
        class_243 end = eye.method_1019(look.method_1021(MAX_CAST_DISTANCE));

        class_239 blockHit = caster.method_5745(MAX_CAST_DISTANCE, 1.0f, false);
        double maxEntityDistanceSq = MAX_CAST_DISTANCE * MAX_CAST_DISTANCE;
        if (blockHit instanceof class_3965 blockHitResult) {
            // A block hit shortens the entity search to the block's distance, so entities behind a
            // wall are not chosen.
            maxEntityDistanceSq = Math.max(0.0, eye.method_1025(blockHitResult.method_17784()));
        }

        // The search box is the caster's box stretched 12 blocks along the look and grown by 1,
        // bounding the region the entity sweep considers.
        class_238 entityBox = caster.method_5829()
                .method_18804(look.method_1021(MAX_CAST_DISTANCE))
                .method_1014(1.0);

        class_3966 entityHit = class_1675.method_18075(caster, eye, end, entityBox,
                entity -> entity instanceof class_1309 living
                        && living.method_5805()
                        && entity != caster,
                maxEntityDistanceSq);

        if (entityHit != null && entityHit.method_17782() instanceof class_1309 target) {
            return new class_243(target.method_23317(), target.method_23318() + 0.1, target.method_23321());
        }

        if (blockHit instanceof class_3965 blockHitResult) {
            class_243 pos = blockHitResult.method_17784();
            return new class_243(pos.field_1352, pos.field_1351 + 0.1, pos.field_1350);
        }

        return end;
    }

    private static void applyZoneSlow(class_3222 caster, class_3218 world, class_243 center, int rank) {
        int slowTicks = SLOW_TICKS[rank];
        for (class_1309 target : getTargetsInZone(world, caster, center)) {
            target.method_37222(new class_1293(
                    ModEffects.ARCHER_SLOW_25,
                    slowTicks,
                    0,
                    false,
                    true,
                    true
            ), caster);
        }
    }

    private static void spawnMarkerParticles(class_3218 world, class_243 center) {
        for (int i = 0; i < 32; i++) {
            // 32 points spaced 2π/32 apart trace the zone border at radius 4.
            double angle = Math.PI * 2.0 * i / 32.0;
            double x = center.field_1352 + Math.cos(angle) * AREA_RADIUS;
            double z = center.field_1350 + Math.sin(angle) * AREA_RADIUS;
            world.method_65096(class_2398.field_22246, x, center.field_1351 + 0.1, z, 1, 0.0, 0.05, 0.0, 0.0);
            world.method_65096(class_2398.field_28479, x, center.field_1351 + 1.0, z, 2, 0.05, 0.25, 0.05, 0.0);
        }

        world.method_65096(class_2398.field_28479, center.field_1352, center.field_1351 + 0.1, center.field_1350, 24, 1.6, 0.15, 1.6, 0.01);
    }

    private static void spawnImpactParticles(class_3218 world, class_243 center) {
        world.method_65096(class_2398.field_22246, center.field_1352, center.field_1351 + 1.0, center.field_1350, 36, 1.8, 1.2, 1.8, 0.02);
        world.method_65096(class_2398.field_28479, center.field_1352, center.field_1351 + 1.0, center.field_1350, 28, 1.6, 1.0, 1.6, 0.01);
        world.method_65096(class_2398.field_29642, center.field_1352, center.field_1351 + 0.5, center.field_1350, 24, 1.4, 0.2, 1.4, 0.015);
    }

    private static List<class_1309> getTargetsInZone(class_3218 world, class_3222 caster, class_243 center) {
        class_238 box = new class_238(
                center.field_1352 - AREA_RADIUS,
                center.field_1351 - AREA_HALF_HEIGHT,
                center.field_1350 - AREA_RADIUS,
                center.field_1352 + AREA_RADIUS,
                center.field_1351 + AREA_HALF_HEIGHT,
                center.field_1350 + AREA_RADIUS
        );
        // The box only bounds the query; the filter then keeps a horizontal circle. An entity 3
        // blocks east and 3 north sits in the box corner but outside the zone, since 9 + 9 = 18 >
        // 16. Dead and allied entities are dropped here too.
        return world.method_8390(class_1309.class, box, entity -> {
            if (entity == null || !entity.method_5805()) {
                return false;
            }
            if (isAllied(caster, entity)) {
                return false;
            }
            double dx = entity.method_23317() - center.field_1352;
            double dz = entity.method_23321() - center.field_1350;
            return dx * dx + dz * dz <= AREA_RADIUS * AREA_RADIUS;
        });
    }

    private static boolean isAllied(class_3222 player, class_1309 entity) {
        return ArcherCombatUtil.isAllied(player, entity);
    }

    /**
     * Measures to the entity's mid-height point, so sorting favours targets closest to the center
     * in three dimensions, not only on the ground.
     */
    private static double distanceSquaredToCenter(class_1309 entity, class_243 center) {
        double dx = entity.method_23317() - center.field_1352;
        double dy = entity.method_23323(0.5) - center.field_1351;
        double dz = entity.method_23321() - center.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    private record Task(
            UUID casterId,
            class_3218 world,
            class_243 center,
            int rank,
            float bowDamage,
            long triggerTick
    ) {
        /**
         * The trigger is fixed at construction as the world's current tick plus 20.
         */
        private Task(UUID casterId, class_3218 world, class_243 center, int rank, float bowDamage) {
            this(casterId, world, center, rank, bowDamage, world.method_75260() + DELAY_TICKS);
        }

        private boolean tick() {
            // The caster is resolved before the delay check, so a caster who leaves or dies at any
            // point during the delay cancels the strike.
            class_3222 caster = world.method_8503().method_3760().method_14602(casterId);
            if (caster == null || !caster.method_5805()) {
                return false;
            }
            if (world.method_75260() < triggerTick) {
                return true;
            }

            List<class_1309> targets = getTargetsInZone(world, caster, center);
            targets.sort((a, b) -> Double.compare(distanceSquaredToCenter(a, center), distanceSquaredToCenter(b, center)));

            // Counts the other targets hit together, so 3 in the zone gives 2; the same count goes
            // to the damage formula for every target.
            int simultaneousAdditionalTargets = Math.max(0, targets.size() - 1);
            for (class_1309 target : targets) {
                if (ArcherCombatUtil.isAllied(caster, target)) {
                    continue;
                }
                // Each target's damage comes from the shared formula, with the rank's base and
                // weapon ratio applied to the cast-time weapon damage; non-positive results deal
                // nothing.
                float damage = HeritageDamageFormula.computeRangedClassWeaponAbilityDamage(
                        caster,
                        bowDamage,
                        BASE_DAMAGE[rank],
                        BOW_RATIO[rank],
                        simultaneousAdditionalTargets,
                        true
                );
                if (damage > 0.0f) {
                    MCCompat.damage(target, caster.method_48923().method_48831(), damage);
                }
            }

            spawnImpactParticles(world, center);
            // The sound plays at the caster's position, not at the zone, and the task then returns
            // false so it runs once, with particles and sound even when no target was found.
            world.method_8396(null, caster.method_24515(), MCCompat.sound(class_3417.field_15016), class_3419.field_15248, 0.9f, 0.9f);
            return false;
        }
    }
}
