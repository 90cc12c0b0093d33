/*
 * Gives plants an extra growth pulse. On a growth call, the nearest living, non-spectator player
 * in the same world within 32 blocks who has a plant growth bonus supplies the chance; one random
 * roll below it then triggers one extra fertilize call on the block. tryExtraGrowthPulse can also
 * be called directly with an explicit chance.
 */
package heritage.talents.one;

import net.minecraft.class_2256;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

/**
 * One talent: chance for plants to receive an extra growth pulse.
 */
public final class PlantGrowthTalentHooks {
  /**
   * Radius in blocks. The squared form is compared with the squared distance, so no square root is
   * needed.
   */
  private static final double GROWTH_AURA_RADIUS = 32.0;
  private static final double GROWTH_AURA_RADIUS_SQUARED = GROWTH_AURA_RADIUS * GROWTH_AURA_RADIUS;

  private PlantGrowthTalentHooks() {
  }

  /**
   * Only the nearest qualifying player's bonus is used; bonuses from several nearby players are
   * not summed.
   */
  public static void tryExtraBaseGrowth(class_3218 world, class_2338 pos, class_5819 random) {
    class_3222 player = findNearbyPlayerWithGrowthTalent(world, pos);
    if (player == null) {
      return;
    }
    float bonusChance = OneTalentBonuses.getPlantGrowthBonus(player);
    if (bonusChance <= 0.0f) {
      return;
    }

    tryExtraGrowthPulse(world, pos, random, bonusChance);
  }

  /**
   * Returns true only when growth was actually applied. Example: a chance of 0.2 succeeds only
   * when the roll from method_43057 is below 0.2; a higher roll, a block type other than
   * class_2256, or either failed check returns false.
   */
  public static boolean tryExtraGrowthPulse(class_3218 world, class_2338 pos, class_5819 random, float bonusChance) {
    if (world == null || pos == null || random == null) {
      return false;
    }
    if (bonusChance <= 0.0f) {
      return false;
    }
    if (random.method_43057() >= bonusChance) {
      return false;
    }

    class_2680 state = world.method_8320(pos);
    if (state.method_26204() instanceof class_2256 fertilizable) {
      // Both checks must pass before method_9652 runs, so growth is applied only when the block
      // accepts it.
      if (!fertilizable.method_9651(world, pos, state)) {
        return false;
      }
      if (!fertilizable.method_9650(world, random, pos, state)) {
        return false;
      }
      fertilizable.method_9652(world, random, pos, state);
      return true;
    }

    return false;
  }

  /**
   * Finds the closest living, non-spectator player in the same world within the
   * growth aura radius who has a plant growth bonus.
   */
  private static class_3222 findNearbyPlayerWithGrowthTalent(class_3218 world, class_2338 pos) {
    // The strict less-than below keeps the first player found when two are at equal distance.
    class_3222 bestPlayer = null;
    double bestDistance = Double.MAX_VALUE;

    for (class_3222 player : world.method_8503().method_3760().method_14571()) {
      if (player == null || player.method_51469() != world || !player.method_5805() || player.method_7325()) {
        continue;
      }
      if (OneTalentBonuses.getPlantGrowthBonus(player) <= 0.0f) {
        continue;
      }

      // Measured to the block's centre (offset 0.5) and compared against the squared radius.
      double distance = player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5,
          pos.method_10260() + 0.5);
      if (distance <= GROWTH_AURA_RADIUS_SQUARED && distance < bestDistance) {
        bestDistance = distance;
        bestPlayer = player;
      }
    }

    return bestPlayer;
  }
}
