/*
 * Every server tick, this class records each online player's horizontal position and keeps a
 * smoothed horizontal speed for them in MOVEMENT. For players whose Blade Discipline passive is
 * ready, it also refreshes a rank-based movement speed attribute modifier. Other combat code reads
 * the speed as a fraction of an estimated top speed to size a melee damage bonus. init must run
 * once so that tick gets registered. MOVEMENT is keyed by UUID, and entries for players who are no
 * longer online are dropped at the end of each tick.
 */
package heritage.rpg.abilities.samurai;

import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.data.PlayerRpgData;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class SamuraiBladeDisciplinePassive {
  private static final class_2960 SPEED_MODIFIER_ID = class_2960.method_60655("heritage",
      "samurai_blade_discipline_speed");
  /**
   * Indexed by rank 0..5. Index 0 is never reached through getReadyRank, because rank 0 returns
   * before any lookup.
   */
  private static final float[] MOVEMENT_DAMAGE_PCT = {0.0F, 0.20F, 0.25F, 0.30F, 0.35F, 0.40F};
  private static final float[] SPEED_BONUS_PCT = {0.0F, 0.10F, 0.12F, 0.14F, 0.17F, 0.20F};
  /**
   * Multiplying the movement speed attribute by this gives blocks per second; the fallback
   * attribute value of 0.10 gives about 4.32 blocks per second.
   */
  private static final double VANILLA_WALK_BLOCKS_PER_SECOND_PER_SPEED_POINT = 43.178D;

  private static final double SPRINT_MULTIPLIER = 1.30D;
  private static final double SNEAK_MULTIPLIER = 0.30D;
  private static final double MIN_SPEED_FACTOR_FOR_DAMAGE = 0.30D;
  private static final double MIN_BLOCKS_PER_SECOND_FOR_DAMAGE = 0.85D;
  private static final double MAX_SPEED_THRESHOLD = 0.85D;
  /**
   * Fraction of the previous smoothed speed kept each tick; the remaining 0.40 comes from the new
   * measurement.
   */
  private static final double SPEED_SMOOTHING_KEEP = 0.60D;

  private static final ConcurrentMap<UUID, MovementSnapshot> MOVEMENT = new ConcurrentHashMap<>();

  private SamuraiBladeDisciplinePassive() {
  }

  private static boolean isSamurai(class_3222 player) {
    if (player == null) {
      return false;
    }
    return "samurai".equals(RpgData.get(player).getClassId());
  }

  private record MovementSnapshot(double x, double z, double blocksPerSecond) {
  }

  public static void init() {
    ServerTickEvents.END_SERVER_TICK.register(SamuraiBladeDisciplinePassive::tick);
  }

  private static void tick(MinecraftServer server) {
    // Collected during the loop so that entries for players who logged out can be pruned
    // afterwards.
    Set<UUID> online = new HashSet<>();
    for (class_3222 player : server.method_3760().method_14571()) {
      online.add(player.method_5667());
      updateMovementSnapshot(player);
      applySpeedModifier(player);
    }
    MOVEMENT.keySet().removeIf(id -> !online.contains(id));
  }

  private static void updateMovementSnapshot(class_3222 player) {
    UUID id = player.method_5667();
    MovementSnapshot previous = MOVEMENT.get(id);
    double blocksPerSecond = 0.0D;
    if (previous != null) {
      double dx = player.method_23317() - previous.x();
      double dz = player.method_23321() - previous.z();
      // Horizontal distance moved in one tick times 20 ticks per second; moving 0.3 blocks along x
      // in one tick measures 6 blocks/s.
      double measuredBlocksPerSecond = Math.sqrt(dx * dx + dz * dz) * 20.0D;
      // Exponential smoothing of the horizontal speed measured per tick
      blocksPerSecond = previous.blocksPerSecond() * SPEED_SMOOTHING_KEEP + measuredBlocksPerSecond * (1.0D - SPEED_SMOOTHING_KEEP);
    }
    // A player seen for the first time has no previous snapshot, so they start at 0 and ramp up
    // over the following ticks.
    MOVEMENT.put(id, new MovementSnapshot(player.method_23317(), player.method_23321(), Math.max(0.0D, blocksPerSecond)));
  }

  /**
   * Returns 0 unless the player is a samurai, passives are not blocked and the player has 3 stars.
   * Otherwise the stored rank is clamped to 0..5, and a stored rank of 0 still yields 0.
   */
  public static int getReadyRank(class_3222 player) {
    if (!isSamurai(player) || RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) {
      return 0;
    }
    PlayerRpgData data = RpgData.get(player);
    if (!RpgStarGate.hasStars(player, 3)) {
      return 0;
    }
    int rank = Math.min(5, Math.max(0, data.getRank("heritage:samurai_blade_discipline")));
    return rank > 0 ? rank : 0;
  }

  /**
   * Example: attackDamage 10, a bonus multiplier of 0.243 and damageMultiplier 1 add 2.43 damage.
   */
  public static float getMovementDamageBonus(class_3222 player, float attackDamage, float damageMultiplier) {
    if (attackDamage <= 0.0F || damageMultiplier <= 0.0F) {
      return 0.0F;
    }
    return Math.max(0.0F, attackDamage) * getMovementDamageBonusMultiplier(player) * damageMultiplier;
  }

  /**
   * No bonus is given when the absolute speed is under 0.85 blocks/s or under 30% of the estimated
   * top speed. Rank 3 at 3.5 of 4.32 blocks/s gives a factor of about 0.81 and a bonus of
   * 0.30*0.81, about 0.243.
   */
  public static float getMovementDamageBonusMultiplier(class_3222 player) {
    if (!isSamurai(player)) {
      return 0.0F;
    }
    int rank = getReadyRank(player);
    if (rank <= 0) {
      return 0.0F;
    }

    double currentBlocksPerSecond = getCurrentBlocksPerSecond(player);
    if (currentBlocksPerSecond < MIN_BLOCKS_PER_SECOND_FOR_DAMAGE) {
      return 0.0F;
    }

    double speedFactor = getCurrentSpeedFactor(player);
    if (speedFactor < MIN_SPEED_FACTOR_FOR_DAMAGE) {
      return 0.0F;
    }

    double bonus = MOVEMENT_DAMAGE_PCT[rank] * speedFactor;
    return (float) Math.max(0.0D, bonus);
  }

  public static boolean isMovingAtMaxAllowedSpeed(class_3222 player) {
    return getReadyRank(player) > 0 && getCurrentSpeedFactor(player) >= MAX_SPEED_THRESHOLD;
  }

  public static double getCurrentBlocksPerSecond(class_3222 player) {
    if (player == null) {
      return 0.0D;
    }

    MovementSnapshot snapshot = MOVEMENT.get(player.method_5667());
    if (snapshot != null) {
      return snapshot.blocksPerSecond();
    }

    // Used only when no snapshot exists yet: the length of the method_18798 vector, scaled by 20
    // ticks per second.
    return Math.max(0.0D, player.method_18798().method_37267() * 20.0D);
  }

  public static double getCurrentSpeedFactor(class_3222 player) {
    double max = getEstimatedMaxBlocksPerSecond(player);
    if (max <= 0.0001D) {
      return 0.0D;
    }

    double speed = getCurrentBlocksPerSecond(player);
    // Clamped to 0..1, so moving faster than the estimate still counts as a full factor of 1.
    return Math.max(0.0D, Math.min(1.0D, speed / max));
  }

  private static double getEstimatedMaxBlocksPerSecond(class_3222 player) {
    if (player == null) {
      return 0.0D;
    }

    class_1324 attr = player.method_5996(class_5134.field_23719);
    // Because this reads the live attribute, the Blade Discipline speed modifier also raises the
    // estimate, so the factor is measured against the boosted speed.
    double speedAttribute = attr == null ? 0.10D : attr.method_6194();
    double max = speedAttribute * VANILLA_WALK_BLOCKS_PER_SECOND_PER_SPEED_POINT;
    // The attribute value already includes the sprint boost, so only the fallback applies it here.
    if (attr == null && player.method_5624()) {
      max *= SPRINT_MULTIPLIER;
    }
    if (player.method_5715()) {
      max *= SNEAK_MULTIPLIER;
    }
    // The 0.05 floor keeps the divisor in getCurrentSpeedFactor positive. Sneaking at the default
    // attribute gives 4.32*0.3, about 1.30 blocks/s.
    return Math.max(0.05D, max);
  }
  /**
   * clampRank maps any rank below 1 to 1, so these lookups never return the rank-0 entry.
   */
  public static float getMovementDamagePercent(int rank) {
    return MOVEMENT_DAMAGE_PCT[clampRank(rank)];
  }

  public static float getSpeedBonusPercent(int rank) {
    return SPEED_BONUS_PCT[clampRank(rank)];
  }

  private static void applySpeedModifier(class_3222 player) {
    class_1324 attr = player.method_5996(class_5134.field_23719);
    if (attr == null) {
      return;
    }

    // The modifier is removed every tick before it is re-added. This way it tracks the current
    // rank and disappears as soon as the passive stops being ready.
    attr.method_6200(SPEED_MODIFIER_ID);

    int rank = getReadyRank(player);
    if (rank <= 0) {
      return;
    }

    float speedBonus = SPEED_BONUS_PCT[rank];
    if (speedBonus <= 0.0F) {
      return;
    }

    attr.method_26835(new class_1322(SPEED_MODIFIER_ID, speedBonus, class_1322.class_1323.field_6331));
  }

  private static int clampRank(int rank) {
    return Math.max(1, Math.min(5, rank));
  }
}
