/*
 * Keeps mob strength matched to the progress of nearby players and scales death rewards to match.
 * Once per UPDATE_INTERVAL_TICKS, tick gathers the qualifying mobs around each counted player and
 * rewrites one max-health modifier on each of them. The size of that modifier comes from the
 * weighted talent and skill bonuses of players within range, times two admin multipliers stored in
 * a persistent settings state. getOutgoingDamageMultiplier recomputes the same combat bonus when a
 * qualifying mob hurts a player. The experience and loot helpers read the applied health modifier
 * back and divide out the combat multiplier. init must run once so the tick handler and the two
 * commands are registered.
 */
package heritage.mob_scaling;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;

import heritage.ModItems;
import heritage.entity.FoxRogueIllusionEntity;
import heritage.entity.phoenix.PhoenixEntity;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.RpgUnlocks;
import heritage.rpg.data.PlayerRpgData;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.AdminPermission;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_10741;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1439;
import net.minecraft.class_1542;
import net.minecraft.class_1551;
import net.minecraft.class_1639;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class MobScaling {
    /**
     * Id of the only max-health modifier this class touches: applyScaling removes and re-adds it
     * under this id, and the health and reward getters look it up by the same id, so changing it
     * would leave the modifiers already on mobs unmanaged.
     */
    private static final class_2960 MAX_HEALTH_ID = class_2960.method_60655("heritage", "player_progress_mob_max_health");

    /**
     * tick returns early unless method_3780 is a multiple of this value, so mobs are rescaled at
     * most once per 20 counts.
     */
    private static final int UPDATE_INTERVAL_TICKS = 20;
    /**
     * Half-width of the box searched around each player in tick, and also the radius checked by
     * getNearbyPlayersScalingStatBonus.
     */
    private static final double SCALING_RADIUS = 128.0;
    /**
     * Compared with method_5858, which the code treats as a squared distance, so no square root is
     * taken; 128 × 128 = 16384.
     */
    private static final double SCALING_RADIUS_SQUARED = SCALING_RADIUS * SCALING_RADIUS;
    /**
     * The same range bounds both command arguments and clampCommandMultiplier, so a stored
     * multiplier always reads back within [0.0000001, 1000000].
     */
    private static final double MIN_COMMAND_SCALING_MULTIPLIER = 0.0000001;
    private static final double MAX_COMMAND_SCALING_MULTIPLIER = 1_000_000.0;
    /**
     * Bonus per invested talent point; for example, 10 PvP points give 10 × 0.035 = 0.35.
     */
    private static final float PVP_POINT_STAT_BONUS = 0.035F;
    private static final float PVE_POINT_STAT_BONUS = 0.020F;
    private static final float CLASS_POINT_STAT_BONUS = 0.035F;
    /**
     * Added once for each of slots 2 to 4 that passes the unlock test in getSkillUpgradeStatBonus,
     * so at most 0.30 in total.
     */
    private static final float ABILITY_SLOT_2_TO_4_UNLOCK_STAT_BONUS = 0.10F;
    /**
     * The rank bonuses add up, so a slot at rank 5 gives 0.04 + 0.05 + 0.07 + 0.09 = 0.25.
     */
    private static final float SKILL_RANK_1_TO_2_STAT_BONUS = 0.04F;
    private static final float SKILL_RANK_2_TO_3_STAT_BONUS = 0.05F;
    private static final float SKILL_RANK_3_TO_4_STAT_BONUS = 0.07F;
    private static final float SKILL_RANK_4_TO_5_STAT_BONUS = 0.09F;
    private static final float AGHANIM_SHARD_STAT_BONUS = 0.13F;
    private static final float AGHANIM_SCEPTER_STAT_BONUS = 0.25F;
    /**
     * Weights applied by position after the nearby players' bonuses are sorted from highest to
     * lowest.
     */
    private static final float STRONGEST_PLAYER_MULTIPLIER = 1.00F;
    private static final float SECOND_PLAYER_MULTIPLIER = 0.85F;
    private static final float THIRD_PLAYER_MULTIPLIER = 0.70F;
    private static final float FOURTH_PLAYER_MULTIPLIER = 0.55F;
    private static final float FIFTH_PLAYER_MULTIPLIER = 0.40F;
    private static final float SIXTH_PLAYER_MULTIPLIER = 0.25F;
    private static final float EXTRA_PLAYER_MIN_MULTIPLIER = 0.10F;
    /**
     * The experience multiplier is 1 + statBonus × this, so a bonus of 0.5 gives 1.5 times the
     * experience.
     */
    private static final float EXPERIENCE_REWARD_PER_STAT_BONUS = 1.0F;
    /**
     * Expected extra items per stack for each percent of stat bonus; a bonus of 1.5 is 150
     * percent, which gives 1.5 expected extra items before Looting.
     */
    private static final float LOOT_EXTRA_ITEMS_PER_STACK_PER_STAT_PERCENT = 0.01F;
    /**
     * Chance of an extra rare drop for each percent of stat bonus; a bonus of 1.5 gives 150 ×
     * 0.0001 = 0.015.
     */
    private static final float RARE_LOOT_EXTRA_CHANCE_PER_STAT_PERCENT = 0.0001F;

    private MobScaling() {
    }

    /**
     * Must be called once during setup; nothing in this class scales mobs or accepts commands
     * until it has run.
     */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(MobScaling::tick);
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
    }

    /**
     * Each pass collects mobs near any counted player, then computes each mob's bonus once from
     * every player near that mob.
     */
    private static void tick(MinecraftServer server) {
        if (server == null || server.method_3780() % UPDATE_INTERVAL_TICKS != 0) {
            return;
        }

        // Used as a set: a mob inside the boxes of several players is stored once, so it is
        // rescaled only once per pass.
        Map<class_1308, Boolean> mobsToScale = new HashMap<>();

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!shouldCountPlayer(player)) {
                continue;
            }

            // The box is a cube grown by 128 on every side, so it also holds mobs in its corners
            // beyond the 128 radius. For such a mob getNearbyPlayersScalingStatBonus may find no
            // player in range; the bonus is then 0 and applyScaling strips the modifier.
            class_238 box = player.method_5829().method_1014(SCALING_RADIUS);

            for (class_1308 mob : MCCompat.serverWorld(player).method_8390(class_1308.class, box, MobScaling::shouldScale)) {
                mobsToScale.put(mob, Boolean.TRUE);
            }
        }

        // The bonus is worked out per mob from all nearby players, not only from the player whose
        // box found it.
        for (class_1308 mob : mobsToScale.keySet()) {
            applyScaling(mob, getConfiguredCombatStatBonus(mob));
        }
    }

    /**
     * Gives 1 for a null source or target and for damage not traced to a qualifying mob; otherwise
     * 1 + that mob's current combat bonus.
     */
    public static float getOutgoingDamageMultiplier(class_1282 source, class_3222 target) {
        if (source == null || target == null) {
            return 1.0F;
        }

        // Traces the attacker, then the direct entity, then a projectile's owner; null when none
        // of them passes shouldScaleOutgoingDamage.
        class_1308 mob = getScaledMobDamageSource(source);

        if (mob == null) {
            return 1.0F;
        }

        // Worked out fresh from the players around the mob now, not read from its health modifier.
        // Example: raw 0.5, all-multiplier 2 and combat multiplier 1.5 give 1.5, so damage is
        // multiplied by 2.5.
        float statBonus = getConfiguredCombatStatBonus(mob);

        if (statBonus <= 0.0F) {
            return 1.0F;
        }

        return 1.0F + statBonus;
    }

    /**
     * Stat bonus used for death XP/loot rewards, derived from the health bonus
     * currently applied to the mob.
     */
    public static float getMobRewardStatBonus(class_1297 entity) {
        // Only class_1308 entities carry the health modifier; every other entity earns no reward
        // bonus.
        if (!(entity instanceof class_1308 mob)) {
            return 0.0F;
        }

        if (!shouldScaleForRewards(mob)) {
            return 0.0F;
        }

        // Read from the modifier actually on the mob, so it reflects the last scaling pass rather
        // than the players present at death.
        float appliedCombatBonus = getAppliedMobStatBonus(mob);

        // Without the modifier, or with a zero amount, there is no reward bonus. Otherwise, with
        // raw 0.5, all 2 and combat 1.5, the applied 1.5 divided by 1.5 gives a reward bonus of
        // 1.0.
        if (appliedCombatBonus <= 0.0F) {
            return 0.0F;
        }

        /*
         * The applied health bonus includes the combat multiplier; divide it
         * out so rewards only follow the overall multiplier.
         */
        return divideStatBonus(appliedCombatBonus, getCombatScalingMultiplier(MCCompat.server(mob)));
    }

    /**
     * Returns the applied increase over the base max health.
     *
     * Example: base 500 HP and applied bonus 535 HP returns 1.07.
     */
    public static float getAppliedMobStatBonus(class_1308 mob) {
        if (mob == null) {
            return 0.0F;
        }

        class_1324 maxHealth = mob.method_5996(class_5134.field_23716);

        if (maxHealth == null) {
            return 0.0F;
        }

        // Only our modifier with operation field_6328 counts; a modifier under this id with any
        // other operation yields 0.
        class_1322 ours = maxHealth.method_6199(MAX_HEALTH_ID);

        if (ours == null || ours.comp_2450() != class_1322.class_1323.field_6328) {
            return 0.0F;
        }

        double appliedBonusHealth = ours.comp_2449();

        if (appliedBonusHealth <= 0.0D) {
            return 0.0F;
        }

        // Both floors keep the division defined. The base is the current max minus our amount, so
        // a current max of 30 with an amount of 10 gives a base of 20 and a result of 0.5.
        double currentMaxHealth = Math.max(1.0D, maxHealth.method_6194());
        double baseMaxHealth = Math.max(1.0D, currentMaxHealth - appliedBonusHealth);

        return (float) Math.max(0.0D, appliedBonusHealth / baseMaxHealth);
    }

    /**
     * Returns max health with this class's modifier amount taken off, never below 1, and 1 for a
     * null mob.
     */
    public static float getMaxHealthWithoutMobScaling(class_1308 mob) {
        if (mob == null) {
            return 1.0F;
        }

        class_1324 maxHealth = mob.method_5996(class_5134.field_23716);

        if (maxHealth == null) {
            // Without the attribute, falls back to method_6063, floored at 1.
            return Math.max(1.0F, mob.method_6063());
        }

        double value = maxHealth.method_6194();
        class_1322 ours = maxHealth.method_6199(MAX_HEALTH_ID);

        if (ours != null && ours.comp_2450() == class_1322.class_1323.field_6328) {
            value -= ours.comp_2449();
        }

        return (float) Math.max(1.0D, value);
    }

    /**
     * Integer experience grows by the reward bonus, and zero or negative experience is passed
     * through unchanged.
     */
    public static int applyMobExperienceRewardBonus(int experience, class_1297 mob) {
        if (experience <= 0) {
            return experience;
        }

        float statBonus = getMobRewardStatBonus(mob);

        if (statBonus <= 0.0F) {
            return experience;
        }

        float rewardMultiplier = 1.0F + statBonus * EXPERIENCE_REWARD_PER_STAT_BONUS;

        // Math.max keeps the result at least the input; 10 XP with a bonus of 0.5 gives
        // round(15.0) = 15.
        return Math.max(experience, Math.round(experience * rewardMultiplier));
    }

    public static float applyMobExperienceRewardBonus(float experience, class_1297 mob) {
        if (experience <= 0.0F) {
            return experience;
        }

        float statBonus = getMobRewardStatBonus(mob);

        if (statBonus <= 0.0F) {
            return experience;
        }

        float rewardMultiplier = 1.0F + statBonus * EXPERIENCE_REWARD_PER_STAT_BONUS;

        // The float variant skips rounding; 2.5 XP with a bonus of 0.2 gives 3.0.
        return Math.max(experience, experience * rewardMultiplier);
    }

    /**
     * Adds extra items to one drop without Looting. It returns the same instance when nothing
     * changes and a copy with the new count otherwise, so the caller's stack is never changed.
     */
    public static class_1799 applyMobLootRewardBonus(class_1799 stack, class_3222 player, class_1297 mob) {
        if (stack == null || stack.method_7960()) {
            return stack;
        }

        if (player == null || mob == null) {
            return stack;
        }

        int maxCount = stack.method_7914();
        int oldCount = stack.method_7947();

        // Unstackable stacks (max 1 or less) and full stacks are left alone; only room below the
        // max can be filled.
        if (oldCount <= 0 || maxCount <= 1 || oldCount >= maxCount) {
            return stack;
        }

        // Rare items are left out here so they only come from the separate roll in
        // dropExtraRareMobScalingLoot.
        if (isRareMobScalingLoot(stack)) {
            return stack;
        }

        float statBonus = getMobRewardStatBonus(mob);

        if (statBonus <= 0.0F) {
            return stack;
        }

        // Looting 0 is passed, so the Looting multiplier is 1.
        int extraCount = rollRegularLootExtraCount(statBonus, 0, player);

        if (extraCount <= 0) {
            return stack;
        }

        // Clamped to maxCount; 60 of 64 with 6 extra becomes 64.
        int newCount = Math.max(oldCount, Math.min(maxCount, oldCount + extraCount));

        if (newCount == oldCount) {
            return stack;
        }

        // The count is set on a copy so the input stack stays unchanged.
        class_1799 copy = stack.method_7972();
        copy.method_7939(newCount);

        return copy;
    }

    /**
     * Scales the stack counts of item entities lying close to a killed mob.
     */
    public static void scaleNearbyDroppedMobLoot(class_1309 victim, class_3222 player, class_1308 mob) {
        // Delegates with Looting 0, so the multiplier is 1.
        scaleNearbyDroppedMobLoot(victim, player, mob, 0);
    }

    /**
     * Looting-aware variant: the Looting level multiplies the expected extra item count.
     */
    public static void scaleNearbyDroppedMobLoot(class_1309 victim, class_3222 player, class_1308 mob, int lootingLevel) {
        if (victim == null || player == null || mob == null) {
            return;
        }

        // Returns early when victim.method_73183().method_8608() is true, so the item query and
        // count changes only run otherwise.
        if (victim.method_73183().method_8608()) {
            return;
        }

        // The bonus is computed once for the kill, and each stack nearby then gets its own roll.
        float statBonus = getMobRewardStatBonus(mob);

        if (statBonus <= 0.0F) {
            return;
        }

        // The box grown by 2 is a coarse query; the test below keeps only items within squared
        // distance 9, that is distance 3, of the victim.
        class_238 box = victim.method_5829().method_1014(2.0D);

        for (class_1542 itemEntity : victim.method_73183().method_8390(
                class_1542.class,
                box,
                item -> item != null && item.method_5805()
        )) {
            if (itemEntity.method_5858(victim) > 9.0D) {
                continue;
            }

            class_1799 oldStack = itemEntity.method_6983();
            class_1799 newStack = scaleMobLootStack(oldStack, player, statBonus, lootingLevel);

            // The identity check works because scaleMobLootStack returns the input instance unless
            // the count changed; only then is the item entity's stack replaced through
            // method_6979.
            if (newStack != oldStack) {
                itemEntity.method_6979(newStack);
            }
        }
    }

    /**
     * Same skips and clamp as applyMobLootRewardBonus, but with a bonus computed in advance and a
     * Looting level.
     */
    private static class_1799 scaleMobLootStack(class_1799 stack, class_3222 player, float statBonus, int lootingLevel) {
        if (stack == null || stack.method_7960()) {
            return stack;
        }

        if (isRareMobScalingLoot(stack)) {
            return stack;
        }

        int maxCount = stack.method_7914();
        int oldCount = stack.method_7947();

        if (oldCount <= 0 || maxCount <= 1 || oldCount >= maxCount) {
            return stack;
        }

        int extraCount = rollRegularLootExtraCount(statBonus, lootingLevel, player);

        if (extraCount <= 0) {
            return stack;
        }

        int newCount = Math.max(oldCount, Math.min(maxCount, oldCount + extraCount));

        if (newCount == oldCount) {
            return stack;
        }

        class_1799 copy = stack.method_7972();
        copy.method_7939(newCount);

        return copy;
    }

    /**
     * Turns the bonus into a whole count: the floor of the expected extra, plus one more when a
     * roll from the player's method_59922() falls below the fractional part. Example: bonus 1.5
     * with Looting 2 gives 150 × 0.01 × 3 = 4.5, so 4 items plus a fifth when the roll is under
     * 0.5.
     */
    private static int rollRegularLootExtraCount(float statBonus, int lootingLevel, class_3222 player) {
        // A null player gives 0 because the roll is taken from the player's random source.
        if (statBonus <= 0.0F || player == null) {
            return 0;
        }

        float statPercent = statBonus * 100.0F;
        // Negative Looting is clamped to 0, so the multiplier is never below 1; Looting 1 doubles
        // the expected count.
        float lootingMultiplier = Math.max(1.0F, 1.0F + Math.max(0, lootingLevel));
        float expectedExtraCount = statPercent * LOOT_EXTRA_ITEMS_PER_STACK_PER_STAT_PERCENT * lootingMultiplier;

        int extraCount = (int) Math.floor(expectedExtraCount);
        float fractional = expectedExtraCount - extraCount;

        if (fractional > 0.0F && player.method_59922().method_43057() < fractional) {
            extraCount++;
        }

        return Math.max(0, extraCount);
    }

    /**
     * Items that never get count scaling; these are the three items that
     * dropExtraRareMobScalingLoot can drop.
     */
    private static boolean isRareMobScalingLoot(class_1799 stack) {
        return stack.method_31574(class_1802.field_8547)
                || stack.method_31574(class_1802.field_8791)
                || stack.method_31574(ModItems.PHOENIX_FEATHER);
    }

    /**
     * Rolls a separate chance, independent of Looting, for an extra rare drop from the matching mob.
     */
    public static void dropExtraRareMobScalingLoot(class_3222 player, class_1308 mob) {
        if (player == null || mob == null) {
            return;
        }

        float statBonus = getMobRewardStatBonus(mob);

        if (statBonus <= 0.0F) {
            return;
        }

        float statPercent = statBonus * 100.0F;
        // Capped at 1, which is reached at 10000 percent, a stat bonus of 100; a bonus of 0.5
        // gives 0.005.
        float extraChance = Math.min(1.0F, statPercent * RARE_LOOT_EXTRA_CHANCE_PER_STAT_PERCENT);

        // One roll per call; a roll at or above the chance drops nothing.
        if (extraChance <= 0.0F || player.method_59922().method_43057() >= extraChance) {
            return;
        }

        // For class_1551 the item drops without checking nearby items. The other two types drop
        // only when no stack of that same item lies within distance 3 of the mob.
        if (mob instanceof class_1551) {
            MCCompat.dropStack(mob, new class_1799(class_1802.field_8547));
        } else if (mob instanceof class_1639 && !hasNearbyDrop(mob, class_1802.field_8791)) {
            MCCompat.dropStack(mob, new class_1799(class_1802.field_8791));
        } else if (mob instanceof PhoenixEntity && !hasNearbyDrop(mob, ModItems.PHOENIX_FEATHER)) {
            MCCompat.dropStack(mob, new class_1799(ModItems.PHOENIX_FEATHER));
        }
    }

    /**
     * Same box and squared-distance test of 9 as scaleNearbyDroppedMobLoot; true at the first live
     * item entity whose stack matches item.
     */
    private static boolean hasNearbyDrop(class_1308 mob, class_1792 item) {
        if (mob == null || mob.method_73183() == null || item == null) {
            return false;
        }

        class_238 box = mob.method_5829().method_1014(2.0D);

        for (class_1542 itemEntity : mob.method_73183().method_8390(class_1542.class, box, entity -> entity != null && entity.method_5805())) {
            if (itemEntity.method_5858(mob) > 9.0D) {
                continue;
            }

            class_1799 stack = itemEntity.method_6983();

            if (stack != null && stack.method_31574(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Registers two commands guarded by canUseAdminCommand. Each shows both multipliers when run
     * without an argument and sets one multiplier when given a number. Brigadier rejects values
     * outside [MIN, MAX] before the handlers run.
     */
    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("heritage_mob_scaling_multiplier")
                        .requires(MobScaling::canUseAdminCommand)
                        .executes(context -> executeShowMobScalingMultipliers(context.getSource()))
                        .then(
                                class_2170.method_9244(
                                                "multiplier",
                                                DoubleArgumentType.doubleArg(
                                                        MIN_COMMAND_SCALING_MULTIPLIER,
                                                        MAX_COMMAND_SCALING_MULTIPLIER
                                                )
                                        )
                                        .executes(context -> executeSetAllMobScalingMultiplier(
                                                context.getSource(),
                                                DoubleArgumentType.getDouble(context, "multiplier")
                                        ))
                        )
        );

        // Sets only the combat multiplier, which affects health and damage but is divided out
        // again for rewards.
        dispatcher.register(
                class_2170.method_9247("heritage_mob_scaling_combat_multiplier")
                        .requires(MobScaling::canUseAdminCommand)
                        .executes(context -> executeShowMobScalingMultipliers(context.getSource()))
                        .then(
                                class_2170.method_9244(
                                                "multiplier",
                                                DoubleArgumentType.doubleArg(
                                                        MIN_COMMAND_SCALING_MULTIPLIER,
                                                        MAX_COMMAND_SCALING_MULTIPLIER
                                                )
                                        )
                                        .executes(context -> executeSetCombatMobScalingMultiplier(
                                                context.getSource(),
                                                DoubleArgumentType.getDouble(context, "multiplier")
                                        ))
                        )
        );
    }

    private static boolean canUseAdminCommand(class_2168 source) {
        return AdminPermission.canUseAdminCommand(source);
    }

    /**
     * Shows the clamped values as read from the settings; this feedback passes false, while the
     * set commands pass true.
     */
    private static int executeShowMobScalingMultipliers(class_2168 source) {
        MinecraftServer server = source.method_9211();
        double allMultiplier = getAllScalingMultiplier(server);
        double combatMultiplier = getCombatScalingMultiplier(server);

        source.method_9226(
                () -> class_2561.method_43469(
                                "message.heritage.commands.mob_scaling_multiplier.status",
                                formatMultiplier(allMultiplier),
                                formatMultiplier(combatMultiplier)
                        )
                        .method_27692(class_124.field_1054),
                false
        );

        return 1;
    }

    /**
     * Health modifiers pick up the new value at each mob's next scaling pass, while damage
     * multipliers read it at once.
     */
    private static int executeSetAllMobScalingMultiplier(class_2168 source, double multiplier) {
        MobScalingSettingsState settings = getSettings(source.method_9211());
        settings.setAllScalingMultiplier(multiplier);

        source.method_9226(
                () -> class_2561.method_43469(
                                "message.heritage.commands.mob_scaling_multiplier.set_all",
                                formatMultiplier(multiplier)
                        )
                        .method_27692(class_124.field_1060),
                true
        );

        return 1;
    }

    /**
     * Rewards divide by the combat multiplier as it is now, so changing it changes rewards for
     * mobs before their next scaling pass.
     */
    private static int executeSetCombatMobScalingMultiplier(class_2168 source, double multiplier) {
        MobScalingSettingsState settings = getSettings(source.method_9211());
        settings.setCombatScalingMultiplier(multiplier);

        source.method_9226(
                () -> class_2561.method_43469(
                                "message.heritage.commands.mob_scaling_multiplier.set_combat",
                                formatMultiplier(multiplier)
                        )
                        .method_27692(class_124.field_1060),
                true
        );

        return 1;
    }

    /**
     * With %.7g and Locale.ROOT, 1.0 prints as 1.000000 and 0.0000001 as 1.000000e-07, always with
     * a dot as the decimal mark.
     */
    private static String formatMultiplier(double value) {
        return String.format(Locale.ROOT, "%.7g", value);
    }

    /**
     * Combat bonus = raw × all × combat, used both for health and for damage; a raw bonus of zero
     * returns 0 early.
     */
    private static float getConfiguredCombatStatBonus(class_1308 mob) {
        float rewardBonus = getConfiguredRewardStatBonus(mob);

        if (rewardBonus <= 0.0F) {
            return 0.0F;
        }

        return multiplyStatBonus(rewardBonus, getCombatScalingMultiplier(MCCompat.server(mob)));
    }

    /**
     * Reward-side bonus = raw × all, taken before the combat multiplier.
     */
    private static float getConfiguredRewardStatBonus(class_1308 mob) {
        float rawBonus = getNearbyPlayersScalingStatBonus(mob);

        if (rawBonus <= 0.0F) {
            return 0.0F;
        }

        return multiplyStatBonus(rawBonus, getAllScalingMultiplier(MCCompat.server(mob)));
    }

    /**
     * A non-finite or non-positive multiplier turns the bonus off by returning 0; the product is
     * capped at Float.MAX_VALUE so the cast stays finite.
     */
    private static float multiplyStatBonus(float statBonus, double multiplier) {
        if (statBonus <= 0.0F) {
            return 0.0F;
        }

        if (!Double.isFinite(multiplier) || multiplier <= 0.0D) {
            return 0.0F;
        }

        double value = statBonus * multiplier;
        return (float) Math.max(0.0D, Math.min(Float.MAX_VALUE, value));
    }

    /**
     * Unlike multiplyStatBonus, an unusable divisor leaves the bonus unchanged instead of setting
     * it to zero.
     */
    private static float divideStatBonus(float statBonus, double divisor) {
        if (statBonus <= 0.0F) {
            return 0.0F;
        }

        if (!Double.isFinite(divisor) || divisor <= 0.0D) {
            return statBonus;
        }

        double value = statBonus / divisor;
        return (float) Math.max(0.0D, Math.min(Float.MAX_VALUE, value));
    }

    /**
     * With no server the neutral 1 is used, and the same holds for the combat multiplier.
     */
    private static double getAllScalingMultiplier(MinecraftServer server) {
        if (server == null) {
            return 1.0D;
        }

        return getSettings(server).getAllScalingMultiplier();
    }

    private static double getCombatScalingMultiplier(MinecraftServer server) {
        if (server == null) {
            return 1.0D;
        }

        return getSettings(server).getCombatScalingMultiplier();
    }

    /**
     * Settings come from the overworld's persistent state, or from the first world in method_3738
     * when there is no overworld. Without a server or any world, a new default state that comes
     * from no world is returned.
     */
    private static MobScalingSettingsState getSettings(MinecraftServer server) {
        if (server == null) {
            return new MobScalingSettingsState();
        }

        class_3218 overworld = server.method_3847(class_1937.field_25179);

        if (overworld == null) {
            for (class_3218 world : server.method_3738()) {
                return world.method_17983().method_17924(MobScalingSettingsState.TYPE);
            }

            return new MobScalingSettingsState();
        }

        return overworld.method_17983().method_17924(MobScalingSettingsState.TYPE);
    }

    /**
     * Sums talent points × their rates plus skill upgrades. Example: 10 PvP points, 5 PvE points,
     * no class points and no skill bonus give 0.35 + 0.10 = 0.45.
     */
    public static float getPlayerScalingStatBonus(class_3222 player) {
        if (player == null || MCCompat.server(player) == null) {
            return 0.0F;
        }

        float bonus = 0.0F;

        bonus += OneTalentBonuses.getInvestedPvpPoints(player) * PVP_POINT_STAT_BONUS;
        bonus += OneTalentBonuses.getInvestedPvePoints(player) * PVE_POINT_STAT_BONUS;
        bonus += OneTalentBonuses.getInvestedBlueClassPoints(player) * CLASS_POINT_STAT_BONUS;
        bonus += getSkillUpgradeStatBonus(player);

        return Math.max(0.0F, bonus);
    }

    /**
     * Example: nearby bonuses of 0.2, 1.0 and 0.5 sort to 1.0, 0.5 and 0.2, giving 1.0 + 0.425 +
     * 0.14 = 1.565.
     */
    private static float getNearbyPlayersScalingStatBonus(class_1308 mob) {
        if (mob == null || MCCompat.server(mob) == null) {
            return 0.0F;
        }

        List<Float> nearbyPlayerBonuses = new ArrayList<>();

        for (class_3222 player : MCCompat.server(mob).method_3760().method_14571()) {
            if (!shouldCountPlayer(player)) {
                continue;
            }

            // Compares world identity, so a player in another world at the same coordinates does
            // not count.
            if (MCCompat.serverWorld(player) != mob.method_73183()) {
                continue;
            }

            if (player.method_5858(mob) > SCALING_RADIUS_SQUARED) {
                continue;
            }

            float playerBonus = getPlayerScalingStatBonus(player);

            // Zero bonuses are skipped so they do not take up a weight position ahead of players
            // with a bonus.
            if (playerBonus > 0.0F) {
                nearbyPlayerBonuses.add(playerBonus);
            }
        }

        if (nearbyPlayerBonuses.isEmpty()) {
            return 0.0F;
        }

        // Sorted from highest to lowest so the strongest player gets full weight, whatever order
        // method_14571 lists players in.
        nearbyPlayerBonuses.sort(Comparator.reverseOrder());

        float totalBonus = 0.0F;

        for (int i = 0; i < nearbyPlayerBonuses.size(); i++) {
            totalBonus += nearbyPlayerBonuses.get(i) * getNearbyPlayerMultiplier(i);
        }

        return Math.max(0.0F, totalBonus);
    }

    /**
     * Indices 0 to 5 map to the fixed weights, and every later player adds a tenth of their bonus,
     * so the total keeps growing with each extra player.
     */
    private static float getNearbyPlayerMultiplier(int sortedIndex) {
        return switch (sortedIndex) {
            case 0 -> STRONGEST_PLAYER_MULTIPLIER;
            case 1 -> SECOND_PLAYER_MULTIPLIER;
            case 2 -> THIRD_PLAYER_MULTIPLIER;
            case 3 -> FOURTH_PLAYER_MULTIPLIER;
            case 4 -> FIFTH_PLAYER_MULTIPLIER;
            case 5 -> SIXTH_PLAYER_MULTIPLIER;
            default -> EXTRA_PLAYER_MIN_MULTIPLIER;
        };
    }

    /**
     * Used both to pick players in tick and to collect their bonuses, so a player failing these
     * checks neither starts scaling nor adds to it.
     */
    private static boolean shouldCountPlayer(class_3222 player) {
        return player != null && player.method_5805() && !player.method_7325();
    }

    /**
     * Covers slots 1 to 4 plus the two Aghanim items; the most it can reach is 0.30 + 1.00 + 0.13
     * + 0.25 = 1.68.
     */
    private static float getSkillUpgradeStatBonus(class_3222 player) {
        PlayerRpgData data = RpgData.get(player);
        // A class id of "none" only blocks the unlock bonus; rank and Aghanim bonuses still apply.
        boolean hasClass = data != null && !"none".equals(data.getClassId());

        float bonus = 0.0F;

        for (int slot = 1; slot <= 4; slot++) {
            int rank = data.getSlotRank(slot);

            // Slot 1 never gets the unlock bonus; slots 2 to 4 need rank 1 or more, a class, and
            // the stars RpgUnlocks requires for that slot.
            if (hasClass && slot >= 2 && rank >= 1 && RpgStarGate.hasStars(player, RpgUnlocks.requiredStarsForSkill(slot))) {
                bonus += ABILITY_SLOT_2_TO_4_UNLOCK_STAT_BONUS;
            }

            bonus += getSlotRankStatBonus(rank);
        }

        if (data.isAghanimShardConsumed()) {
            bonus += AGHANIM_SHARD_STAT_BONUS;
        }

        if (data.isAghanimScepterConsumed()) {
            bonus += AGHANIM_SCEPTER_STAT_BONUS;
        }

        return bonus;
    }

    /**
     * Rank 1 or below adds nothing; rank 3 adds 0.04 + 0.05 = 0.09.
     */
    private static float getSlotRankStatBonus(int rank) {
        float bonus = 0.0F;

        if (rank >= 2) {
            bonus += SKILL_RANK_1_TO_2_STAT_BONUS;
        }

        if (rank >= 3) {
            bonus += SKILL_RANK_2_TO_3_STAT_BONUS;
        }

        if (rank >= 4) {
            bonus += SKILL_RANK_3_TO_4_STAT_BONUS;
        }

        if (rank >= 5) {
            bonus += SKILL_RANK_4_TO_5_STAT_BONUS;
        }

        return bonus;
    }

    /**
     * Live mobs with a max health attribute are scaled; the Rogue Fox illusion is excluded.
     */
    private static boolean shouldScale(class_1308 mob) {
        if (mob == null || !mob.method_5805()) {
            return false;
        }

        if (mob instanceof FoxRogueIllusionEntity) {
            return false;
        }

        if (mob.method_5996(class_5134.field_23716) == null) {
            return false;
        }

        // Mobs in category field_6302 pass here; they are the only ones that can also get damage
        // scaling.
        if (mob.method_5864().method_5891() == class_1311.field_6302) {
            return true;
        }

        // Together with the check above, every mob still left passes, so only dead mobs, illusions
        // and mobs without max health are excluded.
        return isHealthOnlyMobScalingTarget(mob);
    }

    /**
     * Non-monster mobs only get health scaling, not damage scaling.
     */
    private static boolean isHealthOnlyMobScalingTarget(class_1308 mob) {
        if (mob == null) {
            return false;
        }

        return mob.method_5864().method_5891() != class_1311.field_6302;
    }

    /**
     * Rewards apply to any mob that has a max health attribute.
     */
    private static boolean shouldScaleForRewards(class_1308 mob) {
        // Unlike shouldScale, this ignores method_5805 and the illusion check, so a mob that is no
        // longer live still counts for rewards.
        if (mob == null) {
            return false;
        }

        return mob.method_5996(class_5134.field_23716) != null;
    }

    /**
     * Order matters: the first candidate that passes shouldScaleOutgoingDamage wins, so a
     * qualifying attacker is preferred over the direct entity.
     */
    private static class_1308 getScaledMobDamageSource(class_1282 source) {
        class_1297 attacker = source.method_5529();

        if (attacker instanceof class_1308 mob && shouldScaleOutgoingDamage(mob)) {
            return mob;
        }

        class_1297 direct = source.method_5526();

        if (direct instanceof class_1308 mob && shouldScaleOutgoingDamage(mob)) {
            return mob;
        }

        if (direct instanceof class_1676 projectile && projectile.method_24921() instanceof class_1308 mob && shouldScaleOutgoingDamage(mob)) {
            return mob;
        }

        return null;
    }

    /**
     * Damage scaling also needs category field_6302 and excludes class_1439, so other scaled mobs
     * gain health only.
     */
    private static boolean shouldScaleOutgoingDamage(class_1308 mob) {
        return shouldScale(mob)
                && mob.method_5864().method_5891() == class_1311.field_6302
                && !(mob instanceof class_1439);
    }

    /**
     * Skips mobs that fail shouldScale, and keeps each mob's health at the same fraction of its
     * max while the max changes.
     */
    private static void applyScaling(class_1308 mob, float statBonus) {
        if (!shouldScale(mob)) {
            return;
        }

        class_1324 maxHealth = mob.method_5996(class_5134.field_23716);

        if (maxHealth == null) {
            return;
        }

        // The ratio is clamped to [0, 1]: at 20 of 40 it is 0.5, and if the max becomes 60 the
        // health becomes 30.
        double oldMaxHealth = Math.max(1.0D, mob.method_6063());
        float oldHealth = mob.method_6032();
        float healthRatio = Math.max(0.0F, Math.min(1.0F, (float) (oldHealth / oldMaxHealth)));

        // Removed first so that passes do not stack, and so a mob still inside a box but with
        // bonus 0 goes back to its base max health.
        maxHealth.method_6200(MAX_HEALTH_ID);

        if (statBonus > 0.0F) {
            // Read after removal, so the amount is a fraction of the max without this modifier: a
            // base of 40 with a bonus of 0.5 gives an amount of 20.
            double baseMaxHealth = Math.max(1.0D, maxHealth.method_6194());

            maxHealth.method_26835(new class_1322(
                    MAX_HEALTH_ID,
                    baseMaxHealth * statBonus,
                    class_1322.class_1323.field_6328
            ));
        }

        float newMaxHealth = Math.max(1.0F, mob.method_6063());

        // Health is only set for mobs with positive health, floored at 1 and capped at the new
        // max.
        if (oldHealth > 0.0F) {
            mob.method_6033(Math.max(1.0F, Math.min(newMaxHealth, newMaxHealth * healthRatio)));
        }
    }

    /**
     * Persistent holder for the all and combat multipliers, created through TYPE and shared by
     * every reader through getSettings.
     */
    private static final class MobScalingSettingsState extends class_18 {
        private static final String KEY_ALL_SCALING_MULTIPLIER = "allScalingMultiplier";
        private static final String KEY_COMBAT_SCALING_MULTIPLIER = "combatScalingMultiplier";
        private static final String SAVE_KEY = "heritage_mob_scaling_settings";

        /**
         * The codec builds a state from NBT through fromNbt and saves one through writeNbt, while
         * a new state starts with both multipliers at 1.
         */
        private static final class_10741<MobScalingSettingsState> TYPE = new class_10741<>(
                SAVE_KEY,
                MobScalingSettingsState::new,
                class_2487.field_25128.xmap(
                        nbt -> fromNbt(nbt, null),
                        state -> state.writeNbt(new class_2487(), null)
                ),
                null
        );

        /**
         * Raw fields; the getters clamp again on every read.
         */
        private double allScalingMultiplier = 1.0D;
        private double combatScalingMultiplier = 1.0D;

        private double getAllScalingMultiplier() {
            return clampCommandMultiplier(allScalingMultiplier);
        }

        /**
         * Clamps the value, then calls method_80 after each change.
         */
        private void setAllScalingMultiplier(double value) {
            this.allScalingMultiplier = clampCommandMultiplier(value);
            this.method_80();
        }

        private double getCombatScalingMultiplier() {
            return clampCommandMultiplier(combatScalingMultiplier);
        }

        private void setCombatScalingMultiplier(double value) {
            this.combatScalingMultiplier = clampCommandMultiplier(value);
            this.method_80();
        }

        /**
         * Writes the clamped values under the two keys that fromNbt reads.
         */
        public class_2487 writeNbt(class_2487 nbt, class_7225.class_7874 registries) {
            nbt.method_10549(KEY_ALL_SCALING_MULTIPLIER, getAllScalingMultiplier());
            nbt.method_10549(KEY_COMBAT_SCALING_MULTIPLIER, getCombatScalingMultiplier());
            return nbt;
        }

        /**
         * Missing keys read as 1.0 through the default passed to method_68563, and loaded values
         * are clamped like command input.
         */
        private static MobScalingSettingsState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
            MobScalingSettingsState state = new MobScalingSettingsState();
            state.allScalingMultiplier = clampCommandMultiplier(nbt.method_68563(KEY_ALL_SCALING_MULTIPLIER, 1.0D));
            state.combatScalingMultiplier = clampCommandMultiplier(nbt.method_68563(KEY_COMBAT_SCALING_MULTIPLIER, 1.0D));
            return state;
        }

        /**
         * NaN or an infinite value becomes 1.0 rather than a bound; anything else is clamped, so
         * 5000000 becomes 1000000.
         */
        private static double clampCommandMultiplier(double value) {
            if (!Double.isFinite(value)) {
                return 1.0D;
            }

            return Math.max(MIN_COMMAND_SCALING_MULTIPLIER, Math.min(MAX_COMMAND_SCALING_MULTIPLIER, value));
        }
    }
}
