/*
 * Gives a chance to set off a delayed wind burst around a struck target: living entities within 3
 * blocks of the target's mid-height, except the owner and protected ones, are launched upward at
 * once, and 14 ticks later those then in range take ranged ability damage. init must run once to
 * hook tick to the end of each server tick; trySpawnWindBurst queues WindBurstTask entries into
 * the shared static list that tick counts down and drains. Delayed damage needs the owner to be a
 * living player found on the server by UUID.
 */
package heritage.weapon.heavenly_gust_crossbow;

import heritage.combat.WeaponAbilityDamage;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public final class HeavenlyGustPassive {
    /**
     * tick decrements before testing, so a burst queued now explodes on the 14th server tick
     * afterwards.
     */
    private static final int DELAY_TICKS = 14;
    private static final float CHANCE = 0.33f;
    private static final float DAMAGE_MULTIPLIER = 1.10f;
    private static final double RADIUS = 3.0;
    /**
     * Squared distance is compared with this so the box query is cut to a sphere.
     */
    private static final double RADIUS_SQ = RADIUS * RADIUS;
    /**
     * Vertical velocity given to each launched victim; horizontal velocity is kept.
     */
    private static final double IMMEDIATE_LAUNCH_Y = 0.72;

    /**
     * Pending bursts, added by trySpawnWindBurst and removed by tick when due or when their world
     * is null or client-side.
     */
    private static final List<WindBurstTask> TASKS = new ArrayList<>();
    /**
     * Stops a second init call from registering tick twice.
     */
    private static boolean initialized = false;

    private HeavenlyGustPassive() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(HeavenlyGustPassive::tick);
    }

    public static void trySpawnWindBurst(class_3218 world, class_1309 mainTarget, class_1309 owner, float ownerAttack) {
        // Goes on only when the world's random float is below 0.33; otherwise no launch, particles
        // or queued burst.
        if (world.field_9229.method_43057() >= CHANCE) {
            return;
        }

        // Centre is the target's position raised by half its height.
        class_243 pos = MCCompat.pos(mainTarget).method_1031(0.0, mainTarget.method_17682() * 0.5, 0.0);
        class_238 box = new class_238(
                pos.field_1352 - RADIUS, pos.field_1351 - RADIUS, pos.field_1350 - RADIUS,
                pos.field_1352 + RADIUS, pos.field_1351 + RADIUS, pos.field_1350 + RADIUS
        );
        // The main target itself is included unless it is the owner or protected.
        List<class_1309> victims = world.method_8390(
                class_1309.class,
                box,
                e -> e.method_5805() && e.method_5707(pos) <= RADIUS_SQ
        );

        for (class_1309 victim : victims) {
            if (victim == owner || isProtected(owner, victim)) {
                continue;
            }

            victim.method_18800(victim.method_18798().field_1352, IMMEDIATE_LAUNCH_Y, victim.method_18798().field_1350);
            MCCompat.markVelocityDirty(victim);
        }

        // The burst is queued even when nobody was launched; the attack is clamped at 0 and the
        // owner kept by UUID so the later lookup decides whether damage happens.
        TASKS.add(new WindBurstTask(world, owner.method_5667(), pos, Math.max(0.0f, ownerAttack), DELAY_TICKS));

        world.method_65096(class_2398.field_47494, pos.field_1352, pos.field_1351, pos.field_1350, 10, 0.15, 0.15, 0.15, 0.01);
        world.method_65096(class_2398.field_11204, pos.field_1352, pos.field_1351, pos.field_1350, 8, 0.15, 0.1, 0.15, 0.01);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                MCCompat.sound(class_3417.field_47195), class_3419.field_15248, 0.7f, 1.2f);
    }

    /**
     * Removal goes through the iterator so tasks can be dropped mid-loop; tasks in a null or
     * client-side world are discarded without exploding.
     */
    private static void tick(MinecraftServer server) {
        Iterator<WindBurstTask> it = TASKS.iterator();
        while (it.hasNext()) {
            WindBurstTask task = it.next();
            if (task.world == null || task.world.method_8608()) {
                it.remove();
                continue;
            }

            task.ticksLeft--;
            if (task.ticksLeft > 0) {
                continue;
            }

            // Removed before explode so each burst fires once.
            it.remove();
            explode(task, server);
        }
    }

    private static void explode(WindBurstTask task, MinecraftServer server) {
        class_3218 world = task.world;
        class_243 pos = task.pos;
        // A non-player owner, or one offline or dead, makes the burst do nothing, not even
        // particles, because the return comes before them.
        class_3222 ownerPlayer = server.method_3760().method_14602(task.ownerUuid);
        class_1309 owner = ownerPlayer;
        if (owner == null || !owner.method_5805()) {
            return;
        }

        world.method_65096(class_2398.field_47494, pos.field_1352, pos.field_1351, pos.field_1350, 24, 0.4, 0.3, 0.4, 0.02);
        world.method_65096(class_2398.field_11204, pos.field_1352, pos.field_1351, pos.field_1350, 18, 0.5, 0.3, 0.5, 0.03);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                MCCompat.sound(class_3417.field_15152), class_3419.field_15248, 0.6f, 1.6f);

        class_238 box = new class_238(
                pos.field_1352 - RADIUS, pos.field_1351 - RADIUS, pos.field_1350 - RADIUS,
                pos.field_1352 + RADIUS, pos.field_1351 + RADIUS, pos.field_1350 + RADIUS
        );
        List<class_1309> victims = new ArrayList<>();
        for (var e : world.method_8390(
                class_1309.class,
                box,
                e -> e.method_5805() && e.method_5707(pos) <= RADIUS_SQ
        )) {
            if (e == owner || isProtected(owner, e))
                continue;
            victims.add(e);
        }

        // Every victim gets the same falloff index, the victim count minus 1; three victims each
        // use index 2, a single victim index 0.
        int simultaneousFalloffIndex = Math.max(0, victims.size() - 1);
        for (class_1309 victim : victims) {
            float damage = WeaponAbilityDamage.ranged(ownerPlayer, victim, task.rangedBaseDamage, DAMAGE_MULTIPLIER,
                    simultaneousFalloffIndex, true);
            // Non-positive results deal no damage.
            if (damage > 0.0f) {
                MCCompat.damage(victim, world.method_48963().method_48831(), damage);
            }
        }
    }

    private static boolean isProtected(class_1309 owner, class_1309 target) {
        return FriendlyFireUtil.isProtected(owner, target);
    }

    private static final class WindBurstTask {
        final class_3218 world;
        final UUID ownerUuid;
        final class_243 pos;
        final float rangedBaseDamage;
        int ticksLeft;

        WindBurstTask(class_3218 world, UUID ownerUuid, class_243 pos, float rangedBaseDamage, int ticksLeft) {
            this.world = world;
            this.ownerUuid = ownerUuid;
            this.pos = pos;
            this.rangedBaseDamage = rangedBaseDamage;
            this.ticksLeft = ticksLeft;
        }
    }
}
