/*
 * Records the player, position and block state of each block break just before it happens, in a
 * thread-local, so that the experience and drop-tool calls made later in the same break can read
 * them without extra parameters. applyOreExperienceBonus scales ore experience by the player's
 * talent and enchantment bonus and carries fractional leftovers between breaks in a per-player
 * map. applyFortuneToDropTool hands back a copy of the tool with one more Fortune level. init must
 * run first; until a break has been recorded, both methods return their input unchanged. The
 * recorded break is cleared at the end of every server tick.
 */
package heritage.talents.one;

import heritage.enchant.HeritageCurseEffects;
import heritage.enchant.HeritageEnchantmentEffects;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Server-side ore-break hooks for One talents.
 */
public final class OreTalentBreakContext {
  /**
   * Holds only the latest break recorded on this thread. The next break overwrites it, and the
   * end-of-tick handler clears it, so it is never read across ticks.
   */
  private static final ThreadLocal<Context> ACTIVE_BREAK = new ThreadLocal<>();
  /**
   * Fractional bonus experience not yet paid, keyed by player UUID. An entry is removed as soon as
   * the leftover is effectively zero.
   */
  private static final Map<UUID, Float> ORE_XP_REMAINDERS = new ConcurrentHashMap<>();
  private static boolean initialized = false;

  private OreTalentBreakContext() {
  }

  public static void init() {
    // Guards against registering both event handlers twice when init is called more than once.
    if (initialized) {
      return;
    }
    initialized = true;
    PlayerBlockBreakEvents.BEFORE.register(OreTalentBreakContext::beforeBlockBreak);
    // Clearing at tick end stops a break from an earlier tick from being applied to unrelated
    // experience or drops later on.
    ServerTickEvents.END_SERVER_TICK.register(server -> ACTIVE_BREAK.remove());
  }

  /**
   * Returns true on every path, so it never cancels a break. It only records the context that the
   * later calls read.
   */
  private static boolean beforeBlockBreak(
      class_1937 world,
      class_1657 player,
      class_2338 pos,
      class_2680 state,
      class_2586 blockEntity
  ) {
    if (world.method_8608()) {
      return true;
    }
    if (player instanceof class_3222 serverPlayer) {
      ACTIVE_BREAK.set(new Context(serverPlayer, pos.method_10062(), state));
    }
    return true;
  }

  /**
   * Non-positive input is returned as is and leaves the stored leftover untouched. Cursed rewards
   * return 0, which removes the base experience too. Example: base 3, bonus 0.25, stored leftover
   * 0.5 gives rawExtra 1.25, so 1 extra is paid, 0.25 is stored, and the result is 4.
   */
  public static int applyOreExperienceBonus(int baseExperience) {
    if (baseExperience <= 0) {
      return baseExperience;
    }
    Context context = ACTIVE_BREAK.get();
    if (context == null || context.player == null || !isOreLike(context.state)) {
      return baseExperience;
    }
    if (context.player.method_51469() instanceof class_3218 serverWorld &&
        heritage.enchant.HeritageCurseEffects.shouldSuppressBlockRewards(serverWorld, context.player, context.pos,
            context.player.method_6047())) {
      return 0;
    }

    // The talent bonus and the enchantment bonus of the item from method_6047 are added together,
    // so the two stack.
    float bonus = OneTalentBonuses.getOreExperienceBonus(context.player)
        + HeritageEnchantmentEffects.getOreExperienceBonus(context.player.method_6047());
    if (bonus <= 0.0f) {
      return baseExperience;
    }

    UUID playerId = context.player.method_5667();
    float rawExtra = baseExperience * bonus + ORE_XP_REMAINDERS.getOrDefault(playerId, 0.0f);
    int extraExperience = (int) Math.floor(rawExtra);
    float remainder = rawExtra - extraExperience;
    // The small threshold keeps float rounding noise from being stored as a leftover.
    if (remainder > 0.0001f) {
      ORE_XP_REMAINDERS.put(playerId, remainder);
    } else {
      ORE_XP_REMAINDERS.remove(playerId);
    }
    return baseExperience + extraExperience;
  }

  public static int applyFortuneBonus(
      class_6880<class_1887> enchantment,
      class_1799 stack,
      int currentLevel
  ) {
    // The Fortune bonus is applied to a copied drop tool instead; see applyFortuneToDropTool.
    return currentLevel;
  }

  /**
   * Returns a copy of the tool with one extra Fortune level for ore-like blocks,
   * leaving the original stack untouched.
   */
  public static class_1799 applyFortuneToDropTool(class_1799 tool) {
    // Any early exit returns the same instance it received. Example: a tool with Fortune 3 yields
    // a copy with 4, and a tool without Fortune yields a copy with 1, because a missing level
    // reads as 0.
    Context context = ACTIVE_BREAK.get();
    if (context == null || context.player == null || tool == null || tool.method_7960()) {
      return tool;
    }
    if (!isOreLike(context.state) || !OneTalentBonuses.hasBonusFortune(context.player)) {
      return tool;
    }

    class_6880<class_1887> fortune = context.player.method_56673()
        .method_30530(class_7924.field_41265)
        .method_46747(class_1893.field_9130);
    int currentLevel = tool.method_58657().method_57536(fortune);
    class_1799 copy = tool.method_7972();
    copy.method_7978(fortune, currentLevel + 1);
    return copy;
  }

  /**
   * Matches on a substring of the registry path, so any block whose path contains "ore" counts.
   * Ancient debris is listed separately because its path lacks those letters.
   */
  private static boolean isOreLike(class_2680 state) {
    if (state == null) {
      return false;
    }
    class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
    if (id == null) {
      return false;
    }
    String path = id.method_12832();
    return path.contains("ore") || path.equals("ancient_debris");
  }

  private record Context(
      class_3222 player,
      class_2338 pos,
      class_2680 state
  ) {
  }
}
