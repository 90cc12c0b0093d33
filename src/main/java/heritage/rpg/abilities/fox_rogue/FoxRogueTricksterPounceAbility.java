/*
 * Casts the trickster pounce. It finds the first living entity along the player's view within 7
 * blocks, moves the player into a free spot beside it, then strikes it. cast drives the sequence:
 * getLookTarget picks the target, and teleportNearTarget walks a fixed list of candidate spots.
 * tryTeleport commits the first spot whose space is empty, after which particles, sounds and the
 * skill-use hook run. Damage goes through FoxRogueAttackContext only if friendly-fire rules allow
 * it and astral armor does not ignore the skill. Rank-indexed tables set damage, weapon scaling,
 * cooldown and mana, with rank clamped to 1..5.
 */
package heritage.rpg.abilities.fox_rogue;

import heritage.astral_armor.AstralArmorEvents;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

public final class FoxRogueTricksterPounceAbility {

    private static final double RANGE = 7.0D;
    private static final double TELEPORT_DISTANCE_FROM_TARGET = 1.15D;

    /**
     * Flat damage per rank, passed with WEAPON_MULT to performPounceAttack. Index 0 is never read
     * because rank is clamped to at least 1.
     */
    private static final float[] BASE_DAMAGE = {
            0.0F,
            5.0F,
            6.0F,
            7.0F,
            7.0F,
            7.0F
    };

    private static final float[] WEAPON_MULT = {
            0.0F,
            0.10F,
            0.40F,
            0.60F,
            0.80F,
            1.00F
    };

    /**
     * Cooldown in ticks falls from 200 at rank 1 to 140 at rank 5, which is 10 s down to 7 s at 20
     * ticks per second.
     */
    private static final int[] COOLDOWN_TICKS = {
            0,
            200,
            185,
            170,
            155,
            140
    };

    /**
     * Reported through getManaCost only; cast itself never deducts mana.
     */
    private static final int[] MANA_COST = {
            0,
            10,
            11,
            12,
            13,
            14
    };

    private FoxRogueTricksterPounceAbility() {
    }

    public static int getCooldownTicks(int rank) {
        return COOLDOWN_TICKS[clampRank(rank)];
    }

    public static int getManaCost(int rank) {
        return MANA_COST[clampRank(rank)];
    }

    public static boolean cast(class_3222 player, int rank) {
        if (player == null) return false;

        // Clamped again here so out-of-range ranks still index the tables.
        rank = clampRank(rank);
        class_3218 level = MCCompat.serverWorld(player);
        class_1309 target = getLookTarget(player, RANGE);

        // With no target nothing moves, the skill-use hook does not run, and false is returned.
        if (target == null) {
            return false;
        }

        // Captured before moving so the departure particles appear where the player stood.
        class_243 before = new class_243(player.method_23317(), player.method_23318(), player.method_23321());

        // If no candidate spot is free, the cast fails without moving the player or counting the
        // skill.
        if (!teleportNearTarget(level, player, target)) {
            return false;
        }

        spawnTeleportFx(level, before, new class_243(player.method_23317(), player.method_23318(), player.method_23321()), target);
        playTeleportSounds(level, player, target);

        // Навык считается использованным после успешного телепорта, даже если урон не наносится.
        OneTalentBonuses.onSkillUsed(player);

        // Still returns true, because the player has already moved and the skill was counted; only
        // the hit is withheld.
        if (!FriendlyFireUtil.canDamage(player, target)) {
            return true;
        }

        if (AstralArmorEvents.tryIgnoreDirectedSkill(target)) {
            return true;
        }

        FoxRogueAttackContext.performPounceAttack(player, target, BASE_DAMAGE[rank], WEAPON_MULT[rank]);

        // The impact particles appear only on the path that deals damage.
        level.method_65096(
                class_2398.field_11205,
                target.method_23317(),
                target.method_23323(0.62D),
                target.method_23321(),
                10,
                0.25D,
                0.25D,
                0.25D,
                0.02D
        );

        level.method_65096(
                class_2398.field_11208,
                target.method_23317(),
                target.method_23323(0.75D),
                target.method_23321(),
                8,
                0.24D,
                0.28D,
                0.24D,
                0.02D
        );

        return true;
    }

    private static class_1309 getLookTarget(class_3222 player, double range) {
        class_243 start = player.method_5836(1.0F);
        class_243 direction = player.method_5828(1.0F);
        // The view ray stops at the first block it meets, so entities behind walls are not found.
        class_243 end = player.method_5745(range, 1.0F, false).method_17784();

        // The player's box is swept along the view and grown by 1 so entities near the ray are
        // found. Hits beyond the end of the view ray are ignored.
        class_238 searchBox = player.method_5829()
                .method_18804(direction.method_1021(range))
                .method_1014(1.0D);

        // The filter excludes the caster, dead entities and spectators. The last argument is the
        // squared ray length, used as the maximum hit distance.
        class_3966 hit = class_1675.method_18075(
                player,
                start,
                end,
                searchBox,
                entity -> isValidTarget(player, entity),
                start.method_1025(end)
        );

        if (hit == null) {
            return null;
        }

        class_1297 entity = hit.method_17782();
        // Returns null for a non-living hit, although the filter already admits only class_1309.
        return entity instanceof class_1309 living ? living : null;
    }

    private static boolean isValidTarget(class_3222 player, class_1297 entity) {
        return entity instanceof class_1309 living
                && living != player
                && living.method_5805()
                && !living.method_7325();
    }

    private static boolean teleportNearTarget(class_3218 level, class_3222 player, class_1309 target) {
        // The unit vector pointing from the target toward the player anchors every candidate spot.
        class_243 fromTargetToPlayer = new class_243(player.method_23317(), player.method_23318(), player.method_23321())
                .method_1020(new class_243(target.method_23317(), target.method_23318(), target.method_23321()));

        // When the player stands inside the target, the reversed look direction is used instead.
        if (fromTargetToPlayer.method_1027() < 0.0001D) {
            fromTargetToPlayer = player.method_5828(1.0F).method_1021(-1.0D);
        }

        // The vertical part is dropped so spots stay level with the target. A purely vertical
        // offset then falls back to +Z.
        fromTargetToPlayer = new class_243(fromTargetToPlayer.field_1352, 0.0D, fromTargetToPlayer.field_1350);

        if (fromTargetToPlayer.method_1027() < 0.0001D) {
            fromTargetToPlayer = new class_243(0.0D, 0.0D, 1.0D);
        }

        fromTargetToPlayer = fromTargetToPlayer.method_1029();
        // Rotating the vector 90 degrees in the horizontal plane gives the two flank directions.
        class_243 perpendicular = new class_243(-fromTargetToPlayer.field_1350, 0.0D, fromTargetToPlayer.field_1352);

        class_243[] directions = new class_243[] {
                fromTargetToPlayer,
                fromTargetToPlayer.method_1021(-1.0D),
                perpendicular,
                perpendicular.method_1021(-1.0D)
        };

        double[] distances = new double[] {
                TELEPORT_DISTANCE_FROM_TARGET,
                1.70D
        };

        double[] yOffsets = new double[] {
                0.0D,
                1.0D,
                -1.0D
        };

        // Tries 2 distances x 4 directions x 3 heights = 24 spots in order. The order is near
        // side, far side, then both flanks, each at target height, one block up and one block
        // down, before repeating at 1.70. Example: player at (10,64,0) and target at (0,64,0) give
        // direction (1,0,0) and first candidate (1.15,64,0).
        for (double distance : distances) {
            for (class_243 direction : directions) {
                for (double yOffset : yOffsets) {
                    class_243 pos = new class_243(target.method_23317(), target.method_23318(), target.method_23321())
                            .method_1019(direction.method_1021(distance))
                            .method_1031(0.0D, yOffset, 0.0D);

                    if (tryTeleport(level, player, pos, target)) {
                        return true;
                    }
                }
            }
        }

        // The last try is 1.5 blocks toward the player. It still goes through the collision check,
        // so it can fail too.
        class_243 fallback = new class_243(target.method_23317(), target.method_23318(), target.method_23321())
                .method_1019(fromTargetToPlayer.method_1021(1.5D));

        return tryTeleport(level, player, fallback, target);
    }

    private static boolean tryTeleport(class_3218 level, class_3222 player, class_243 pos, class_1309 target) {
        class_243 delta = pos.method_1020(new class_243(player.method_23317(), player.method_23318(), player.method_23321()));
        // The player's current box is shifted to the destination, so the spot must fit the
        // player's full size.
        class_238 destinationBox = player.method_5829().method_997(delta);

        if (!level.method_8587(player, destinationBox)) {
            return false;
        }

        // Velocity and fall distance are reset so the player neither keeps momentum nor carries
        // fall distance built up before the jump.
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0.0;
        player.method_5859(pos.field_1352, pos.field_1351, pos.field_1350);

        double dx = target.method_23317() - pos.field_1352;
        double dz = target.method_23321() - pos.field_1350;

        if (dx * dx + dz * dz > 0.0001D) {
            // Minecraft yaw 0 faces +Z, hence the -90. A target straight along +X (dx 1, dz 0)
            // gives atan2 0 and yaw -90, which faces +X. The turn is skipped when the target is
            // directly above or below, where the angle is undefined.
            float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            player.method_36456(yaw);
        }

        return true;
    }

    private static void spawnTeleportFx(class_3218 level, class_243 from, class_243 to, class_1309 target) {
        // Spawns 32 particles at the departure point and 32 at the arrival point, raised 0.9 to
        // body height, plus a single particle on the target.
        level.method_65096(
                class_2398.field_11214,
                from.field_1352,
                from.field_1351 + 0.9D,
                from.field_1350,
                32,
                0.35D,
                0.55D,
                0.35D,
                0.05D
        );

        level.method_65096(
                class_2398.field_11214,
                to.field_1352,
                to.field_1351 + 0.9D,
                to.field_1350,
                32,
                0.35D,
                0.55D,
                0.35D,
                0.05D
        );

        level.method_65096(
                class_2398.field_11227,
                target.method_23317(),
                target.method_23323(0.6D),
                target.method_23321(),
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D
        );
    }

    private static void playTeleportSounds(class_3218 level, class_3222 player, class_1309 target) {
        // A null player argument sends the sound to everyone nearby, including the caster. One
        // sound plays at the player's new position and one at the target.
        level.method_8396(
                null,
                player.method_24515(),
                MCCompat.sound(class_3417.field_14879),
                class_3419.field_15248,
                0.75F,
                1.35F
        );

        level.method_8396(
                null,
                target.method_24515(),
                MCCompat.sound(class_3417.field_14706),
                class_3419.field_15248,
                0.65F,
                1.2F
        );
    }

    private static int clampRank(int rank) {
        // Ranks below 1 use the rank-1 values and ranks above 5 use the rank-5 values.
        return Math.max(1, Math.min(5, rank));
    }
}
