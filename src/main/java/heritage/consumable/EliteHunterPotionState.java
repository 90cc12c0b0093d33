/*
 * Runs the elite hunter potion's server-side behaviour from two hooks that init registers on its
 * first call. A UUID-keyed countdown in ACTIVE records who is under the potion. Each server tick
 * lowers that count and, every fourth tick, draws three particle lines from the player toward the
 * closest living elite in range. Separately, each entity load may swap a freshly loaded class_1642
 * or class_1613 mob for an elite at the same spot. The chance is 2%, rising to 4% when an active
 * player is within 64 blocks.
 */
package heritage.consumable;

import heritage.ModEntities;
import heritage.entity.EliteSkeletonEntity;
import heritage.entity.EliteZombieEntity;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1613;
import net.minecraft.class_1642;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

public final class EliteHunterPotionState {

    /**
     * Used as a 64-block distance for the hunter check, compared squared against 4096, and as the
     * inflate amount of the search box around the player.
     */
    private static final int NEARBY_RADIUS = 64;
    private static final float BASE_ELITE_CHANCE = 0.02F;
    /**
     * Added to the 0.02 base, giving 0.04 when an active hunter is near.
     */
    private static final float HUNTER_ELITE_BONUS_CHANCE = 0.02F;

    /**
     * Particle options built from MCCompat.rgb of three channel fractions plus 1.15F, shared by
     * every dot of the guide lines.
     */
    private static final class_2390 HUNTER_LINE =
        new class_2390(MCCompat.rgb(0.72F, 0.18F, 0.95F), 1.15F);

    private static final Map<UUID, Integer> ACTIVE = new HashMap<>();
    private static boolean initialized = false;

    private EliteHunterPotionState() {
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(EliteHunterPotionState::tick);
        ServerEntityEvents.ENTITY_LOAD.register(EliteHunterPotionState::tryUpgradeNaturalMob);
    }

    public static void activate(class_3222 player, int durationTicks) {
        // Unlike DamagePotionState, activation stores the count only; the effects themselves are
        // added by the potion item.
        ACTIVE.put(player.method_5667(), Math.max(1, durationTicks));
    }

    public static boolean isActive(class_3222 player) {
        return player != null && ACTIVE.getOrDefault(player.method_5667(), 0) > 0;
    }

    public static boolean hasActiveHunterNear(class_3218 world, class_243 pos) {
        for (class_3222 player : world.method_18456()) {
            if (!isActive(player)) {
                continue;
            }

            // Squared distances avoid a square root. A player at 50 blocks gives 2500, within
            // 4096, while one at 70 blocks gives 4900 and does not count.
            if (player.method_5707(pos) <= NEARBY_RADIUS * NEARBY_RADIUS) {
                return true;
            }
        }

        return false;
    }

    private static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, Integer>> it = ACTIVE.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());

            // An offline player's entry is kept and not decremented, so the remaining time resumes
            // when they are online again.
            if (player == null) {
                continue;
            }

            if (!player.method_5805()) {
                it.remove();
                continue;
            }

            int remaining = entry.getValue() - 1;

            if (remaining <= 0) {
                it.remove();
                continue;
            }

            entry.setValue(remaining);

            // The server tick counter modulo 4 limits the guide to one draw every fourth tick,
            // five per second.
            if (server.method_3780() % 4 == 0 && player.method_51469() instanceof class_3218 world) {
                drawNearestEliteDirection(player, world);
            }
        }
    }

    private static void tryUpgradeNaturalMob(class_1297 entity, class_3218 world) {
        if (world.method_8407() == class_1267.field_5801) {
            return;
        }

        // Elites are skipped first, so an elite spawned by an upgrade is not rolled again when it
        // loads.
        if (entity instanceof EliteZombieEntity || entity instanceof EliteSkeletonEntity) {
            return;
        }

        if (!(entity instanceof class_1642 || entity instanceof class_1613)) {
            return;
        }

        // The cast to class_1308 gives the later calls a typed reference, and anything failing it
        // stops here.
        if (!(entity instanceof class_1308 hostile)) {
            return;
        }

        if (!canTryEliteConversion(hostile, world)) {
            return;
        }

        if (!rollEliteConversion(world, MCCompat.pos(hostile))) {
            return;
        }

        if (hostile instanceof class_1642 zombie) {
            upgradeZombie(zombie, world);
        } else if (hostile instanceof class_1613 skeleton) {
            upgradeSkeleton(skeleton, world);
        }
    }

    private static boolean canTryEliteConversion(class_1308 hostile, class_3218 world) {
        // Only entities whose field_6012 counter is 0 or 1 qualify, so an entity whose counter has
        // already passed 1 when loaded is passed over.
        if (hostile.field_6012 > 1) {
            return false;
        }

        if (hostile.method_5947()) {
            return false;
        }

        // Every conversion also needs EliteZombieEntity.isNight to hold for this world, for
        // class_1613 mobs as well.
        return EliteZombieEntity.isNight(world);
    }

    private static boolean rollEliteConversion(class_3218 world, class_243 pos) {
        float chance = BASE_ELITE_CHANCE;

        if (hasActiveHunterNear(world, pos)) {
            chance += HUNTER_ELITE_BONUS_CHANCE;
        }

        // A uniform float below the chance converts. With a hunter near, a roll of 0.03 passes
        // against 0.04 but would fail against the plain 0.02.
        return world.field_9229.method_43057() < chance;
    }

    private static void upgradeZombie(class_1642 original, class_3218 world) {
        EliteZombieEntity elite = ModEntities.ELITE_ZOMBIE.method_5883(world, class_3730.field_16459);

        // A null from the entity type leaves the original mob untouched.
        if (elite == null) {
            return;
        }

        // Position comes first because method_8404 samples the local difficulty at the elite's
        // block position, which must already be the original's spot.
        copyPosition(original, elite);
        elite.method_5943(world, world.method_8404(elite.method_24515()), class_3730.field_16459, null);
        // The original is discarded before the elite is added, so the two are not in the world at
        // the same moment.
        original.method_31472();
        world.method_8649(elite);
    }

    private static void upgradeSkeleton(class_1613 original, class_3218 world) {
        EliteSkeletonEntity elite = ModEntities.ELITE_SKELETON.method_5883(world, class_3730.field_16459);

        if (elite == null) {
            return;
        }

        copyPosition(original, elite);
        elite.method_5943(world, world.method_8404(elite.method_24515()), class_3730.field_16459, null);
        original.method_31472();
        world.method_8649(elite);
    }

    private static void copyPosition(class_1297 from, class_1297 to) {
        // Copies x, y and z plus both rotation angles in one call.
        to.method_5808(
            from.method_23317(),
            from.method_23318(),
            from.method_23321(),
            from.method_36454(),
            from.method_36455()
        );
    }

    private static void drawNearestEliteDirection(class_3222 player, class_3218 world) {
        // The box reaches 64 blocks along each axis from the player's box, so its corners lie
        // farther than the 64-block sphere used by hasActiveHunterNear.
        class_238 area = player.method_5829().method_1014(NEARBY_RADIUS);

        List<class_1297> elites = new ArrayList<>();
        elites.addAll(world.method_8390(EliteZombieEntity.class, area, class_1297::method_5805));
        elites.addAll(world.method_8390(EliteSkeletonEntity.class, area, class_1297::method_5805));

        if (elites.isEmpty()) {
            return;
        }

        // The smallest squared distance from the player picks the target.
        class_1297 nearest = elites.stream()
            .min(Comparator.comparingDouble(player::method_5858))
            .orElse(null);

        if (nearest == null) {
            return;
        }

        // The line starts 1.05 above the player's position and aims at 0.55 of the target's height
        // above its position.
        class_243 from = MCCompat.pos(player).method_1031(0.0, 1.05, 0.0);
        class_243 to = MCCompat.pos(nearest).method_1031(0.0, nearest.method_17682() * 0.55, 0.0);

        class_243 dir = to.method_1020(from);

        // Skips when the two points nearly coincide, since normalizing a near-zero vector gives no
        // usable direction.
        if (dir.method_1027() < 0.001) {
            return;
        }

        dir = dir.method_1029();

        // (-z, 0, x) is a horizontal perpendicular of dir: for dir (1, 0, 0) it gives (0, 0, 1). A
        // straight up or down dir makes it zero, hence the (1, 0, 0) fallback.
        class_243 side = new class_243(-dir.field_1350, 0.0, dir.field_1352);

        if (side.method_1027() < 0.001) {
            side = new class_243(1.0, 0.0, 0.0);
        }

        side = side.method_1029();

        // Three parallel lines, the centre one and one 0.32 blocks to either side, form the guide.
        drawLine(world, from.method_1019(side.method_1021(0.32)), dir);
        drawLine(world, from, dir);
        drawLine(world, from.method_1019(side.method_1021(-0.32)), dir);
    }

    private static void drawLine(class_3218 world, class_243 origin, class_243 dir) {
        for (int i = 0; i < 9; i++) {
            // Nine dots run from 0.65 to 0.65 + 8 × 0.22 = 2.41 blocks along dir. A single
            // field_11249 particle then marks the tip at 2.85 blocks.
            double distance = 0.65 + i * 0.22;
            class_243 pos = origin.method_1019(dir.method_1021(distance));

            world.method_65096(HUNTER_LINE, pos.field_1352, pos.field_1351, pos.field_1350, 1, 0.005, 0.005, 0.005, 0.0);
        }

        class_243 arrow = origin.method_1019(dir.method_1021(2.85));

        world.method_65096(class_2398.field_11249, arrow.field_1352, arrow.field_1351, arrow.field_1350, 1, 0.01, 0.01, 0.01, 0.0);
    }
}
