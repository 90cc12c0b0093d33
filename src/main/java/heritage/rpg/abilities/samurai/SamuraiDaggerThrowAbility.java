/*
 * This ability throws a dagger at the first living, non-allied entity along the caster's view
 * within 14 blocks, or at the point 14 blocks ahead when no such entity is found. Either way it
 * plays a sound and a particle trail, reports skill use and returns true; it returns false only
 * for a null caster or a missing server world. A target is damaged through the shared melee
 * ability formula. If the target survives, it gets a 2.5-second Critical Mark and a slow. With the
 * counter upgrade it is also silenced, and the caster gains a temporary speed modifier tracked in
 * SHARD_SPEED. tick must be called every server tick to expire that modifier.
 */
package heritage.rpg.abilities.samurai;

import heritage.ModEffects;
import heritage.combat.HeritageDamageFormula;
import heritage.rpg.RpgData;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class SamuraiDaggerThrowAbility {
  private static final double RANGE = 14.0D;
  /**
   * 50 ticks, which is 2.5 seconds, shared by the mark, the slow, the silence and the speed bonus.
   */
  private static final int EFFECT_DURATION_TICKS = 20 * 2 + 10;
  private static final class_2960 SHARD_SPEED_ID = class_2960.method_60655("heritage",
      "samurai_dagger_throw_shard_speed");

  private static final float[] DAMAGE_RATIO = {0.0F, 0.80F, 0.90F, 1.00F, 1.07F, 1.15F};
  private static final float[] SHARD_SPEED_BONUS = {0.0F, 0.08F, 0.10F, 0.12F, 0.14F, 0.16F};
  /**
   * Rank 5 waits 168 ticks, which is 8.4 seconds.
   */
  private static final int[] COOLDOWN_TICKS = {0, 220, 208, 196, 184, 168};
  private static final int[] MANA_COST = {0, 10, 11, 12, 13, 13};

  /**
   * A plain HashMap from caster UUID to expiry tick. It is filled by applyShardSpeed and emptied
   * by tick.
   */
  private static final Map<UUID, SpeedState> SHARD_SPEED = new HashMap<>();

  private SamuraiDaggerThrowAbility() {
  }

  public static int getCooldownTicks(int rank) {
    return COOLDOWN_TICKS[clampRank(rank)];
  }

  public static int getManaCost(int rank) {
    return MANA_COST[clampRank(rank)];
  }

  public static boolean hasTarget(class_3222 caster) {
    return getEnemyLookTarget(caster) != null;
  }

  public static boolean cast(class_3222 caster, int rank) {
    if (caster == null) {
      return false;
    }
    // Clamping turns a rank of 0 or below into rank 1, so the tables below are never read at index
    // 0.
    rank = clampRank(rank);
    class_1309 target = getEnemyLookTarget(caster);
    class_3218 world = MCCompat.serverWorld(caster);
    if (world == null) {
      return false;
    }

    world.method_8396(null, caster.method_24515(), MCCompat.sound(class_3417.field_15001), class_3419.field_15248,
        0.75F, 1.65F);

    // A miss still counts as a successful cast for skill-use bonuses and for the caller.
    if (target == null) {
      spawnDaggerTrail(world, caster, getThrowEnd(caster));
      OneTalentBonuses.onSkillUsed(caster);
      return true;
    }

    float damage = HeritageDamageFormula.computeMeleeClassWeaponAbilityDamage(
        caster,
        target,
        caster.method_6047(),
        0.0F,
        DAMAGE_RATIO[rank],
        0,
        false);

    spawnDaggerTrail(world, caster, target);
    if (damage > 0.0F) {
      MCCompat.damage(target, caster.method_48923().method_48802(caster), damage);
    }

    // A target killed by the throw gets none of the follow-up effects.
    if (target.method_5805()) {
      // This uses the caster's cast rank with the short 2.5-second duration, a multiplier of 1 and
      // no stun, instead of the passive's 5-second normal mark.
      SamuraiCriticalMarkPassive.applyMark(
          caster,
          target,
          rank,
          EFFECT_DURATION_TICKS,
          1.0F,
          0);
      applySlow(caster, target, rank);

      if (RpgData.isCounterUpgradeUnlocked(caster)) {
        applySilence(caster, target);
        applyShardSpeed(caster, rank);
      }
    }

    world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_15016), class_3419.field_15248,
        0.8F, 1.25F);
    OneTalentBonuses.onSkillUsed(caster);
    return true;
  }

  public static void tick(MinecraftServer server) {
    if (server == null || SHARD_SPEED.isEmpty()) {
      return;
    }
    // Expiry is compared against the server tick counter that applyShardSpeed also uses when a
    // server is available.
    long now = server.method_3780();
    var iterator = SHARD_SPEED.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<UUID, SpeedState> entry = iterator.next();
      class_3222 player = server.method_3760().method_14602(entry.getKey());
      // An entry is dropped when its player is offline, dead or past the expiry tick. The modifier
      // is stripped only when the player can still be looked up.
      if (player == null || !player.method_5805() || now >= entry.getValue().expireAtTick()) {
        if (player != null) {
          removeShardSpeed(player);
        }
        iterator.remove();
      }
    }
  }

  private static void applySlow(class_3222 caster, class_1309 target, int rank) {
    if (ModEffects.SAMURAI_DAGGER_SLOW == null) {
      return;
    }
    // The amplifier is rank minus 1, so rank 1 applies amplifier 0.
    target.method_37222(new class_1293(ModEffects.SAMURAI_DAGGER_SLOW, EFFECT_DURATION_TICKS, rank - 1, false, true, true),
        caster);
  }

  private static void applySilence(class_3222 caster, class_1309 target) {
    if (ModEffects.SILENCE == null) {
      return;
    }
    target.method_37222(new class_1293(ModEffects.SILENCE, EFFECT_DURATION_TICKS, 0, false, true, true), caster);
  }

  private static void applyShardSpeed(class_3222 caster, int rank) {
    class_1324 attr = caster.method_5996(class_5134.field_23719);
    if (attr == null) {
      return;
    }
    // Any earlier bonus is removed first, so a recast replaces the modifier and restarts the
    // expiry instead of stacking.
    removeShardSpeed(caster);
    float bonus = SHARD_SPEED_BONUS[rank];
    if (bonus <= 0.0F) {
      return;
    }
    attr.method_26835(new class_1322(SHARD_SPEED_ID, bonus, class_1322.class_1323.field_6331));
    long now = MCCompat.server(caster) != null ? MCCompat.server(caster).method_3780() : caster.method_51469().method_75260();
    SHARD_SPEED.put(caster.method_5667(), new SpeedState(now + EFFECT_DURATION_TICKS));
  }

  private static void removeShardSpeed(class_3222 caster) {
    class_1324 attr = caster.method_5996(class_5134.field_23719);
    if (attr != null && attr.method_6199(SHARD_SPEED_ID) != null) {
      attr.method_6200(SHARD_SPEED_ID);
    }
  }

  private static class_1309 getEnemyLookTarget(class_3222 player) {
    if (player == null) {
      return null;
    }
    class_243 start = player.method_5836(1.0F);
    class_243 direction = player.method_5828(1.0F);
    // The view ray stops at the first block it meets, so entities behind walls are not found.
    class_243 end = player.method_5745(RANGE, 1.0F, false).method_17784();
    // The search box is the caster's bounding box stretched 14 blocks along the view direction and
    // grown by 1 block on every side.
    class_238 box = player.method_5829().method_18804(direction.method_1021(RANGE)).method_1014(1.0D);
    // Candidates must be living, alive, not excluded by method_7325 and not allied with the
    // caster. The last argument is the squared length of the view ray.
    class_3966 hit = class_1675.method_18075(player,
        start,
        end,
        box,
        entity -> entity instanceof class_1309 candidate
            && candidate.method_5805()
            && !candidate.method_7325()
            && !ArcherCombatUtil.isAllied(player, candidate),
        start.method_1025(end));
    return hit != null && hit.method_17782() instanceof class_1309 living ? living : null;
  }

  private static class_243 getThrowEnd(class_3222 caster) {
    return caster.method_5836(1.0F).method_1019(caster.method_5828(1.0F).method_1021(RANGE));
  }

  private static void spawnDaggerTrail(class_3218 world, class_3222 caster, class_1309 target) {
    // Aims at 55% of the target's height so that the trail ends near its body rather than at its
    // feet.
    spawnDaggerTrail(world, caster, MCCompat.pos(target).method_1031(0.0D, target.method_17682() * 0.55D, 0.0D));
  }

  private static void spawnDaggerTrail(class_3218 world, class_3222 caster, class_243 end) {
    class_243 start = caster.method_5836(1.0F);
    class_243 delta = end.method_1020(start);
    // About 6 points per block, with at least 8; a 10-block throw gives 60 steps and 61 points.
    int steps = Math.max(8, (int) Math.ceil(delta.method_1033() * 6.0D));
    for (int i = 0; i <= steps; i++) {
      double t = i / (double) steps;
      double x = start.field_1352 + delta.field_1352 * t;
      double y = start.field_1351 + delta.field_1351 * t;
      double z = start.field_1350 + delta.field_1350 * t;
      world.method_65096(class_2398.field_11205, x, y, z, 1, 0.02D, 0.02D, 0.02D, 0.01D);
      // Every fourth point, starting with the first, also gets a second particle type.
      if ((i & 3) == 0) {
        world.method_65096(class_2398.field_11251, x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
      }
    }
    world.method_65096(class_2398.field_11227, end.field_1352, end.field_1351, end.field_1350, 1, 0.0D, 0.0D, 0.0D, 0.0D);
  }

  private static int clampRank(int rank) {
    return Math.max(1, Math.min(5, rank));
  }
  private record SpeedState(long expireAtTick) {
  }
}
