/*
 * Keeps each player's talent-tree progress, keyed by UUID, for a 48-node tree made of a PvP
 * branch, a PvE branch and two mirrored class branches, along with three point balances and the
 * experience that earns them. upgradeNode checks the prerequisites in isNodeUnlocked, the player's
 * class and the branch's point balance, then raises a level. Experience gains pass through
 * applyPercentGainWithRemainder and then a convert method, which turns experience into points on a
 * rising cost curve. Mutators of saved values create the player's node array and then call
 * method_80, because writeNbt only saves players found in nodeLevels. Capstone choices and surge
 * timers depend on node levels and are cleared when those nodes drop to zero.
 */
package heritage.talents.one;

import heritage.rpg.RpgData;
import heritage.talents.one.network.OneTalentSyncS2CPayload;
import heritage.util.MCCompat;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4844;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Every per-player map is a ConcurrentHashMap keyed by UUID. Reads go through getOrDefault, so a
 * player with no entry reads as zero, or as nothing selected, without any setup step.
 */
public final class OneTalentState extends class_18 {
    /**
     * get uses these instances only when the server has no overworld. Because the map is a
     * WeakHashMap, an entry can disappear once nothing else holds the server object.
     */
    private static final Map<MinecraftServer, OneTalentState> FALLBACK_INSTANCES = new WeakHashMap<>();
    private static final String SAVE_KEY = "heritage_one_talents";
    /**
     * These are the tag names for one player entry inside the KEY_PLAYERS list. writeNbt and
     * fromNbt must use the same strings, or a saved field loads back as its default.
     */
    private static final String KEY_PLAYERS = "players";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_TOTAL_LEVEL = "totalLevel";
    private static final String KEY_NODES = "nodes";
    private static final String KEY_PVP_POINTS = "pvpPoints";
    private static final String KEY_PVP_EXPERIENCE = "pvpExperience";
    private static final String KEY_PVP_POINTS_EARNED = "pvpPointsEarnedFromExperience";
    private static final String KEY_PVE_POINTS = "pvePoints";
    private static final String KEY_PVE_EXPERIENCE = "pveExperience";
    private static final String KEY_PVE_POINTS_EARNED = "pvePointsEarnedFromExperience";
    private static final String KEY_CLASS_POINTS = "classPoints";
    private static final String KEY_CLASS_EXPERIENCE = "classExperience";
    private static final String KEY_CLASS_POINTS_EARNED = "classPointsEarnedFromExperience";
    private static final String KEY_CAPSTONE = "capstone";
    private static final String KEY_CLASS_ATTACK_CAPSTONE = "classAttackCapstone";
    private static final String KEY_CLASS_SKILL_CAPSTONE = "classSkillCapstone";
    private static final String KEY_COMMANDER_LEVELS = "commanderBonusLevels";

    /**
     * Node layout: 0 to 11 are the red PvP nodes and 12 is their capstone. 13 to 26 and 47 are
     * PvE. 27 to 36 are the class attack branch and 37 to 46 the class skill branch, paired index
     * by index.
     */
    private static final int NODE_COUNT = 48;
    /**
     * hasRedCapstoneRequirements checks only nodes 0 to 11 against this count.
     */
    private static final int RED_NODE_COUNT = 12;
    private static final int CAPSTONE_NODE_ID = 12;
    private static final int FIRST_PVE_NODE_ID = 13;
    private static final int LAST_PVE_NODE_ID = 26;
    private static final int PVE_EXPERIENCE_NODE_ID = 15;
    private static final int PVE_CHAIN_BREAK_NODE_ID = 17;
    private static final int BONUS_FORTUNE_NODE_ID = 19;
    private static final int MOB_EXPERIENCE_NODE_ID = 20;
    private static final int BONUS_LOOTING_NODE_ID = 21;
    private static final int BONE_MEAL_GROWTH_NODE_ID = 22;
    private static final int CROP_HOE_HARVEST_NODE_ID = 23;
    private static final int POTION_DURATION_NODE_ID = 24;
    private static final int POTION_SPREAD_NODE_ID = 25;
    private static final int POTION_THREE_EFFECTS_NODE_ID = 26;
    private static final int POTION_TIER_THREE_NODE_ID = 47;
    private static final int CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID = 27;
    private static final int CLASS_ATTACK_ARMOR_NODE_ID = 28;
    private static final int CLASS_ATTACK_HEALTH_NODE_ID = 29;
    private static final int CLASS_ATTACK_PRECISE_DAMAGE_NODE_ID = 30;
    private static final int CLASS_ATTACK_DRAW_SPEED_NODE_ID = 31;
    private static final int CLASS_ATTACK_WEAPON_SURGE_NODE_ID = 32;
    private static final int CLASS_ATTACK_SKILL_DAMAGE_NODE_ID = 33;
    private static final int CLASS_ATTACK_DEBUFF_DAMAGE_NODE_ID = 34;
    private static final int CLASS_ATTACK_DEBUFF_DURATION_NODE_ID = 35;
    private static final int CLASS_ATTACK_COMBO_STRIKES_NODE_ID = 36;
    private static final int CLASS_SKILL_SKILL_DAMAGE_NODE_ID = 37;
    private static final int CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID = 38;
    private static final int CLASS_SKILL_HEALTH_NODE_ID = 39;
    private static final int CLASS_SKILL_COOLDOWN_REDUCTION_NODE_ID = 40;
    private static final int CLASS_SKILL_WEAPON_DAMAGE_NODE_ID = 41;
    private static final int CLASS_SKILL_SURGE_NODE_ID = 42;
    private static final int CLASS_SKILL_SECOND_SKILL_DAMAGE_NODE_ID = 43;
    private static final int CLASS_SKILL_ARMOR_TOUGHNESS_NODE_ID = 44;
    private static final int CLASS_SKILL_MOVEMENT_SPEED_NODE_ID = 45;
    private static final int CLASS_SKILL_CAPSTONE_NODE_ID = 46;
    /**
     * Any node not named in getMaxLevelForNode can be raised to this level.
     */
    private static final int DEFAULT_MAX_NODE_LEVEL = 3;
    /**
     * The nine non-capstone nodes of a class branch must sum to at least this. With each at level
     * 1 they give 9, so 5 more levels are needed.
     */
    private static final int CLASS_BRANCH_CAPSTONE_MIN_TOTAL_LEVEL = 14;
    /**
     * getUpgradeCostForNode returns this for every node outside its two-point lists, whether the
     * node is then paid in PvP, PvE or class points.
     */
    private static final int PVP_POINT_COST_PER_TALENT_LEVEL = 1;
    private static final int PVE_POINT_COST_PER_TALENT_LEVEL = 1;
    private static final int CLASS_POINT_COST_PER_TALENT_LEVEL = 1;
    /**
     * setSelectedCapstoneBonus charges this only when replacing an existing choice; the first
     * choice is free.
     */
    private static final int PVP_POINT_COST_CAPSTONE_SWITCH = 1;
    /**
     * The cost of point n is 400 + 100*(n-1) + round(10% of the cost of point n-1). Point 1 costs
     * 400, point 2 costs 400+100+40 = 540, point 3 costs 400+200+54 = 654, and point 4 costs 765.
     */
    private static final int EXPERIENCE_BASE_COST = 400;
    private static final int EXPERIENCE_LINEAR_STEP = 100;
    /**
     * The surge constants are added to the value method_75260 returns to give an absolute end
     * value.
     */
    private static final int CAPSTONE_SKILL_SURGE_DURATION_TICKS = 200;
    private static final int CLASS_SKILL_SURGE_DURATION_TICKS = 100;
    private static final int CLASS_SKILL_SURGE_COOLDOWN_TICKS = 160;

    /**
     * This holds a cached sum of the node levels. recalcTotalLevel overwrites it on every node
     * change, and writeNbt saves sumNodes rather than this map.
     */
    private final Map<UUID, Integer> totalLevels = new ConcurrentHashMap<>();
    /**
     * These are live arrays of length NODE_COUNT, changed in place by the node methods. The key
     * set is the list of players that writeNbt saves.
     */
    private final Map<UUID, int[]> nodeLevels = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> pvpPoints = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> pvpExperience = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> pvpPointsEarnedFromExperience = new ConcurrentHashMap<>();
    /**
     * This holds the fractional bonus experience carried between calls. None of the remainder maps
     * are written by writeNbt, so the fractions reset when the state is loaded again.
     */
    private final Map<UUID, Float> pvpExperienceBonusRemainders = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> pvePoints = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> pveExperience = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> pvePointsEarnedFromExperience = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> classPoints = new ConcurrentHashMap<>();
    /**
     * Class experience is a float, unlike the int PvP and PvE experience. For that reason
     * convertClassExperienceToPoints compares against the cost with a small tolerance.
     */
    private final Map<UUID, Float> classExperience = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> classPointsEarnedFromExperience = new ConcurrentHashMap<>();
    private final Map<UUID, Float> pveExperienceBonusRemainders = new ConcurrentHashMap<>();
    private final Map<UUID, Float> vanillaExperienceBonusRemainders = new ConcurrentHashMap<>();
    private final Map<UUID, Float> mobExperienceBonusRemainders = new ConcurrentHashMap<>();
    /**
     * A red capstone choice is 0 for none or 1 to 3. The two class capstone choices are 0 or 1 to
     * 2, and every write and read clamps to those ranges.
     */
    private final Map<UUID, Integer> capstoneSelections = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> classAttackCapstoneSelections = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> classSkillCapstoneSelections = new ConcurrentHashMap<>();
    /**
     * These hold the end values of active surges and the surge cooldown. They are kept only in
     * memory, and the has methods remove an entry once it has passed.
     */
    private final Map<UUID, Long> capstoneSkillSurgeUntil = new ConcurrentHashMap<>();
    private final Map<UUID, Long> classSkillSurgeUntil = new ConcurrentHashMap<>();
    private final Map<UUID, Long> classSkillSurgeCooldownUntil = new ConcurrentHashMap<>();
    /**
     * These levels are added only into getDisplayedLevel. They never count toward node
     * requirements.
     */
    private final Map<UUID, Integer> commanderBonusLevels = new ConcurrentHashMap<>();

    /**
     * Instances come only from get, from TYPE's factory, or from fromNbt.
     */
    private OneTalentState() {
    }

    /**
     * The last two arguments of TYPE's xmap are fromNbt and writeNbt, so loading and saving use
     * this class's own format. Both are called with null registries, which they never read.
     */
    private static final class_10741<OneTalentState> TYPE = new class_10741<>(
        SAVE_KEY,
        OneTalentState::new,
        class_2487.field_25128.xmap(
            nbt -> fromNbt(nbt, null),
            state -> state.writeNbt(new class_2487(), null)
        ),
        null
    );

    /**
     * With no server this returns a fresh, unshared instance, so any changes made to it are lost.
     * With no overworld it returns one fallback per server. Otherwise the overworld's method_17983
     * hands out the instance tied to TYPE.
     */
    public static OneTalentState get(MinecraftServer server) {
        if (server == null) {
            return new OneTalentState();
        }
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        if (overworld == null) {
            return FALLBACK_INSTANCES.computeIfAbsent(server, ignored -> new OneTalentState());
        }
        return overworld.method_17983().method_17924(TYPE);
    }

    /**
     * Each player in nodeLevels becomes one list entry. The nodes are normalized and the saved
     * total is recomputed from them. Negative balances are written as 0 and selections are clamped
     * to their valid ranges. Surge timers and bonus remainders are not written.
     */
    public class_2487 writeNbt(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (UUID uuid : nodeLevels.keySet()) {
            int[] nodes = normalizeNodes(nodeLevels.get(uuid));
            class_2487 entry = new class_2487();
            entry.method_10539(KEY_UUID, class_4844.method_26275(uuid));
            entry.method_10569(KEY_TOTAL_LEVEL, sumNodes(nodes));
            entry.method_10539(KEY_NODES, nodes);
            entry.method_10569(KEY_PVP_POINTS, Math.max(0, pvpPoints.getOrDefault(uuid, 0)));
            entry.method_10569(KEY_PVP_EXPERIENCE, Math.max(0, pvpExperience.getOrDefault(uuid, 0)));
            entry.method_10569(KEY_PVP_POINTS_EARNED, Math.max(0, pvpPointsEarnedFromExperience.getOrDefault(uuid, 0)));
            entry.method_10569(KEY_PVE_POINTS, Math.max(0, pvePoints.getOrDefault(uuid, 0)));
            entry.method_10569(KEY_PVE_EXPERIENCE, Math.max(0, pveExperience.getOrDefault(uuid, 0)));
            entry.method_10569(KEY_PVE_POINTS_EARNED, Math.max(0, pvePointsEarnedFromExperience.getOrDefault(uuid, 0)));
            entry.method_10569(KEY_CLASS_POINTS, Math.max(0, classPoints.getOrDefault(uuid, 0)));
            entry.method_10548(KEY_CLASS_EXPERIENCE, Math.max(0.0F, classExperience.getOrDefault(uuid, 0.0F)));
            entry.method_10569(KEY_CLASS_POINTS_EARNED, Math.max(0, classPointsEarnedFromExperience.getOrDefault(uuid, 0)));
            entry.method_10569(KEY_CAPSTONE, clamp(capstoneSelections.getOrDefault(uuid, 0), 0, 3));
            entry.method_10569(KEY_CLASS_ATTACK_CAPSTONE, clamp(classAttackCapstoneSelections.getOrDefault(uuid, 0), 0, 2));
            entry.method_10569(KEY_CLASS_SKILL_CAPSTONE, clamp(classSkillCapstoneSelections.getOrDefault(uuid, 0), 0, 2));
            entry.method_10569(KEY_COMMANDER_LEVELS, Math.max(0, commanderBonusLevels.getOrDefault(uuid, 0)));
            list.add(entry);
        }
        nbt.method_10566(KEY_PLAYERS, list);
        return nbt;
    }

    /**
     * An entry without a UUID tag is skipped. Every numeric field falls back to 0 when its tag is
     * missing, and the result is clamped the same way writeNbt clamps it.
     */
    private static OneTalentState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        OneTalentState state = new OneTalentState();
        if (!nbt.method_10545(KEY_PLAYERS)) {
            return state;
        }
        class_2499 list = nbt.method_68569(KEY_PLAYERS);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_68582(i);
            if (!entry.method_10545(KEY_UUID)) {
                continue;
            }
            UUID uuid = class_4844.method_26276(entry.method_10561(KEY_UUID).orElse(new int[4]));
            // A missing node tag gives an all-zero tree. A present one is padded or cut to
            // NODE_COUNT and clamped to each node's maximum.
            int[] nodes = entry.method_10545(KEY_NODES)
                ? normalizeNodes(entry.method_10561(KEY_NODES).orElse(new int[0]))
                : new int[NODE_COUNT];
            syncSharedClassBranchNodes(nodes);
            state.nodeLevels.put(uuid, nodes);
            // The total is rebuilt from the node levels, so the saved KEY_TOTAL_LEVEL value is
            // never read back.
            state.totalLevels.put(uuid, sumNodes(nodes));
            state.pvpPoints.put(uuid, Math.max(0, entry.method_68083(KEY_PVP_POINTS, 0)));
            state.pvpExperience.put(uuid, Math.max(0, entry.method_68083(KEY_PVP_EXPERIENCE, 0)));
            state.pvpPointsEarnedFromExperience.put(uuid, Math.max(0, entry.method_68083(KEY_PVP_POINTS_EARNED, 0)));
            state.pvePoints.put(uuid, Math.max(0, entry.method_68083(KEY_PVE_POINTS, 0)));
            state.pveExperience.put(uuid, Math.max(0, entry.method_68083(KEY_PVE_EXPERIENCE, 0)));
            state.pvePointsEarnedFromExperience.put(uuid, Math.max(0, entry.method_68083(KEY_PVE_POINTS_EARNED, 0)));
            state.classPoints.put(uuid, Math.max(0, entry.method_68083(KEY_CLASS_POINTS, 0)));
            state.classExperience.put(uuid, Math.max(0.0F, entry.method_66563(KEY_CLASS_EXPERIENCE, 0.0F)));
            state.classPointsEarnedFromExperience.put(uuid, Math.max(0, entry.method_68083(KEY_CLASS_POINTS_EARNED, 0)));
            state.capstoneSelections.put(uuid, clamp(entry.method_68083(KEY_CAPSTONE, 0), 0, 3));
            // Older saves only stored one class capstone; it seeds both selections when the attack key is missing.
            int legacyClassCapstone = clamp(entry.method_68083(KEY_CLASS_SKILL_CAPSTONE, 0), 0, 2);
            state.classAttackCapstoneSelections.put(uuid, clamp(entry.method_68083(KEY_CLASS_ATTACK_CAPSTONE, legacyClassCapstone), 0, 2));
            state.classSkillCapstoneSelections.put(uuid, clamp(entry.method_68083(KEY_CLASS_SKILL_CAPSTONE, legacyClassCapstone), 0, 2));
            state.commanderBonusLevels.put(uuid, Math.max(0, entry.method_68083(KEY_COMMANDER_LEVELS, 0)));
        }
        return state;
    }

    /**
     * This reads the cached total, which may differ from the node sum after setLevel or addLevel
     * until the next node change.
     */
    public int getLevel(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return totalLevels.getOrDefault(player.method_5667(), 0);
    }

    /**
     * The value holds only until recalcTotalLevel runs on the next node change, and it is not what
     * writeNbt saves.
     */
    public void setLevel(class_3222 player, int level) {
        if (player == null) {
            return;
        }
        totalLevels.put(player.method_5667(), Math.max(0, level));
        ensurePlayerEntry(player);
        method_80();
    }

    /**
     * A negative result is floored at 0. For example, a total of 2 with delta -5 gives -3 and is
     * stored as 0. A zero delta returns early and does not call method_80.
     */
    public void addLevel(class_3222 player, int delta) {
        if (player == null || delta == 0) {
            return;
        }
        totalLevels.merge(player.method_5667(), delta, Integer::sum);
        if (totalLevels.get(player.method_5667()) < 0) {
            totalLevels.put(player.method_5667(), 0);
        }
        ensurePlayerEntry(player);
        method_80();
    }

    public int getCommanderBonusLevels(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, commanderBonusLevels.getOrDefault(player.method_5667(), 0));
    }

    /**
     * This follows the same merge-then-floor pattern as addLevel. resetNodes removes these levels
     * along with the node tree.
     */
    public void addCommanderBonusLevels(class_3222 player, int delta) {
        if (player == null || delta == 0) {
            return;
        }
        commanderBonusLevels.merge(player.method_5667(), delta, Integer::sum);
        if (commanderBonusLevels.get(player.method_5667()) < 0) {
            commanderBonusLevels.put(player.method_5667(), 0);
        }
        ensurePlayerEntry(player);
        method_80();
    }

    /**
     * Commander levels raise only this displayed figure. sync sends it, but node requirements
     * never see it.
     */
    public int getDisplayedLevel(class_3222 player) {
        return Math.max(0, getLevel(player) + getCommanderBonusLevels(player));
    }

    public int getPvpPoints(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, pvpPoints.getOrDefault(player.method_5667(), 0));
    }

    public void setPvpPoints(class_3222 player, int amount) {
        if (player == null) {
            return;
        }
        pvpPoints.put(player.method_5667(), Math.max(0, amount));
        ensurePlayerEntry(player);
        method_80();
    }

    public void addPvpPoints(class_3222 player, int delta) {
        if (player == null || delta == 0) {
            return;
        }
        pvpPoints.merge(player.method_5667(), delta, Integer::sum);
        if (pvpPoints.get(player.method_5667()) < 0) {
            pvpPoints.put(player.method_5667(), 0);
        }
        ensurePlayerEntry(player);
        method_80();
    }

    /**
     * A non-positive amount succeeds without changing anything. When the balance is too small, the
     * call returns false and the balance is untouched, so callers can check before doing the paid
     * action.
     */
    public boolean spendPvpPoints(class_3222 player, int amount) {
        if (player == null) {
            return false;
        }
        if (amount <= 0) {
            return true;
        }
        int current = getPvpPoints(player);
        if (current < amount) {
            return false;
        }
        pvpPoints.put(player.method_5667(), current - amount);
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    public int getPvpExperience(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, pvpExperience.getOrDefault(player.method_5667(), 0));
    }

    /**
     * Setting the experience runs the conversion at once. Setting 1000 with no points earned yet
     * grants 2 points and leaves 60, by the curve at EXPERIENCE_BASE_COST.
     */
    public void setPvpExperience(class_3222 player, int amount) {
        if (player == null) {
            return;
        }
        pvpExperience.put(player.method_5667(), Math.max(0, amount));
        convertPvpExperienceToPoints(player);
        ensurePlayerEntry(player);
        method_80();
    }

    /**
     * The raw delta is first raised by the node 15 bonus. At level 3 (10%), 30 becomes 33. The
     * method returns false, with nothing changed, for a non-positive delta.
     */
    public boolean addPvpExperience(class_3222 player, int delta) {
        if (player == null || delta <= 0) {
            return false;
        }
        int gain = applyPercentGainWithRemainder(player, delta, getTalentExperienceBonus(player), pvpExperienceBonusRemainders);
        if (gain <= 0) {
            return false;
        }
        pvpExperience.merge(player.method_5667(), gain, Integer::sum);
        // An int merge can wrap past Integer.MAX_VALUE into a negative number; this resets such a
        // sum to 0.
        if (pvpExperience.get(player.method_5667()) < 0) {
            pvpExperience.put(player.method_5667(), 0);
        }
        convertPvpExperienceToPoints(player);
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    public int getPvpPointsEarnedFromExperience(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, pvpPointsEarnedFromExperience.getOrDefault(player.method_5667(), 0));
    }

    /**
     * The next point's number is one more than the points already earned from experience, so the
     * cost keeps rising across calls.
     */
    public int getRequiredPvpExperienceForNextPoint(class_3222 player) {
        return getRequiredExperienceForPoint(getPvpPointsEarnedFromExperience(player) + 1);
    }

    public int getPvePoints(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, pvePoints.getOrDefault(player.method_5667(), 0));
    }

    public void setPvePoints(class_3222 player, int amount) {
        if (player == null) {
            return;
        }
        pvePoints.put(player.method_5667(), Math.max(0, amount));
        ensurePlayerEntry(player);
        method_80();
    }

    public void addPvePoints(class_3222 player, int delta) {
        if (player == null || delta == 0) {
            return;
        }
        pvePoints.merge(player.method_5667(), delta, Integer::sum);
        if (pvePoints.get(player.method_5667()) < 0) {
            pvePoints.put(player.method_5667(), 0);
        }
        ensurePlayerEntry(player);
        method_80();
    }

    public boolean spendPvePoints(class_3222 player, int amount) {
        if (player == null) {
            return false;
        }
        if (amount <= 0) {
            return true;
        }
        int current = getPvePoints(player);
        if (current < amount) {
            return false;
        }
        pvePoints.put(player.method_5667(), current - amount);
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    public int getClassPoints(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, classPoints.getOrDefault(player.method_5667(), 0));
    }

    public void setClassPoints(class_3222 player, int amount) {
        if (player == null) {
            return;
        }
        classPoints.put(player.method_5667(), Math.max(0, amount));
        ensurePlayerEntry(player);
        method_80();
    }

    public void addClassPoints(class_3222 player, int delta) {
        if (player == null || delta == 0) {
            return;
        }
        classPoints.merge(player.method_5667(), delta, Integer::sum);
        if (classPoints.get(player.method_5667()) < 0) {
            classPoints.put(player.method_5667(), 0);
        }
        ensurePlayerEntry(player);
        method_80();
    }

    public boolean spendClassPoints(class_3222 player, int amount) {
        if (player == null) {
            return false;
        }
        if (amount <= 0) {
            return true;
        }
        int current = getClassPoints(player);
        if (current < amount) {
            return false;
        }
        classPoints.put(player.method_5667(), current - amount);
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    /**
     * Class experience has no talent bonus step, unlike PvP and PvE experience; addClassExperience
     * adds the delta as given.
     */
    public float getClassExperience(class_3222 player) {
        if (player == null) {
            return 0.0F;
        }
        return Math.max(0.0F, classExperience.getOrDefault(player.method_5667(), 0.0F));
    }

    public void setClassExperience(class_3222 player, float amount) {
        if (player == null) {
            return;
        }
        classExperience.put(player.method_5667(), Math.max(0.0F, amount));
        convertClassExperienceToPoints(player);
        ensurePlayerEntry(player);
        method_80();
    }

    public boolean addClassExperience(class_3222 player, float delta) {
        if (player == null || delta <= 0.0F) {
            return false;
        }
        // Float::sum here mirrors the int merge in addPvpExperience. The check after it floors any
        // negative total at 0.
        classExperience.merge(player.method_5667(), delta, Float::sum);
        if (classExperience.get(player.method_5667()) < 0.0F) {
            classExperience.put(player.method_5667(), 0.0F);
        }
        convertClassExperienceToPoints(player);
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    public int getClassPointsEarnedFromExperience(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, classPointsEarnedFromExperience.getOrDefault(player.method_5667(), 0));
    }

    public int getRequiredClassExperienceForNextPoint(class_3222 player) {
        return getRequiredExperienceForPoint(getClassPointsEarnedFromExperience(player) + 1);
    }

    public int getPveExperience(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, pveExperience.getOrDefault(player.method_5667(), 0));
    }

    public void setPveExperience(class_3222 player, int amount) {
        if (player == null) {
            return;
        }
        pveExperience.put(player.method_5667(), Math.max(0, amount));
        convertPveExperienceToPoints(player);
        ensurePlayerEntry(player);
        method_80();
    }

    public boolean addPveExperience(class_3222 player, int delta) {
        if (player == null || delta <= 0) {
            return false;
        }
        int gain = applyPercentGainWithRemainder(player, delta, getTalentExperienceBonus(player), pveExperienceBonusRemainders);
        if (gain <= 0) {
            return false;
        }
        pveExperience.merge(player.method_5667(), gain, Integer::sum);
        if (pveExperience.get(player.method_5667()) < 0) {
            pveExperience.put(player.method_5667(), 0);
        }
        convertPveExperienceToPoints(player);
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    public int getPvePointsEarnedFromExperience(class_3222 player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, pvePointsEarnedFromExperience.getOrDefault(player.method_5667(), 0));
    }

    public int getRequiredPveExperienceForNextPoint(class_3222 player) {
        return getRequiredExperienceForPoint(getPvePointsEarnedFromExperience(player) + 1);
    }

    /**
     * Each bonus kind has its own remainder map, so fractions from vanilla experience never
     * combine with mob or talent fractions. A null player or a non-positive amount comes back
     * unchanged.
     */
    public int applyVanillaExperienceBonus(class_3222 player, int amount) {
        if (player == null || amount <= 0) {
            return amount;
        }
        return applyPercentGainWithRemainder(
            player,
            amount,
            OneTalentBonuses.getVanillaExperienceBonus(player),
            vanillaExperienceBonusRemainders
        );
    }

    public int applyMobExperienceBonus(class_3222 player, int amount) {
        if (player == null || amount <= 0) {
            return amount;
        }
        return applyPercentGainWithRemainder(
            player,
            amount,
            OneTalentBonuses.getMobKillExperienceBonus(player),
            mobExperienceBonusRemainders
        );
    }

    /**
     * The payload carries the displayed level, which includes commander levels, a copy of the node
     * array, each selection as the getters report it (zero while the owning node is unowned), and
     * for each of the three currencies its balance, current experience and the cost of its next
     * point.
     */
    public void sync(class_3222 player) {
        ServerPlayNetworking.send(player, new OneTalentSyncS2CPayload(
            getDisplayedLevel(player),
            copyNodeLevels(player),
            getSelectedCapstoneBonus(player),
            getSelectedClassAttackCapstoneBonus(player),
            getSelectedClassSkillCapstoneBonus(player),
            getPvpPoints(player),
            getPvpExperience(player),
            getRequiredPvpExperienceForNextPoint(player),
            getPvePoints(player),
            getPveExperience(player),
            getRequiredPveExperienceForNextPoint(player),
            getClassPoints(player),
            getClassExperience(player),
            getRequiredClassExperienceForNextPoint(player)
        ));
    }

    /**
     * An out-of-range id reads as 0. A valid call creates the player's node array if needed and
     * first merges each class pair.
     */
    public int getNodeLevel(class_3222 player, int nodeId) {
        if (player == null || nodeId < 0 || nodeId >= NODE_COUNT) {
            return 0;
        }
        return getOrCreateNodes(player)[nodeId];
    }

    /**
     * A stored choice reads as 0 while node 12 is at level 0. That way a leftover map value never
     * takes effect without the capstone.
     */
    public int getSelectedCapstoneBonus(class_3222 player) {
        if (player == null) {
            return 0;
        }
        if (getNodeLevel(player, CAPSTONE_NODE_ID) <= 0) {
            return 0;
        }
        return clamp(capstoneSelections.getOrDefault(player.method_5667(), 0), 0, 3);
    }

    /**
     * The capstone must be owned, the id must be 1 to 3, and it must differ from the current
     * choice. The first choice is free; replacing one costs PVP_POINT_COST_CAPSTONE_SWITCH, and a
     * failed payment leaves the choice as it was.
     */
    public boolean setSelectedCapstoneBonus(class_3222 player, int bonusId) {
        if (player == null) {
            return false;
        }
        if (getNodeLevel(player, CAPSTONE_NODE_ID) <= 0) {
            return false;
        }
        if (bonusId < 1 || bonusId > 3) {
            return false;
        }
        int current = getSelectedCapstoneBonus(player);
        if (current == bonusId) {
            return false;
        }
        if (current != 0 && !spendPvpPoints(player, PVP_POINT_COST_CAPSTONE_SWITCH)) {
            return false;
        }
        capstoneSelections.put(player.method_5667(), bonusId);
        // Leaving bonus 3 drops its surge timer. That way, choosing 3 again later cannot pick up
        // an unexpired window from before.
        if (bonusId != 3) {
            capstoneSkillSurgeUntil.remove(player.method_5667());
        }
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    /**
     * The player's class must be one of the attack-branch class ids and node 36 must be owned;
     * otherwise this reads as 0 whatever is stored.
     */
    public int getSelectedClassAttackCapstoneBonus(class_3222 player) {
        if (player == null) {
            return 0;
        }
        if (!isClassAttackBranchClass(player)) {
            return 0;
        }
        if (getNodeLevel(player, CLASS_ATTACK_COMBO_STRIKES_NODE_ID) <= 0) {
            return 0;
        }
        return clamp(classAttackCapstoneSelections.getOrDefault(player.method_5667(), 0), 0, 2);
    }

    /**
     * This has the same gates as the red capstone. Ids run 1 to 2, and replacing a choice costs
     * CLASS_POINT_COST_PER_TALENT_LEVEL class points.
     */
    public boolean setSelectedClassAttackCapstoneBonus(class_3222 player, int bonusId) {
        if (player == null || !isClassAttackBranchClass(player)) {
            return false;
        }
        if (getNodeLevel(player, CLASS_ATTACK_COMBO_STRIKES_NODE_ID) <= 0) {
            return false;
        }
        if (bonusId < 1 || bonusId > 2) {
            return false;
        }
        int current = getSelectedClassAttackCapstoneBonus(player);
        if (current == bonusId) {
            return false;
        }
        if (current != 0 && !spendClassPoints(player, CLASS_POINT_COST_PER_TALENT_LEVEL)) {
            return false;
        }
        classAttackCapstoneSelections.put(player.method_5667(), bonusId);
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    public int getSelectedClassSkillCapstoneBonus(class_3222 player) {
        if (player == null) {
            return 0;
        }
        if (!isClassSkillBranchClass(player)) {
            return 0;
        }
        if (getNodeLevel(player, CLASS_SKILL_CAPSTONE_NODE_ID) <= 0) {
            return 0;
        }
        return clamp(classSkillCapstoneSelections.getOrDefault(player.method_5667(), 0), 0, 2);
    }

    /**
     * This mirrors the attack version, but checks the skill-branch class ids and node 46.
     */
    public boolean setSelectedClassSkillCapstoneBonus(class_3222 player, int bonusId) {
        if (player == null || !isClassSkillBranchClass(player)) {
            return false;
        }
        if (getNodeLevel(player, CLASS_SKILL_CAPSTONE_NODE_ID) <= 0) {
            return false;
        }
        if (bonusId < 1 || bonusId > 2) {
            return false;
        }
        int current = getSelectedClassSkillCapstoneBonus(player);
        if (current == bonusId) {
            return false;
        }
        if (current != 0 && !spendClassPoints(player, CLASS_POINT_COST_PER_TALENT_LEVEL)) {
            return false;
        }
        classSkillCapstoneSelections.put(player.method_5667(), bonusId);
        ensurePlayerEntry(player);
        method_80();
        return true;
    }

    /**
     * Each call restarts the window at now plus 200. There is no cooldown, and nothing is saved or
     * marked through method_80.
     */
    public void triggerCapstoneSkillSurge(class_3222 player) {
        if (player == null || MCCompat.serverWorld(player) == null || getSelectedCapstoneBonus(player) != 3) {
            return;
        }
        long until = MCCompat.serverWorld(player).method_75260() + CAPSTONE_SKILL_SURGE_DURATION_TICKS;
        capstoneSkillSurgeUntil.put(player.method_5667(), until);
    }

    /**
     * An expired or absent timer reads as false, and any stale entry is removed on the way.
     */
    public boolean hasCapstoneSkillSurge(class_3222 player) {
        if (player == null || MCCompat.serverWorld(player) == null || getSelectedCapstoneBonus(player) != 3) {
            return false;
        }
        long now = MCCompat.serverWorld(player).method_75260();
        long until = capstoneSkillSurgeUntil.getOrDefault(player.method_5667(), 0L);
        if (until <= now) {
            capstoneSkillSurgeUntil.remove(player.method_5667());
            return false;
        }
        return true;
    }

    /**
     * A trigger at 1000 sets the surge to end at 1100 and blocks new triggers until 1160. A call
     * at 1159 does nothing, and a call at 1160 starts a new surge.
     */
    public void triggerClassSkillSurge(class_3222 player) {
        if (player == null || MCCompat.serverWorld(player) == null || !isClassSkillBranchClass(player)) {
            return;
        }
        if (getNodeLevel(player, CLASS_SKILL_SURGE_NODE_ID) <= 0) {
            return;
        }
        UUID uuid = player.method_5667();
        long now = MCCompat.serverWorld(player).method_75260();
        long cooldownUntil = classSkillSurgeCooldownUntil.getOrDefault(uuid, 0L);
        if (cooldownUntil > now) {
            return;
        }
        classSkillSurgeUntil.put(uuid, now + CLASS_SKILL_SURGE_DURATION_TICKS);
        classSkillSurgeCooldownUntil.put(uuid, now + CLASS_SKILL_SURGE_COOLDOWN_TICKS);
    }

    /**
     * This expires the active window lazily, like hasCapstoneSkillSurge, but leaves the cooldown
     * entry in place.
     */
    public boolean hasClassSkillSurge(class_3222 player) {
        if (player == null || MCCompat.serverWorld(player) == null || !isClassSkillBranchClass(player)) {
            return false;
        }
        if (getNodeLevel(player, CLASS_SKILL_SURGE_NODE_ID) <= 0) {
            return false;
        }
        UUID uuid = player.method_5667();
        long now = MCCompat.serverWorld(player).method_75260();
        long until = classSkillSurgeUntil.getOrDefault(uuid, 0L);
        if (until <= now) {
            classSkillSurgeUntil.remove(uuid);
            return false;
        }
        return true;
    }

    /**
     * This is a direct set with no unlock check and no cost. The level is clamped to the node's
     * maximum, and class nodes also write their paired node. Dropping a node that owns a selection
     * or timer to 0 clears that selection or timer.
     */
    public void setNodeLevel(class_3222 player, int nodeId, int level) {
        if (player == null || nodeId < 0 || nodeId >= NODE_COUNT) {
            return;
        }
        int[] nodes = getOrCreateNodes(player);
        if (isClassNode(nodeId)) {
            setSharedClassNodeLevel(nodes, nodeId, level);
        } else {
            nodes[nodeId] = clamp(level, 0, getMaxLevelForNode(nodeId));
        }
        if (nodeId == CAPSTONE_NODE_ID && nodes[nodeId] <= 0) {
            capstoneSelections.remove(player.method_5667());
            capstoneSkillSurgeUntil.remove(player.method_5667());
        }
        if (nodeId == CLASS_SKILL_SURGE_NODE_ID && nodes[nodeId] <= 0) {
            classSkillSurgeUntil.remove(player.method_5667());
            classSkillSurgeCooldownUntil.remove(player.method_5667());
        }
        if (nodeId == CLASS_ATTACK_COMBO_STRIKES_NODE_ID && nodes[nodeId] <= 0) {
            classAttackCapstoneSelections.remove(player.method_5667());
        }
        if (nodeId == CLASS_SKILL_CAPSTONE_NODE_ID && nodes[nodeId] <= 0) {
            classSkillCapstoneSelections.remove(player.method_5667());
        }
        recalcTotalLevel(player);
        method_80();
    }

    /**
     * Order matters here. The unlock, maximum and class checks come first, then payment, then the
     * level change. Any failure before the increment leaves both levels and balances unchanged.
     */
    public boolean upgradeNode(class_3222 player, int nodeId) {
        if (player == null || nodeId < 0 || nodeId >= NODE_COUNT) {
            return false;
        }
        int[] nodes = getOrCreateNodes(player);
        int max = getMaxLevelForNode(nodeId);
        if (!isNodeUnlocked(nodes, nodeId) || nodes[nodeId] >= max) {
            return false;
        }
        if (isClassAttackNode(nodeId) && !isClassAttackBranchClass(player)) {
            return false;
        }
        if (isClassSkillNode(nodeId) && !isClassSkillBranchClass(player)) {
            return false;
        }
        // Class nodes (27 to 46) cost class points, PvE nodes (13 to 26 and 47) cost PvE points,
        // and nodes 0 to 12 cost PvP points.
        if (isClassNode(nodeId)) {
            if (!spendClassPoints(player, getUpgradeCostForNode(nodeId))) {
                return false;
            }
        } else if (isPveNode(nodeId)) {
            if (!spendPvePoints(player, getUpgradeCostForNode(nodeId))) {
                return false;
            }
        } else if (!spendPvpPoints(player, getUpgradeCostForNode(nodeId))) {
            return false;
        }
        if (isClassNode(nodeId)) {
            // Raising a class node also raises its paired node. For example, buying 28 sets 38 to
            // 1, so the same level counts in both class branches.
            setSharedClassNodeLevel(nodes, nodeId, nodes[nodeId] + 1);
        } else {
            nodes[nodeId] += 1;
        }
        if (nodeId == CAPSTONE_NODE_ID && nodes[nodeId] <= 0) {
            capstoneSelections.remove(player.method_5667());
            capstoneSkillSurgeUntil.remove(player.method_5667());
        }
        if (nodeId == CLASS_SKILL_SURGE_NODE_ID && nodes[nodeId] <= 0) {
            classSkillSurgeUntil.remove(player.method_5667());
            classSkillSurgeCooldownUntil.remove(player.method_5667());
        }
        recalcTotalLevel(player);
        method_80();
        return true;
    }

    /**
     * This clears levels, capstone choices, surge timers and commander levels. Point balances and
     * experience are not touched, and spent points are not returned.
     */
    public void resetNodes(class_3222 player) {
        if (player == null) {
            return;
        }
        nodeLevels.put(player.method_5667(), new int[NODE_COUNT]);
        totalLevels.put(player.method_5667(), 0);
        capstoneSelections.remove(player.method_5667());
        capstoneSkillSurgeUntil.remove(player.method_5667());
        classSkillSurgeUntil.remove(player.method_5667());
        classSkillSurgeCooldownUntil.remove(player.method_5667());
        classAttackCapstoneSelections.remove(player.method_5667());
        classSkillCapstoneSelections.remove(player.method_5667());
        commanderBonusLevels.remove(player.method_5667());
        method_80();
    }

    /**
     * Experience of 1000 with 0 points earned works like this: 1000 is at least 400, leaving 600
     * and 1 point; 600 is at least 540, leaving 60 and 2 points; 60 is less than 654, so the loop
     * stops. Each granted point goes through addPvpPoints and sends one message.
     */
    private void convertPvpExperienceToPoints(class_3222 player) {
        if (player == null) {
            return;
        }
        int experience = getPvpExperience(player);
        int earnedPoints = getPvpPointsEarnedFromExperience(player);
        while (experience >= getRequiredExperienceForPoint(earnedPoints + 1)) {
            experience -= getRequiredExperienceForPoint(earnedPoints + 1);
            earnedPoints += 1;
            addPvpPoints(player, 1);
            player.method_7353(class_2561.method_43471("message.heritage.talent.pvp_point"), false);
        }
        pvpExperience.put(player.method_5667(), Math.max(0, experience));
        pvpPointsEarnedFromExperience.put(player.method_5667(), Math.max(0, earnedPoints));
        ensurePlayerEntry(player);
        method_80();
    }

    /**
     * This is the PvE counterpart of convertPvpExperienceToPoints, with the same curve and its own
     * earned count, so PvE costs rise independently of PvP.
     */
    private void convertPveExperienceToPoints(class_3222 player) {
        if (player == null) {
            return;
        }
        int experience = getPveExperience(player);
        int earnedPoints = getPvePointsEarnedFromExperience(player);
        while (experience >= getRequiredExperienceForPoint(earnedPoints + 1)) {
            experience -= getRequiredExperienceForPoint(earnedPoints + 1);
            earnedPoints += 1;
            addPvePoints(player, 1);
            player.method_7353(class_2561.method_43471("message.heritage.talent.pve_point"), false);
        }
        pveExperience.put(player.method_5667(), Math.max(0, experience));
        pvePointsEarnedFromExperience.put(player.method_5667(), Math.max(0, earnedPoints));
        ensurePlayerEntry(player);
        method_80();
    }

    private void convertClassExperienceToPoints(class_3222 player) {
        if (player == null) {
            return;
        }
        float experience = getClassExperience(player);
        int earnedPoints = getClassPointsEarnedFromExperience(player);
        // The 0.0001 tolerance lets float totals such as 399.99995 reach a 400 cost after summing
        // fractional gains.
        while (experience + 0.0001F >= getRequiredExperienceForPoint(earnedPoints + 1)) {
            experience -= getRequiredExperienceForPoint(earnedPoints + 1);
            earnedPoints += 1;
            addClassPoints(player, 1);
            player.method_7353(class_2561.method_43471("message.heritage.talent.class_point"), false);
        }
        classExperience.put(player.method_5667(), Math.max(0.0F, experience));
        classPointsEarnedFromExperience.put(player.method_5667(), Math.max(0, earnedPoints));
        ensurePlayerEntry(player);
        method_80();
    }

    /**
     * Each cost is built from the one before it, so the loop runs pointNumber-1 times. A
     * pointNumber of 1 or less returns EXPERIENCE_BASE_COST directly.
     */
    private static int getRequiredExperienceForPoint(int pointNumber) {
        if (pointNumber <= 1) {
            return EXPERIENCE_BASE_COST;
        }
        int previous = EXPERIENCE_BASE_COST;
        for (int currentPoint = 2; currentPoint <= pointNumber; currentPoint++) {
            previous = EXPERIENCE_BASE_COST
                + (EXPERIENCE_LINEAR_STEP * (currentPoint - 1))
                + Math.round(previous * 0.1F);
        }
        return previous;
    }

    /**
     * getOrCreateNodes returns the live array, so callers outside this class get a copy they
     * cannot use to change the saved levels.
     */
    public int[] copyNodeLevels(class_3222 player) {
        int[] src = getOrCreateNodes(player);
        int[] copy = new int[NODE_COUNT];
        System.arraycopy(src, 0, copy, 0, NODE_COUNT);
        return copy;
    }

    public boolean hasAnyTalentActivated(class_3222 player) {
        return hasAtLeastTalentLevels(player, 1);
    }

    /**
     * sumNodes counts each class pair once, so a level bought in one class branch is not counted
     * twice here.
     */
    public boolean hasAtLeastTalentLevels(class_3222 player, int minimumLevels) {
        if (player == null) {
            return false;
        }
        return sumNodes(getOrCreateNodes(player)) >= Math.max(0, minimumLevels);
    }

    /**
     * The ranges are inclusive. PvP is 0 to 12 with the capstone, PvE is 13 to 26 without node 47,
     * and class is 27 to 46 across both paired halves.
     */
    public boolean hasAtLeastTalentLevelsInEveryBranch(class_3222 player, int minimumLevels) {
        if (player == null) {
            return false;
        }
        int[] nodes = getOrCreateNodes(player);
        int minimum = Math.max(0, minimumLevels);
        return sumNodes(nodes, 0, CAPSTONE_NODE_ID) >= minimum
            && sumNodes(nodes, FIRST_PVE_NODE_ID, LAST_PVE_NODE_ID) >= minimum
            && sumNodes(nodes, CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID, CLASS_SKILL_CAPSTONE_NODE_ID) >= minimum;
    }

    public boolean hasPvpFinalTalentActivated(class_3222 player) {
        return getNodeLevel(player, CAPSTONE_NODE_ID) > 0;
    }

    /**
     * Paired nodes share a level, so owning either class capstone sets both of these checks.
     */
    public boolean hasClassFinalTalentActivated(class_3222 player) {
        return getNodeLevel(player, CLASS_ATTACK_COMBO_STRIKES_NODE_ID) > 0
            || getNodeLevel(player, CLASS_SKILL_CAPSTONE_NODE_ID) > 0;
    }

    /**
     * These are the six PvE nodes that cost two points and need earlier nodes maxed.
     */
    public boolean hasAnyPveEdgeTalentActivated(class_3222 player) {
        return getNodeLevel(player, PVE_CHAIN_BREAK_NODE_ID) > 0
            || getNodeLevel(player, BONUS_FORTUNE_NODE_ID) > 0
            || getNodeLevel(player, BONUS_LOOTING_NODE_ID) > 0
            || getNodeLevel(player, CROP_HOE_HARVEST_NODE_ID) > 0
            || getNodeLevel(player, POTION_THREE_EFFECTS_NODE_ID) > 0
            || getNodeLevel(player, POTION_TIER_THREE_NODE_ID) > 0;
    }

    /**
     * All 48 slots are checked, including both halves of each class pair. Because the pairs share
     * a level, those halves pass or fail together.
     */
    public boolean hasAllTalentsMaxed(class_3222 player) {
        if (player == null) {
            return false;
        }
        int[] nodes = getOrCreateNodes(player);
        for (int nodeId = 0; nodeId < NODE_COUNT; nodeId++) {
            if (nodes[nodeId] < getMaxLevelForNode(nodeId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This sets every node to its maximum without charging points. It selects bonus 1 on all three
     * capstones and clears the surge timers so no earlier window carries over.
     */
    public void setAllTalentsMaxed(class_3222 player) {
        if (player == null) {
            return;
        }
        int[] nodes = getOrCreateNodes(player);
        for (int nodeId = 0; nodeId < NODE_COUNT; nodeId++) {
            nodes[nodeId] = getMaxLevelForNode(nodeId);
        }
        syncSharedClassBranchNodes(nodes);
        UUID uuid = player.method_5667();
        capstoneSelections.put(uuid, 1);
        classAttackCapstoneSelections.put(uuid, 1);
        classSkillCapstoneSelections.put(uuid, 1);
        capstoneSkillSurgeUntil.remove(uuid);
        classSkillSurgeUntil.remove(uuid);
        classSkillSurgeCooldownUntil.remove(uuid);
        recalcTotalLevel(player);
        ensurePlayerEntry(player);
        method_80();
    }

    /**
     * Every node change ends here, so totalLevels matches sumNodes after it.
     */
    private void recalcTotalLevel(class_3222 player) {
        int[] nodes = getOrCreateNodes(player);
        totalLevels.put(player.method_5667(), sumNodes(nodes));
    }

    /**
     * The pair merge runs on every access. Any array whose attack and skill halves differ, however
     * they got that way, is raised to the higher level before use.
     */
    private int[] getOrCreateNodes(class_3222 player) {
        int[] nodes = nodeLevels.computeIfAbsent(player.method_5667(), id -> new int[NODE_COUNT]);
        syncSharedClassBranchNodes(nodes);
        return nodes;
    }

    /**
     * This exists so that players who only have balances still get a nodeLevels key, which is what
     * makes writeNbt save them.
     */
    private void ensurePlayerEntry(class_3222 player) {
        if (player != null) {
            getOrCreateNodes(player);
        }
    }

    /**
     * For each attack id 27 to 36, this takes the higher level of it and its skill pair, clamped
     * to the smaller maximum, and writes it to both. For example, nodes[30]=2 and nodes[40]=0 both
     * become 2. Arrays shorter than NODE_COUNT are left alone.
     */
    private static void syncSharedClassBranchNodes(int[] nodes) {
        if (nodes == null || nodes.length < NODE_COUNT) {
            return;
        }
        for (int attackId = CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID; attackId <= CLASS_ATTACK_COMBO_STRIKES_NODE_ID; attackId++) {
            int skillId = getPairedClassNodeId(attackId);
            int max = Math.min(getMaxLevelForNode(attackId), getMaxLevelForNode(skillId));
            int shared = clamp(Math.max(nodes[attackId], nodes[skillId]), 0, max);
            nodes[attackId] = shared;
            nodes[skillId] = shared;
        }
    }

    /**
     * The mapping is by offset: 30 maps to 37+3 = 40, and 44 maps to 27+7 = 34. Ids outside 27 to
     * 46 map to themselves.
     */
    private static int getPairedClassNodeId(int nodeId) {
        if (nodeId >= CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID && nodeId <= CLASS_ATTACK_COMBO_STRIKES_NODE_ID) {
            return CLASS_SKILL_SKILL_DAMAGE_NODE_ID + (nodeId - CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID);
        }
        if (nodeId >= CLASS_SKILL_SKILL_DAMAGE_NODE_ID && nodeId <= CLASS_SKILL_CAPSTONE_NODE_ID) {
            return CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID + (nodeId - CLASS_SKILL_SKILL_DAMAGE_NODE_ID);
        }
        return nodeId;
    }

    /**
     * The level is clamped once for the given node and again for its pair, so neither slot can
     * exceed its own maximum.
     */
    private static void setSharedClassNodeLevel(int[] nodes, int nodeId, int level) {
        if (nodes == null || nodeId < 0 || nodeId >= NODE_COUNT) {
            return;
        }
        int clamped = clamp(level, 0, getMaxLevelForNode(nodeId));
        nodes[nodeId] = clamped;
        int pairedId = getPairedClassNodeId(nodeId);
        if (pairedId != nodeId && pairedId >= 0 && pairedId < NODE_COUNT) {
            nodes[pairedId] = clamp(clamped, 0, getMaxLevelForNode(pairedId));
        }
    }

    /**
     * This only says whether the prerequisites are met. upgradeNode still checks the maximum and
     * the cost separately. Ids outside the listed cases are never unlocked.
     */
    private static boolean isNodeUnlocked(int[] nodes, int nodeId) {
        return switch (nodeId) {
            case 0 -> true;
            // The red branch fans out from node 0. Node 5 needs both 3 and 4, while 8 and 9 both
            // hang off 5.
            case 1, 2 -> nodes[0] >= 1;
            case 3 -> nodes[1] >= 1;
            case 4 -> nodes[2] >= 1;
            case 5 -> nodes[3] >= 1 && nodes[4] >= 1;
            case 6 -> nodes[3] >= 1;
            case 7 -> nodes[4] >= 1;
            case 8, 9 -> nodes[5] >= 1;
            case 10 -> nodes[6] >= 1;
            case 11 -> nodes[7] >= 1;
            case CAPSTONE_NODE_ID -> hasRedCapstoneRequirements(nodes);
            case FIRST_PVE_NODE_ID -> true;
            case 14 -> nodes[13] >= 1;
            case PVE_EXPERIENCE_NODE_ID -> nodes[14] >= 1;
            case PVE_CHAIN_BREAK_NODE_ID -> hasPveTwoPointTalentRequirements(nodes, PVE_CHAIN_BREAK_NODE_ID);
            // Most PvE nodes need only node 15. The two-point nodes instead need their whole chain
            // maxed.
            case 16, 18 -> nodes[PVE_EXPERIENCE_NODE_ID] >= 1;
            case BONUS_FORTUNE_NODE_ID -> hasPveTwoPointTalentRequirements(nodes, BONUS_FORTUNE_NODE_ID);
            case MOB_EXPERIENCE_NODE_ID -> nodes[PVE_EXPERIENCE_NODE_ID] >= 1;
            case BONUS_LOOTING_NODE_ID -> hasPveTwoPointTalentRequirements(nodes, BONUS_LOOTING_NODE_ID);
            case BONE_MEAL_GROWTH_NODE_ID -> nodes[PVE_EXPERIENCE_NODE_ID] >= 1;
            case CROP_HOE_HARVEST_NODE_ID -> hasPveTwoPointTalentRequirements(nodes, CROP_HOE_HARVEST_NODE_ID);
            case POTION_DURATION_NODE_ID -> nodes[PVE_EXPERIENCE_NODE_ID] >= 1;
            case POTION_SPREAD_NODE_ID -> nodes[POTION_DURATION_NODE_ID] >= 1;
            case POTION_THREE_EFFECTS_NODE_ID -> hasPveTwoPointTalentRequirements(nodes, POTION_THREE_EFFECTS_NODE_ID);
            case CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID -> true;
            // The attack branch has the same shape as the skill branch below it: one root, two
            // children, and a middle node needing both children.
            case CLASS_ATTACK_ARMOR_NODE_ID, CLASS_ATTACK_HEALTH_NODE_ID -> nodes[CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID] >= 1;
            case CLASS_ATTACK_PRECISE_DAMAGE_NODE_ID -> nodes[CLASS_ATTACK_ARMOR_NODE_ID] >= 1;
            case CLASS_ATTACK_DRAW_SPEED_NODE_ID -> nodes[CLASS_ATTACK_HEALTH_NODE_ID] >= 1;
            case CLASS_ATTACK_WEAPON_SURGE_NODE_ID -> nodes[CLASS_ATTACK_ARMOR_NODE_ID] >= 1 && nodes[CLASS_ATTACK_HEALTH_NODE_ID] >= 1;
            case CLASS_ATTACK_SKILL_DAMAGE_NODE_ID -> nodes[CLASS_ATTACK_PRECISE_DAMAGE_NODE_ID] >= 1;
            case CLASS_ATTACK_DEBUFF_DAMAGE_NODE_ID -> nodes[CLASS_ATTACK_DRAW_SPEED_NODE_ID] >= 1;
            case CLASS_ATTACK_DEBUFF_DURATION_NODE_ID -> nodes[CLASS_ATTACK_WEAPON_SURGE_NODE_ID] >= 1;
            case CLASS_ATTACK_COMBO_STRIKES_NODE_ID -> hasClassBranchCapstoneRequirements(
                nodes,
                CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID,
                CLASS_ATTACK_COMBO_STRIKES_NODE_ID
            );
            case CLASS_SKILL_SKILL_DAMAGE_NODE_ID -> true;
            case CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID, CLASS_SKILL_HEALTH_NODE_ID -> nodes[CLASS_SKILL_SKILL_DAMAGE_NODE_ID] >= 1;
            case CLASS_SKILL_COOLDOWN_REDUCTION_NODE_ID -> nodes[CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID] >= 1;
            case CLASS_SKILL_WEAPON_DAMAGE_NODE_ID -> nodes[CLASS_SKILL_HEALTH_NODE_ID] >= 1;
            case CLASS_SKILL_SURGE_NODE_ID -> nodes[CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID] >= 1 && nodes[CLASS_SKILL_HEALTH_NODE_ID] >= 1;
            case CLASS_SKILL_SECOND_SKILL_DAMAGE_NODE_ID -> nodes[CLASS_SKILL_COOLDOWN_REDUCTION_NODE_ID] >= 1;
            case CLASS_SKILL_ARMOR_TOUGHNESS_NODE_ID -> nodes[CLASS_SKILL_WEAPON_DAMAGE_NODE_ID] >= 1;
            case CLASS_SKILL_MOVEMENT_SPEED_NODE_ID -> nodes[CLASS_SKILL_SURGE_NODE_ID] >= 1;
            case CLASS_SKILL_CAPSTONE_NODE_ID -> hasClassBranchCapstoneRequirements(
                nodes,
                CLASS_SKILL_SKILL_DAMAGE_NODE_ID,
                CLASS_SKILL_CAPSTONE_NODE_ID
            );
            case POTION_TIER_THREE_NODE_ID -> hasPveTwoPointTalentRequirements(nodes, POTION_TIER_THREE_NODE_ID);
            default -> false;
        };
    }

    /**
     * All twelve red nodes must be at least 1 and together reach 24 of their possible 36, for
     * example eight nodes at 3 and four at 0 would fail the first test.
     */
    private static boolean hasRedCapstoneRequirements(int[] nodes) {
        return allRedTalentsAtLeast(nodes, 1) && getTotalRedTalentLevels(nodes) >= 24;
    }

    private static boolean allRedTalentsAtLeast(int[] nodes, int minimumLevel) {
        for (int i = 0; i < RED_NODE_COUNT; i++) {
            if (nodes[i] < minimumLevel) {
                return false;
            }
        }
        return true;
    }

    private static int getTotalRedTalentLevels(int[] nodes) {
        int sum = 0;
        for (int i = 0; i < RED_NODE_COUNT; i++) {
            sum += nodes[i];
        }
        return sum;
    }

    /**
     * Each two-point node needs the shared chain 13, 14 and 15 maxed plus its own lead node. For
     * example, 19 needs 13, 14, 15 and 18 all at 3. Node 47 additionally needs 24, 25 and 26
     * maxed.
     */
    private static boolean hasPveTwoPointTalentRequirements(int[] nodes, int nodeId) {
        return switch (nodeId) {
            case PVE_CHAIN_BREAK_NODE_ID -> areNodesMaxed(nodes, FIRST_PVE_NODE_ID, 14, PVE_EXPERIENCE_NODE_ID, 16);
            case BONUS_FORTUNE_NODE_ID -> areNodesMaxed(nodes, FIRST_PVE_NODE_ID, 14, PVE_EXPERIENCE_NODE_ID, 18);
            case BONUS_LOOTING_NODE_ID -> areNodesMaxed(nodes, FIRST_PVE_NODE_ID, 14, PVE_EXPERIENCE_NODE_ID, MOB_EXPERIENCE_NODE_ID);
            case CROP_HOE_HARVEST_NODE_ID -> areNodesMaxed(nodes, FIRST_PVE_NODE_ID, 14, PVE_EXPERIENCE_NODE_ID, BONE_MEAL_GROWTH_NODE_ID);
            case POTION_THREE_EFFECTS_NODE_ID -> areNodesMaxed(nodes, FIRST_PVE_NODE_ID, 14, PVE_EXPERIENCE_NODE_ID, POTION_DURATION_NODE_ID, POTION_SPREAD_NODE_ID);
            case POTION_TIER_THREE_NODE_ID -> areNodesMaxed(nodes, FIRST_PVE_NODE_ID, 14, PVE_EXPERIENCE_NODE_ID, POTION_DURATION_NODE_ID, POTION_SPREAD_NODE_ID, POTION_THREE_EFFECTS_NODE_ID);
            default -> false;
        };
    }

    /**
     * An id outside the array counts as not maxed, so a bad id locks the node instead of throwing.
     */
    private static boolean areNodesMaxed(int[] nodes, int... nodeIds) {
        for (int nodeId : nodeIds) {
            if (nodeId < 0 || nodeId >= NODE_COUNT || nodes[nodeId] < getMaxLevelForNode(nodeId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both loops stop before the capstone id, so the capstone's own level never counts toward its
     * requirement.
     */
    private static boolean hasClassBranchCapstoneRequirements(int[] nodes, int firstNodeId, int capstoneNodeId) {
        return allClassBranchTalentsAtLeast(nodes, firstNodeId, capstoneNodeId, 1)
            && getClassBranchTotalLevel(nodes, firstNodeId, capstoneNodeId) >= CLASS_BRANCH_CAPSTONE_MIN_TOTAL_LEVEL;
    }

    private static boolean allClassBranchTalentsAtLeast(int[] nodes, int firstNodeId, int capstoneNodeId, int minimumLevel) {
        for (int nodeId = firstNodeId; nodeId < capstoneNodeId; nodeId++) {
            if (nodes[nodeId] < minimumLevel) {
                return false;
            }
        }
        return true;
    }

    private static int getClassBranchTotalLevel(int[] nodes, int firstNodeId, int capstoneNodeId) {
        int sum = 0;
        for (int nodeId = firstNodeId; nodeId < capstoneNodeId; nodeId++) {
            sum += nodes[nodeId];
        }
        return sum;
    }

    /**
     * Every id not listed, including out-of-range ids, gets DEFAULT_MAX_NODE_LEVEL. Changing a
     * maximum also changes the pair clamp in syncSharedClassBranchNodes and the maxed checks for
     * the two-point PvE nodes.
     */
    private static int getMaxLevelForNode(int nodeId) {
        return switch (nodeId) {
            case CLASS_ATTACK_ARMOR_NODE_ID,
                CLASS_ATTACK_HEALTH_NODE_ID,
                CLASS_ATTACK_SKILL_DAMAGE_NODE_ID,
                CLASS_ATTACK_DEBUFF_DAMAGE_NODE_ID,
                CLASS_ATTACK_DEBUFF_DURATION_NODE_ID,
                CLASS_ATTACK_COMBO_STRIKES_NODE_ID,
                CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID,
                CLASS_SKILL_HEALTH_NODE_ID,
                CLASS_SKILL_ARMOR_TOUGHNESS_NODE_ID,
                CLASS_SKILL_MOVEMENT_SPEED_NODE_ID,
                CLASS_SKILL_CAPSTONE_NODE_ID,
                CLASS_SKILL_SECOND_SKILL_DAMAGE_NODE_ID,
                CAPSTONE_NODE_ID -> 1;
            case PVE_CHAIN_BREAK_NODE_ID,
                BONUS_FORTUNE_NODE_ID,
                BONUS_LOOTING_NODE_ID,
                CROP_HOE_HARVEST_NODE_ID,
                POTION_SPREAD_NODE_ID,
                POTION_THREE_EFFECTS_NODE_ID,
                POTION_TIER_THREE_NODE_ID -> 1;
            default -> DEFAULT_MAX_NODE_LEVEL;
        };
    }

    /**
     * The three capstones and the six two-point PvE nodes cost 2. Every other node costs 1, in
     * whichever currency upgradeNode picks.
     */
    private static int getUpgradeCostForNode(int nodeId) {
        if (nodeId == CAPSTONE_NODE_ID
            || nodeId == CLASS_ATTACK_COMBO_STRIKES_NODE_ID
            || nodeId == CLASS_SKILL_CAPSTONE_NODE_ID) {
            return 2;
        }
        if (nodeId == PVE_CHAIN_BREAK_NODE_ID
            || nodeId == BONUS_FORTUNE_NODE_ID
            || nodeId == BONUS_LOOTING_NODE_ID
            || nodeId == CROP_HOE_HARVEST_NODE_ID
            || nodeId == POTION_THREE_EFFECTS_NODE_ID
            || nodeId == POTION_TIER_THREE_NODE_ID) {
            return 2;
        }
        return PVP_POINT_COST_PER_TALENT_LEVEL;
    }

    /**
     * Node 47 sits outside the 13 to 26 range but is paid in PvE points.
     */
    private static boolean isPveNode(int nodeId) {
        return (nodeId >= FIRST_PVE_NODE_ID && nodeId <= LAST_PVE_NODE_ID) || nodeId == POTION_TIER_THREE_NODE_ID;
    }

    private static boolean isClassAttackNode(int nodeId) {
        return nodeId >= CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID && nodeId <= CLASS_ATTACK_COMBO_STRIKES_NODE_ID;
    }

    private static boolean isClassSkillNode(int nodeId) {
        return nodeId >= CLASS_SKILL_SKILL_DAMAGE_NODE_ID && nodeId <= CLASS_SKILL_CAPSTONE_NODE_ID;
    }

    private static boolean isClassNode(int nodeId) {
        return isClassAttackNode(nodeId) || isClassSkillNode(nodeId);
    }

    private static boolean isClassBranchClass(class_3222 player) {
        return isClassAttackBranchClass(player) || isClassSkillBranchClass(player);
    }

    /**
     * Eligibility is decided only by the class id from RpgData matching one of three strings. With
     * no server it is false, which blocks class upgrades and selections.
     */
    private static boolean isClassAttackBranchClass(class_3222 player) {
        if (player == null || MCCompat.server(player) == null) {
            return false;
        }
        String classId = RpgData.get(player).getClassId();
        return "valkyrie".equals(classId)
            || "samurai".equals(classId)
            || "fox_rogue".equals(classId);
    }

    private static boolean isClassSkillBranchClass(class_3222 player) {
        if (player == null || MCCompat.server(player) == null) {
            return false;
        }
        String classId = RpgData.get(player).getClassId();
        return "exorcist".equals(classId)
            || "healer".equals(classId)
            || "archer".equals(classId);
    }

    /**
     * This looks up the state through get rather than using an instance, reading node 15. Levels
     * 1, 2 and 3 give about 3.33%, 6.67% and 10%; anything else gives 0.
     */
    private static float getTalentExperienceBonus(class_3222 player) {
        if (player == null || MCCompat.server(player) == null) {
            return 0.0F;
        }
        int level = get(MCCompat.server(player)).getNodeLevel(player, PVE_EXPERIENCE_NODE_ID);
        return switch (level) {
            case 1 -> 0.0333F;
            case 2 -> 0.0667F;
            case 3 -> 0.10F;
            default -> 0.0F;
        };
    }

    /**
     * Amount 20 at 0.0333 gives an extra of 0.666, which adds nothing and is stored. The next 20
     * gives 0.666+0.666 = 1.332, which returns 21 and keeps 0.332. A non-positive bonus returns
     * the amount unchanged and leaves the remainder alone.
     */
    private static int applyPercentGainWithRemainder(class_3222 player, int amount, float bonus, Map<UUID, Float> remainders) {
        if (player == null || amount <= 0 || bonus <= 0.0F) {
            return amount;
        }
        UUID uuid = player.method_5667();
        // Fractional bonus carries over per player until it adds up to a whole point.
        float extra = amount * bonus + remainders.getOrDefault(uuid, 0.0F);
        int wholeExtra = (int) Math.floor(extra);
        float remainder = extra - wholeExtra;
        // Float products such as 30*0.10 can land just above a whole number. Near-zero remainders
        // are dropped so these do not build up into phantom experience.
        if (remainder <= 0.0001F) {
            remainders.remove(uuid);
        } else {
            remainders.put(uuid, remainder);
        }
        return amount + Math.max(0, wholeExtra);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The result is always a new array of NODE_COUNT entries. Short input is padded with zeros,
     * long input is cut, each level is clamped, and class pairs are merged.
     */
    private static int[] normalizeNodes(int[] raw) {
        int[] nodes = new int[NODE_COUNT];
        if (raw == null) {
            return nodes;
        }
        int length = Math.min(raw.length, NODE_COUNT);
        for (int i = 0; i < length; i++) {
            nodes[i] = clamp(raw[i], 0, getMaxLevelForNode(i));
        }
        syncSharedClassBranchNodes(nodes);
        return nodes;
    }

    /**
     * Both bounds are inclusive and are clamped to the array, so a range past the end only sums
     * what exists.
     */
    private static int sumNodes(int[] nodes, int firstNode, int lastNode) {
        if (nodes == null) {
            return 0;
        }
        int sum = 0;
        int from = Math.max(0, firstNode);
        int to = Math.min(nodes.length - 1, lastNode);
        for (int i = from; i <= to; i++) {
            sum += nodes[i];
        }
        return sum;
    }

    private static int sumNodes(int[] nodes) {
        int sum = 0;
        if (nodes == null) {
            return 0;
        }
        // Paired attack/skill class nodes share one level, so each pair is counted once.
        for (int i = 0; i < Math.min(nodes.length, NODE_COUNT); i++) {
            if (i >= CLASS_SKILL_SKILL_DAMAGE_NODE_ID && i <= CLASS_SKILL_CAPSTONE_NODE_ID) {
                continue;
            }
            if (i >= CLASS_ATTACK_WEAPON_DAMAGE_NODE_ID && i <= CLASS_ATTACK_COMBO_STRIKES_NODE_ID) {
                int pairedId = getPairedClassNodeId(i);
                int pairedLevel = pairedId >= 0 && pairedId < nodes.length ? nodes[pairedId] : 0;
                // With nodes[27]=2 and nodes[37]=3, this adds 3 once. The higher level covers
                // arrays that have not yet been merged.
                sum += Math.max(0, Math.max(nodes[i], pairedLevel));
            } else {
                sum += Math.max(0, nodes[i]);
            }
        }
        return sum;
    }
}
