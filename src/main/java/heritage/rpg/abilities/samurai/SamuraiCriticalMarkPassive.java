/*
 * This class gives a samurai with the Critical Mark passive ready (samurai class, 2 stars, rank
 * above 0, passives not blocked) a 25% chance to mark a living target after a successful melee
 * hit. The mark lives both as a status effect and as owner-tagged data held by
 * SamuraiCriticalMarkEffect. The owner's next hit consumes the mark: it returns a damage
 * multiplier built from the mark's own rank and stored multiplier, applies any stored stun and
 * plays the break effects. Callers must consume first and then pass the result to
 * afterSuccessfulMeleeAttack, so that a hit which breaks a mark does not immediately place a new
 * one. applyMark is public so other abilities can place marks with their own duration, multiplier
 * and stun.
 */
package heritage.rpg.abilities.samurai;

import heritage.ModEffects;
import heritage.ModSounds;
import heritage.effects.SamuraiCriticalMarkEffect;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.data.PlayerRpgData;
import heritage.util.MCCompat;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public final class SamuraiCriticalMarkPassive {
  private static final float MARK_CHANCE = 0.25F;
  /**
   * 100 ticks, which is 5 seconds at 20 ticks per second.
   */
  private static final int MARK_DURATION_TICKS = 20 * 5;

  /**
   * Indexed by the mark's clamped rank 1..5; at rank 3 with a stored multiplier of 1, an 8-damage
   * attack gains 6 extra.
   */
  private static final float[] BONUS_FROM_ATTACK = {0.0F, 0.55F, 0.65F, 0.75F, 0.85F, 1.0F};

  private SamuraiCriticalMarkPassive() {
  }

  public static boolean isSamuraiPassiveReady(class_3222 player) {
    if (player == null || RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) {
      return false;
    }
    PlayerRpgData data = RpgData.get(player);
    return "samurai".equals(data.getClassId())
        && RpgStarGate.hasStars(player, 2)
        && data.getRank("heritage:samurai_critical_mark") > 0;
  }

  /**
   * Unlike isSamuraiPassiveReady, this does not check class, stars or blocking; it only clamps the
   * stored rank to 0..5.
   */
  public static int getRank(class_3222 player) {
    if (player == null) {
      return 0;
    }
    return Math.min(5, Math.max(0, RpgData.get(player).getRank("heritage:samurai_critical_mark")));
  }

  public static float consumeMarkAndGetBonus(class_3222 player, class_1309 target, float attackDamage) {
    float multiplier = consumeMarkAndGetBonusMultiplier(player, target);
    if (multiplier <= 0.0F || attackDamage <= 0.0F) {
      return 0.0F;
    }
    return Math.max(0.0F, attackDamage) * multiplier;
  }

  public static boolean hasOwnedMark(class_3222 player, class_1309 target) {
    if (!isSamuraiPassiveReady(player) || target == null || ModEffects.SAMURAI_CRITICAL_MARK == null) {
      return false;
    }
    SamuraiCriticalMarkEffect.MarkData mark = SamuraiCriticalMarkEffect.get(target);
    // A mark only counts for the player who placed it; marks from other players give no bonus.
    return mark != null && player.method_5667().equals(mark.ownerId());
  }

  public static float consumeMarkAndGetBonusMultiplier(class_3222 player, class_1309 target) {
    if (!hasOwnedMark(player, target)) {
      return 0.0F;
    }

    SamuraiCriticalMarkEffect.MarkData mark = SamuraiCriticalMarkEffect.get(target);
    // The rank comes from the mark itself, not from the attacker's current rank, so a mark keeps
    // the strength it had when it was applied.
    int rank = Math.max(1, Math.min(5, mark.rank()));

    // Both the status effect and the stored data are cleared before the bonus is returned, so each
    // mark pays out only once.
    target.method_6016(ModEffects.SAMURAI_CRITICAL_MARK);
    SamuraiCriticalMarkEffect.clear(target);

    float bonusMultiplier = Math.max(0.0F, mark.bonusMultiplier());
    float bonus = BONUS_FROM_ATTACK[rank] * bonusMultiplier;

    applySpecialStun(player, target, mark.stunTicks());
    playMarkBreakFx(MCCompat.serverWorld(player), target);
    return Math.max(0.0F, bonus);
  }

  public static void afterSuccessfulMeleeAttack(class_3222 player, class_1309 target, boolean consumedMark) {
    if (consumedMark) {
      return;
    }
    if (!isSamuraiPassiveReady(player) || target == null || !target.method_5805()) {
      return;
    }
    if (ModEffects.SAMURAI_CRITICAL_MARK == null) {
      return;
    }
    // A target that already carries any mark, including one from another player, is left alone
    // instead of being overwritten.
    if (SamuraiCriticalMarkEffect.get(target) != null) {
      return;
    }
    // The roll passes only when the random float is below 0.25.
    if (player.method_59922().method_43057() >= MARK_CHANCE) {
      return;
    }

    applyNormalMark(player, target, getRank(player));
  }

  public static void applyNormalMark(class_3222 player, class_1309 target, int rank) {
    applyMark(player, target, rank, MARK_DURATION_TICKS, 1.0F, 0);
  }

  public static void applyMark(class_3222 player, class_1309 target, int rank, int durationTicks, float bonusMultiplier, int stunTicks) {
    if (player == null || target == null || !target.method_5805()) {
      return;
    }
    if (ModEffects.SAMURAI_CRITICAL_MARK == null) {
      return;
    }

    int clampedRank = Math.max(1, Math.min(5, rank));

    // The amplifier is rank minus 1, so rank 1 shows as amplifier 0, and the duration is at least
    // 1 tick. The player is passed as the source of the effect.
    target.method_37222(new class_1293(
        ModEffects.SAMURAI_CRITICAL_MARK,
        Math.max(1, durationTicks),
        Math.max(0, clampedRank - 1),
        false,
        true,
        true
    ), player);

    // Stores the owner, rank, multiplier and stun ticks that hasOwnedMark and the consume path
    // read back later.
    SamuraiCriticalMarkEffect.apply(target, player, clampedRank, bonusMultiplier, stunTicks);

    playMarkApplyFx(MCCompat.serverWorld(player), target);
  }

  private static void applySpecialStun(class_3222 player, class_1309 target, int stunTicks) {
    // Normal marks store 0 stun ticks, so only marks placed by other abilities with a positive
    // value stun the target on break.
    if (stunTicks <= 0 || ModEffects.NECROTIC_STUN == null) {
      return;
    }
    target.method_37222(new class_1293(ModEffects.NECROTIC_STUN, stunTicks, 0, false, true, true), player);
  }

  private static void playMarkApplyFx(class_3218 world, class_1309 target) {
    world.method_65096(
        class_2398.field_11215,
        target.method_23317(),
        target.method_23323(0.80D),
        target.method_23321(),
        12,
        0.32D,
        0.35D,
        0.32D,
        0.04D
    );
    world.method_8396(
        null,
        target.method_24515(),
        ModSounds.SAMURAI_CRITICAL_MARK_APPLY,
        class_3419.field_15248,
        0.75F,
        1.0F
    );
  }

  private static void playMarkBreakFx(class_3218 world, class_1309 target) {
    world.method_65096(
        class_2398.field_11205,
        target.method_23317(),
        target.method_23323(0.65D),
        target.method_23321(),
        18,
        0.32D,
        0.28D,
        0.32D,
        0.08D
    );
    world.method_8396(
        null,
        target.method_24515(),
        ModSounds.SAMURAI_CRITICAL_MARK_ACTIVATE,
        class_3419.field_15248,
        0.75F,
        1.0F
    );
  }
}
