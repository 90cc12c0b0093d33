/*
 * Awards PvE experience through PveExperienceUtil.grant, using fixed amounts for each block type.
 * The after-break handler grants experience for a broken block. Before that, it checks curse
 * suppression and the player-placed log tracker, and may roll an ancient-debris drop for nether
 * gold or quartz ore. The use-block handler grants experience for right-click berry picking or for
 * tilling soil with the item class_1794. It returns class_1269.field_5811 on every path, so it
 * only observes the interaction. init must run once to register both handlers.
 */
package heritage.talents.one;

import heritage.enchant.HeritageCurseEffects;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.util.MCCompat;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3830;
import net.minecraft.class_3965;
import net.minecraft.class_5803;
import net.minecraft.class_7923;

/**
 * One-talent PvE XP hooks.
 *
 * <p>Player-placed logs are tracked so they do not reward free XP on
 * break.</p>
 */
public final class PveExperienceHooks {
  /**
   * Experience amounts per block or action, passed as floats to PveExperienceUtil.grant. The names
   * match the blocks that getBlockBreakExperience maps them to.
   */
  public static final float LOG_EXPERIENCE = 3.0f;
  public static final float STONE_EXPERIENCE = 2.5f;
  public static final float DEEPSLATE_EXPERIENCE = 3.5f;
  public static final float COAL_ORE_EXPERIENCE = 4.5f;
  public static final float DEEPSLATE_COAL_ORE_EXPERIENCE = 6.5f;
  public static final float IRON_ORE_EXPERIENCE = 10.0f;
  public static final float DEEPSLATE_IRON_ORE_EXPERIENCE = 13.0f;
  public static final float GOLD_ORE_EXPERIENCE = 25.0f;
  public static final float DEEPSLATE_GOLD_ORE_EXPERIENCE = 28.0f;
  public static final float LAPIS_ORE_EXPERIENCE = 15.0f;
  public static final float DEEPSLATE_LAPIS_ORE_EXPERIENCE = 17.0f;
  public static final float REDSTONE_ORE_EXPERIENCE = 20.0f;
  public static final float DEEPSLATE_REDSTONE_ORE_EXPERIENCE = 22.0f;
  public static final float DIAMOND_ORE_EXPERIENCE = 80.0f;
  public static final float END_STONE_EXPERIENCE = 5.0f;
  public static final float ANCIENT_DEBRIS_EXPERIENCE = 150.0f;
  public static final float MOD_GEM_ORE_EXPERIENCE = 150.0f;

  public static final float NETHER_LOG_EXPERIENCE = 5.0f;
  public static final float NETHERRACK_EXPERIENCE = 1.0f;
  public static final float AMETHYST_BLOCK_EXPERIENCE = 10.0f;
  public static final float AMETHYST_CLUSTER_EXPERIENCE = 25.0f;

  public static final float CHORUS_BLOCK_EXPERIENCE = 1.5f;
  public static final float FARMLAND_CROP_EXPERIENCE = 4.0f;
  public static final float BERRY_EXPERIENCE = 1.5f;
  public static final float SUGAR_CANE_OR_CACTUS_EXPERIENCE = 5.0f;
  public static final float DIRT_OR_GRASS_EXPERIENCE = 1.0f;
  public static final float TILL_SOIL_EXPERIENCE = 1.0f;
  public static final float NETHER_QUARTZ_ORE_EXPERIENCE = 13.0f;
  public static final float NETHER_GOLD_ORE_EXPERIENCE = 17.0f;

  private static boolean initialized = false;

  private PveExperienceHooks() {
  }

  public static void init() {
    // Prevents duplicate handler registration, which would grant experience twice per event.
    if (initialized) {
      return;
    }
    initialized = true;
    PlayerBlockBreakEvents.AFTER.register(PveExperienceHooks::afterBlockBreak);
    UseBlockCallback.EVENT.register(PveExperienceHooks::onUseBlock);
  }

  private static void afterBlockBreak(
      class_1937 world,
      class_1657 player,
      class_2338 pos,
      class_2680 state,
      class_2586 blockEntity
  ) {
    // Only server worlds and server players proceed, and only when MCCompat finds a server for the
    // player.
    if (world.method_8608()) {
      return;
    }
    if (!(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
      return;
    }
    if (MCCompat.server(serverPlayer) == null) {
      return;
    }
    grantBlockBreakExperience(serverWorld, serverPlayer, pos, state);
  }

  private static class_1269 onUseBlock(
      class_1657 player,
      class_1937 world,
      class_1268 hand,
      class_3965 hitResult
  ) {
    if (world.method_8608()) {
      return class_1269.field_5811;
    }
    // Only one hand value is processed, so an interaction reported once for each hand grants
    // experience at most once.
    if (hand != class_1268.field_5808) {
      return class_1269.field_5811;
    }
    if (!(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
      return class_1269.field_5811;
    }
    if (MCCompat.server(serverPlayer) == null) {
      return class_1269.field_5811;
    }

    class_2338 pos = hitResult.method_17777();
    class_2680 state = world.method_8320(pos);
    // The berry check runs first and returns, so one use never pays both berry and tilling
    // experience.
    if (canHarvestBerriesByUse(state)) {
      PveExperienceUtil.grant(serverPlayer, BERRY_EXPERIENCE);
      return class_1269.field_5811;
    }
    if (canTillWithHoe(serverWorld, serverPlayer, hand, hitResult.method_17780(), pos, state)) {
      PveExperienceUtil.grant(serverPlayer, TILL_SOIL_EXPERIENCE);
    }
    return class_1269.field_5811;
  }

  /**
   * The order of checks matters. Cursed rewards grant nothing and drop any tracker entry. A
   * tracked position also grants nothing; its entry is removed only when the broken state is not a
   * log, so an entry for a broken log stays.
   */
  public static void grantBlockBreakExperience(class_3218 world, class_3222 player, class_2338 pos, class_2680 state) {
    if (HeritageCurseEffects.shouldSuppressBlockRewards(world, player, pos, player.method_6047())) {
      PlayerPlacedLogTracker.remove(world, pos);
      return;
    }
    if (PlayerPlacedLogTracker.isPlayerPlaced(world, pos)) {
      if (!PveLogTalentHooks.isLog(state)) {
        PlayerPlacedLogTracker.remove(world, pos);
      }
      return;
    }
    // The debris roll runs before the amount lookup, so it is independent of the experience
    // amount.
    tryDropNetherMinerAncientDebris(world, player, pos, state);
    float amount = getBlockBreakExperience(state);
    if (amount <= 0.0f) {
      return;
    }
    PveExperienceUtil.grant(player, amount);
  }

  public static void grantCropHarvestExperience(class_3222 player) {
    PveExperienceUtil.grant(player, FARMLAND_CROP_EXPERIENCE);
  }

  /**
   * Uses the same table as grantBlockBreakExperience, so callers can ask whether a block pays
   * experience without granting any.
   */
  public static boolean canGrantBlockBreakExperience(class_2680 state) {
    return getBlockBreakExperience(state) > 0.0f;
  }

  /**
   * The chance comes from the item returned by method_6047. Example: a chance of 0.05 drops one
   * extra item at the position only when the player's random float is below 0.05.
   */
  private static void tryDropNetherMinerAncientDebris(
      class_3218 world,
      class_3222 player,
      class_2338 pos,
      class_2680 state
  ) {
    if (world == null || player == null || pos == null || state == null) {
      return;
    }
    class_2248 block = state.method_26204();
    if (block != class_2246.field_23077 && block != class_2246.field_10213) {
      return;
    }

    float chance = HeritageEnchantmentEffects.getNetherMinerAncientDebrisChance(player.method_6047());
    if (chance <= 0.0f || player.method_59922().method_43057() >= chance) {
      return;
    }

    class_2248.method_9577(world, pos, new class_1799(class_1802.field_22019));
  }

  /**
   * The branches are checked in order, so earlier ones win. Nether logs come before the tag check
   * so they get NETHER_LOG_EXPERIENCE even if they also carry that tag. Crops pay only when
   * method_9825 holds for the state. Any block matched by no branch returns 0, which means no
   * experience.
   */
  private static float getBlockBreakExperience(class_2680 state) {
    if (state == null || state.method_26215()) {
      return 0.0f;
    }

    class_2248 block = state.method_26204();
    if (isNetherTreeLog(block)) {
      return NETHER_LOG_EXPERIENCE;
    }
    if (state.method_26164(class_3481.field_15475)) {
      return LOG_EXPERIENCE;
    }
    if (block == class_2246.field_10418) {
      return COAL_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_29219) {
      return DEEPSLATE_COAL_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_10212) {
      return IRON_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_29027) {
      return DEEPSLATE_IRON_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_10571) {
      return GOLD_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_29026) {
      return DEEPSLATE_GOLD_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_10090) {
      return LAPIS_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_29028) {
      return DEEPSLATE_LAPIS_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_10080) {
      return REDSTONE_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_29030) {
      return DEEPSLATE_REDSTONE_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_10442 || block == class_2246.field_29029) {
      return DIAMOND_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_10213) {
      return NETHER_QUARTZ_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_23077) {
      return NETHER_GOLD_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_22109) {
      return ANCIENT_DEBRIS_EXPERIENCE;
    }
    if (isModGemOre(block)) {
      return MOD_GEM_ORE_EXPERIENCE;
    }
    if (block == class_2246.field_10471) {
      return END_STONE_EXPERIENCE;
    }
    if (block == class_2246.field_10515) {
      return NETHERRACK_EXPERIENCE;
    }
    if (block == class_2246.field_27159) {
      return AMETHYST_BLOCK_EXPERIENCE;
    }
    if (block == class_2246.field_27161) {
      return AMETHYST_CLUSTER_EXPERIENCE;
    }
    if (block == class_2246.field_10021 || block == class_2246.field_10528) {
      return CHORUS_BLOCK_EXPERIENCE;
    }
    if (block == class_2246.field_10424 || block == class_2246.field_10029) {
      return SUGAR_CANE_OR_CACTUS_EXPERIENCE;
    }
    if (block instanceof class_2302 crop && crop.method_9825(state)) {
      return FARMLAND_CROP_EXPERIENCE;
    }
    if (isMatureBerryBlock(state)) {
      return BERRY_EXPERIENCE;
    }
    if (isDirtOrGrass(block)) {
      return DIRT_OR_GRASS_EXPERIENCE;
    }
    if (isDeepslateStone(block)) {
      return DEEPSLATE_EXPERIENCE;
    }
    if (isCommonStone(block)) {
      return STONE_EXPERIENCE;
    }
    return 0.0f;
  }

  private static boolean canHarvestBerriesByUse(class_2680 state) {
    return isMatureBerryBlock(state);
  }

  /**
   * The class_3830 block counts when its age property is at least 2. The two class_5803 blocks
   * count when their boolean property is true.
   */
  private static boolean isMatureBerryBlock(class_2680 state) {
    if (state == null || state.method_26215()) {
      return false;
    }
    if (state.method_27852(class_2246.field_16999)) {
      return state.method_11654(class_3830.field_17000) >= 2;
    }
    if (state.method_27852(class_2246.field_28675) || state.method_27852(class_2246.field_28676)) {
      return state.method_11654(class_5803.field_28688);
    }
    return false;
  }

  private static boolean canTillWithHoe(
      class_3218 world,
      class_3222 player,
      class_1268 hand,
      class_2350 side,
      class_2338 pos,
      class_2680 state
  ) {
    // Tilling counts only when the side is not field_11033, the block above satisfies
    // method_26215, the item in that hand is a class_1794, and the target is one of four listed
    // blocks.
    if (side == class_2350.field_11033) {
      return false;
    }
    if (!world.method_8320(pos.method_10084()).method_26215()) {
      return false;
    }
    class_1799 stack = player.method_5998(hand);
    if (!(stack.method_7909() instanceof class_1794)) {
      return false;
    }
    return state.method_27852(class_2246.field_10566)
        || state.method_27852(class_2246.field_10219)
        || state.method_27852(class_2246.field_10253)
        || state.method_27852(class_2246.field_28685);
  }

  /**
   * Eight nether blocks, checked ahead of the log tag so they get the higher amount.
   */
  private static boolean isNetherTreeLog(class_2248 block) {
    return block == class_2246.field_22118
        || block == class_2246.field_22111
        || block == class_2246.field_22119
        || block == class_2246.field_22112
        || block == class_2246.field_22505
        || block == class_2246.field_22503
        || block == class_2246.field_22506
        || block == class_2246.field_22504;
  }

  /**
   * Six blocks. The first four are the same blocks canTillWithHoe accepts.
   */
  private static boolean isDirtOrGrass(class_2248 block) {
    return block == class_2246.field_10566
        || block == class_2246.field_10219
        || block == class_2246.field_10253
        || block == class_2246.field_28685
        || block == class_2246.field_10520
        || block == class_2246.field_10402;
  }

  /**
   * Eleven blocks paying STONE_EXPERIENCE. The deepslate set is checked first, in
   * getBlockBreakExperience.
   */
  private static boolean isCommonStone(class_2248 block) {
    return block == class_2246.field_10340
        || block == class_2246.field_10445
        || block == class_2246.field_10474
        || block == class_2246.field_10508
        || block == class_2246.field_10115
        || block == class_2246.field_27165
        || block == class_2246.field_27114
        || block == class_2246.field_28049
        || block == class_2246.field_22091
        || block == class_2246.field_29032
        || block == class_2246.field_23869;
  }

  /**
   * Eight blocks paying DEEPSLATE_EXPERIENCE.
   */
  private static boolean isDeepslateStone(class_2248 block) {
    return block == class_2246.field_28888
        || block == class_2246.field_29031
        || block == class_2246.field_28892
        || block == class_2246.field_28900
        || block == class_2246.field_28896
        || block == class_2246.field_29222
        || block == class_2246.field_29223
        || block == class_2246.field_28904;
  }

  /**
   * Matched by registry id: the namespace must be heritage and the path one of three gem ore
   * names.
   */
  private static boolean isModGemOre(class_2248 block) {
    class_2960 id = class_7923.field_41175.method_10221(block);
    String namespace = id.method_12836();
    String path = id.method_12832();
    return (namespace.equals("heritage") || namespace.equals("heritage"))
        && (path.equals("sapphire_ore") || path.equals("topaz_ore") || path.equals("aquamarine_ore"));
  }
}
