/*
 * Casts the Fox Rogue illusion, a FoxRogueIllusionEntity placed at a free spot near where the
 * player looks, up to RANGE blocks away. With swapPositions the player moves to that spot and the
 * illusion takes the player's old place. Rank selects values from tables clamped to ranks 1 to 5;
 * cast reads only the damage multiplier and lifetime, and the other values are exposed through
 * getters. When isAghanimScepterConsumed is true, the summon also fears nearby living entities the
 * owner can damage, and tryGoldenSoulSwap can later trade places with the nearest owned illusion
 * that still has a swap available.
 */
package heritage.rpg.abilities.fox_rogue;

import heritage.ModEffects;
import heritage.ModEntities;
import heritage.combat.HeritageDamageFormula;
import heritage.effects.ExorcistFearEffect;
import heritage.entity.FoxRogueIllusionEntity;
import heritage.rpg.RpgData;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.rpg.data.PlayerRpgData;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.Comparator;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;

public final class FoxRogueIllusionAbility {
    private static final double RANGE = 10.0D;
    /**
     * Only returned by getHoldThresholdTicks; nothing in this class reads it.
     */
    private static final int HOLD_THRESHOLD_TICKS = 8;

    /**
     * Tables are indexed by clampRank, so index 0 is never read: rank 0 reads index 1 and rank 9
     * reads index 5.
     */
    private static final float[] DAMAGE_MULTIPLIER = {0.0F, 0.15F, 0.20F, 0.25F, 0.30F, 0.35F};
    private static final int[] COOLDOWN_TICKS = {0, 500, 500, 500, 500, 500};
    private static final int[] LIFETIME_TICKS = {0, 240, 260, 280, 300, 320};
    private static final int[] MANA_COST = {0, 15, 16, 17, 18, 19};
    /**
     * A target needs to be within this distance of the owner or of the illusion. The check squares
     * the radius rather than taking a root.
     */
    private static final double GOLDEN_SOUL_FEAR_RADIUS = 5.0D;
    private static final int GOLDEN_SOUL_FEAR_TICKS = 40;
    private static final int GOLDEN_SOUL_SPEED_TICKS = 60;

    private FoxRogueIllusionAbility() {
    }

    public static int getCooldownTicks(int rank) {
        return COOLDOWN_TICKS[clampRank(rank)];
    }

    public static int getManaCost(int rank) {
        return MANA_COST[clampRank(rank)];
    }

    public static int getLifetimeTicks(int rank) {
        return LIFETIME_TICKS[clampRank(rank)];
    }

    public static int getHoldThresholdTicks() {
        return HOLD_THRESHOLD_TICKS;
    }

    public static float getDamageMultiplier(int rank) {
        return DAMAGE_MULTIPLIER[clampRank(rank)];
    }

    /**
     * The illusion is passed to world.method_8649 only near the end, and the player moves only
     * after a free spot is found. An early false return therefore leaves the world and the player
     * unchanged.
     */
    public static boolean cast(class_3222 player, int rank, boolean swapPositions) {
        if (player == null) {
            return false;
        }
        rank = clampRank(rank);
        class_3218 world = MCCompat.serverWorld(player);
        if (world == null) {
            return false;
        }
        // Read once: the value goes to initializeFromPlayer and also decides whether the summon
        // applies fear.
        boolean goldenSouls = RpgData.get(player).isAghanimScepterConsumed();

        class_243 oldPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
        class_243 lookPos = resolveLookPosition(player, RANGE);
        FoxRogueIllusionEntity illusion = ModEntities.FOX_ROGUE_ILLUSION.method_5883(world, class_3730.field_16471);
        if (illusion == null) {
            return false;
        }

        class_243 playerPos = oldPos;
        class_243 illusionPos;
        if (swapPositions) {
            // In swap mode the player's own box is tested at the look point, and the illusion gets
            // oldPos without a test.
            class_243 safe = findSafePosition(world, player, player.method_5829(), new class_243(player.method_23317(), player.method_23318(), player.method_23321()), lookPos);
            if (safe == null) {
                return false;
            }
            illusionPos = oldPos;
            playerPos = safe;
        } else {
            // The box comes from the freshly created illusion and its current position, so only
            // the box's size and its offset from that position matter.
            class_243 safe = findSafePosition(world, illusion, illusion.method_5829(), new class_243(illusion.method_23317(), illusion.method_23318(), illusion.method_23321()), lookPos);
            if (safe == null) {
                return false;
            }
            illusionPos = safe;
        }

        // Bases come from what the player holds at cast time. With the rank's multiplier, e.g.
        // rank 3, the illusion receives 0.20 along with both values.
        float meleeBase = HeritageDamageFormula.computeMeleeWeaponAttackDamage(player, null, player.method_6047(), 0.0F);
        float rangedBase = ArcherCombatUtil.getHeldRangedWeaponMaxDamage(player);

        // Placement comes before method_5943 because that call reads world.method_8404 at the
        // illusion's block position, which must already be the final one.
        illusion.method_5808(illusionPos.field_1352, illusionPos.field_1351, illusionPos.field_1350, player.method_36454(), player.method_36455());
        illusion.method_5943(world, world.method_8404(illusion.method_24515()), class_3730.field_16471, (class_1315) null);
        illusion.initializeFromPlayer(player, DAMAGE_MULTIPLIER[rank], meleeBase, rangedBase, LIFETIME_TICKS[rank], goldenSouls);

        if (swapPositions) {
            // Velocity and field_6017 are cleared before method_5859 moves the player, so no
            // motion from before the cast carries to the new spot.
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0.0D;
            player.method_5859(playerPos.field_1352, playerPos.field_1351, playerPos.field_1350);
        }

        // The illusion enters the world after the player has moved, so the fear query below sees
        // both at their final positions.
        world.method_8649(illusion);
        if (goldenSouls) {
            applyGoldenSoulSummonFear(world, player, illusion);
        }
        spawnEffects(world, oldPos, playerPos, illusionPos, swapPositions);
        // Reached only on a successful cast.
        OneTalentBonuses.onSkillUsed(player);
        return true;
    }


    /**
     * Searches a box grown by 256 blocks around the player and picks, by method_5858, the closest
     * illusion the player owns that reports a swap available. Returns false if none is found or if
     * consumeGoldenSoulSwap refuses.
     */
    public static boolean tryGoldenSoulSwap(class_3222 player) {
        if (player == null) {
            return false;
        }
        PlayerRpgData data = RpgData.get(player);
        if (!data.isAghanimScepterConsumed()) {
            return false;
        }
        class_3218 world = MCCompat.serverWorld(player);
        if (world == null) {
            return false;
        }

        FoxRogueIllusionEntity linked = world.method_8390(
                FoxRogueIllusionEntity.class,
                player.method_5829().method_1014(256.0D),
                illusion -> illusion.isOwnedBy(player) && illusion.hasGoldenSoulSwapAvailable()
        ).stream()
                .min(Comparator.comparingDouble(player::method_5858))
                .orElse(null);

        if (linked == null) {
            return false;
        }

        // Both positions are saved before anything moves, so the exchange uses where each stood
        // before the swap.
        class_243 playerPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
        class_243 illusionPos = new class_243(linked.method_23317(), linked.method_23318(), linked.method_23321());

        // The swap is spent before any movement. A false result aborts with both entities
        // untouched.
        if (!linked.consumeGoldenSoulSwap()) {
            return false;
        }

        player.method_18799(class_243.field_1353);
        player.field_6017 = 0.0D;
        linked.method_18799(class_243.field_1353);
        linked.field_6017 = 0.0D;

        // The illusion also takes the player's yaw and pitch.
        linked.method_5808(playerPos.field_1352, playerPos.field_1351, playerPos.field_1350, player.method_36454(), player.method_36455());
        player.method_5859(illusionPos.field_1352, illusionPos.field_1351, illusionPos.field_1350);
        applyGoldenSoulSwapSpeed(player, linked);
        spawnGoldenSoulSwapEffects(world, playerPos, illusionPos);
        return true;
    }

    private static void applyGoldenSoulSummonFear(class_3218 world, class_3222 owner, FoxRogueIllusionEntity illusion) {
        // With the effect unregistered, the summon applies no fear at all.
        if (ModEffects.EXORCIST_FEAR == null) {
            return;
        }
        class_243 ownerPos = MCCompat.pos(owner);
        class_243 illusionPos = MCCompat.pos(illusion);
        double radiusSq = GOLDEN_SOUL_FEAR_RADIUS * GOLDEN_SOUL_FEAR_RADIUS;
        // One query box spans both points plus the radius. Owner at x 0 and illusion at x 8 gives
        // x from -5 to 13. A target at x 4, z 4 lies about 5.66 from each point and is skipped
        // below.
        class_238 area = new class_238(
                Math.min(ownerPos.field_1352, illusionPos.field_1352) - GOLDEN_SOUL_FEAR_RADIUS,
                Math.min(ownerPos.field_1351, illusionPos.field_1351) - GOLDEN_SOUL_FEAR_RADIUS,
                Math.min(ownerPos.field_1350, illusionPos.field_1350) - GOLDEN_SOUL_FEAR_RADIUS,
                Math.max(ownerPos.field_1352, illusionPos.field_1352) + GOLDEN_SOUL_FEAR_RADIUS,
                Math.max(ownerPos.field_1351, illusionPos.field_1351) + GOLDEN_SOUL_FEAR_RADIUS,
                Math.max(ownerPos.field_1350, illusionPos.field_1350) + GOLDEN_SOUL_FEAR_RADIUS
        );
        for (class_1309 target : world.method_8390(
                class_1309.class,
                area,
                candidate -> candidate != owner
                        && candidate != illusion
                        && candidate.method_5805()
                        && FriendlyFireUtil.canDamage(owner, candidate)
        )) {
            double ownerDist = target.method_5707(ownerPos);
            double illusionDist = target.method_5707(illusionPos);
            if (ownerDist > radiusSq && illusionDist > radiusSq) {
                continue;
            }
            // The closer of the two becomes the fear source; a tie goes to the owner.
            class_1309 source = illusionDist < ownerDist ? illusion : owner;
            // The source is recorded before the effect is added.
            ExorcistFearEffect.setFearSource(target, source);
            target.method_37222(new class_1293(ModEffects.EXORCIST_FEAR, GOLDEN_SOUL_FEAR_TICKS, 0, false, true, true), owner);
        }
    }

    private static void applyGoldenSoulSwapSpeed(class_3222 player, FoxRogueIllusionEntity illusion) {
        if (ModEffects.FOX_ROGUE_SWAP_SPEED == null) {
            return;
        }
        class_1293 speed = new class_1293(ModEffects.FOX_ROGUE_SWAP_SPEED, GOLDEN_SOUL_SPEED_TICKS, 0, false, false, false);
        // Each entity gets its own instance built from the template rather than sharing one.
        player.method_6092(new class_1293(speed));
        illusion.method_6092(new class_1293(speed));
    }

    private static void spawnGoldenSoulSwapEffects(class_3218 world, class_243 playerPos, class_243 illusionPos) {
        for (class_243 pos : new class_243[]{playerPos, illusionPos}) {
            // The same two particle bursts appear at both old positions, offset 0.90 up. One sound
            // plays at the illusion's old block.
            world.method_65096(class_2398.field_11214, pos.field_1352, pos.field_1351 + 0.90D, pos.field_1350, 36, 0.35D, 0.60D, 0.35D, 0.08D);
            world.method_65096(class_2398.field_11249, pos.field_1352, pos.field_1351 + 0.90D, pos.field_1350, 18, 0.30D, 0.50D, 0.30D, 0.03D);
        }
        world.method_8396(null, class_2338.method_49638(illusionPos), MCCompat.sound(class_3417.field_14545), class_3419.field_15248, 0.90F, 1.20F);
    }

    private static class_243 resolveLookPosition(class_3222 player, double range) {
        class_243 eye = player.method_5836(1.0F);
        class_243 look = player.method_5828(1.0F).method_1029();
        // Any hit type other than field_1333 counts as a hit.
        class_239 hit = player.method_5745(range, 1.0F, false);
        if (hit != null && hit.method_17783() != class_239.class_240.field_1333) {
            class_243 hitPos = hit.method_17784();
            // Steps back 0.65 along the look and floors only y. Looking along +x with a hit at
            // (10.3, 64.7, 5.0) gives (9.65, 64, 5.0).
            class_243 raised = hitPos.method_1020(look.method_1021(0.65D));
            return new class_243(raised.field_1352, Math.floor(hitPos.field_1351), raised.field_1350);
        }
        // With no hit, takes the point range blocks out from method_5836 and lowers it by dy, the
        // gap between method_23320 and method_23318.
        double dy = player.method_23320() - player.method_23318();
        return eye.method_1019(look.method_1021(range)).method_1023(0.0D, dy, 0.0D);
    }

    /**
     * Tries eleven candidates in order: the point itself, one block up, one down, four horizontal
     * shifts of 0.75, then those four shifts one block up. It returns the first candidate where
     * the box, moved by candidate minus oldEntityPos, passes world.method_8587, or null when none
     * passes.
     */
    private static class_243 findSafePosition(class_3218 world, class_1297 entity, class_238 oldBoundingBox, class_243 oldEntityPos, class_243 desiredPos) {
        class_243[] offsets = new class_243[] {
                class_243.field_1353,
                new class_243(0.0D, 1.0D, 0.0D),
                new class_243(0.0D, -1.0D, 0.0D),
                new class_243(0.75D, 0.0D, 0.0D),
                new class_243(-0.75D, 0.0D, 0.0D),
                new class_243(0.0D, 0.0D, 0.75D),
                new class_243(0.0D, 0.0D, -0.75D),
                new class_243(0.75D, 1.0D, 0.0D),
                new class_243(-0.75D, 1.0D, 0.0D),
                new class_243(0.0D, 1.0D, 0.75D),
                new class_243(0.0D, 1.0D, -0.75D)
        };
        for (class_243 offset : offsets) {
            class_243 candidate = desiredPos.method_1019(offset);
            class_238 box = oldBoundingBox.method_997(candidate.method_1020(oldEntityPos));
            if (world.method_8587(entity, box)) {
                return candidate;
            }
        }
        return null;
    }

    private static void spawnEffects(class_3218 world, class_243 oldPos, class_243 playerPos, class_243 illusionPos, boolean swapped) {
        world.method_65096(class_2398.field_11214, illusionPos.field_1352, illusionPos.field_1351 + 0.90D, illusionPos.field_1350, 42, 0.35D, 0.65D, 0.35D, 0.08D);
        world.method_65096(class_2398.field_11249, illusionPos.field_1352, illusionPos.field_1351 + 0.90D, illusionPos.field_1350, 24, 0.30D, 0.55D, 0.30D, 0.03D);
        // Player-side bursts at the old and new spots appear only when the player moved. The
        // illusion's burst and the sound always play.
        if (swapped) {
            world.method_65096(class_2398.field_11214, oldPos.field_1352, oldPos.field_1351 + 0.90D, oldPos.field_1350, 32, 0.30D, 0.55D, 0.30D, 0.06D);
            world.method_65096(class_2398.field_11214, playerPos.field_1352, playerPos.field_1351 + 0.90D, playerPos.field_1350, 32, 0.30D, 0.55D, 0.30D, 0.06D);
        }
        world.method_8396(null, class_2338.method_49638(illusionPos), MCCompat.sound(class_3417.field_14545), class_3419.field_15248, 0.85F, 1.25F);
    }

    /**
     * Maps any int into 1..5, so a rank of 0 or less casts at rank 1.
     */
    private static int clampRank(int rank) {
        return Math.max(1, Math.min(5, rank));
    }
}
