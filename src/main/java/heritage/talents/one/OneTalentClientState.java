/*
 * Holds a static copy of talent data: levels for 48 nodes, a total level, three capstone choices,
 * and point, experience and threshold counters for three tracks. The setAll overloads are the bulk
 * load path. They reset everything, copy clamped node levels, then apply the capstone choices,
 * which depend on the node levels just written, and then the counters. setNodeLevel and
 * upgradeNode recompute the total as the sum of node levels, whereas setAll and setLevel store the
 * total they are given. Counters read and write as at least 0, and thresholds as at least 1.
 */
package heritage.talents.one;

public final class OneTalentClientState {

	/**
	 * Bounds LEVELS and every node id check; ids outside 0..47 read as 0 and writes to them are
	 * ignored.
	 */
	private static final int NODE_COUNT = 48;
	/**
	 * Default cap per node; the ids listed in getMaxLevelForNode cap at 1 instead.
	 */
	private static final int MAX_LEVEL = 3;
	private static final int CAPSTONE_NODE_ID = 12;

	private static final int PVE_CHAIN_BREAK_NODE_ID = 17;
    private static final int BONUS_FORTUNE_NODE_ID = 19;
    private static final int BONUS_LOOTING_NODE_ID = 21;
    private static final int CROP_HOE_HARVEST_NODE_ID = 23;

	private static final int POTION_DURATION_NODE_ID = 24;
	private static final int POTION_SPREAD_NODE_ID = 25;
	private static final int POTION_THREE_EFFECTS_NODE_ID = 26;
	private static final int POTION_TIER_THREE_NODE_ID = 47;

	// Class attack and class skill nodes.
	private static final int CLASS_ATTACK_ARMOR_NODE_ID = 28;
	private static final int CLASS_ATTACK_HEALTH_NODE_ID = 29;
	private static final int CLASS_ATTACK_SKILL_DAMAGE_NODE_ID = 33;
	private static final int CLASS_ATTACK_DEBUFF_DAMAGE_NODE_ID = 34;
	private static final int CLASS_ATTACK_DEBUFF_DURATION_NODE_ID = 35;
	private static final int CLASS_ATTACK_COMBO_STRIKES_NODE_ID = 36;
	private static final int CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID = 38;
	private static final int CLASS_SKILL_HEALTH_NODE_ID = 39;
	private static final int CLASS_SKILL_ARMOR_TOUGHNESS_NODE_ID = 44;
	private static final int CLASS_SKILL_MOVEMENT_SPEED_NODE_ID = 45;
	private static final int CLASS_SKILL_SECOND_SKILL_DAMAGE_NODE_ID = 43;
	private static final int CLASS_SKILL_CAPSTONE_NODE_ID = 46;

	/**
	 * Indexed by node id; each entry stays within 0 and that node's cap.
	 */
	private static final int[] LEVELS = new int[NODE_COUNT];

	/**
	 * Either stored directly by setLevel and setAll, or recomputed as the sum of LEVELS after
	 * single-node changes, so it can differ from that sum.
	 */
	private static int syncedTotalLevel = 0;
	private static int selectedCapstoneBonus = 0;
	private static int selectedClassAttackCapstoneBonus = 0;
	private static int selectedClassSkillCapstoneBonus = 0;

	private static int pvpPoints = 0;
	private static int pvpExperience = 0;
	/**
	 * 400 is also the default used by resetAll and by the shorter setAll overloads.
	 */
	private static int nextPvpPointExperience = 400;

	private static int pvePoints = 0;
	private static int pveExperience = 0;
	private static int nextPvePointExperience = 400;

	private static int classPoints = 0;
	private static float classExperience = 0.0F;
	private static int nextClassPointExperience = 400;

	private OneTalentClientState() {
	}

	public static int getLevel() {
		return Math.max(0, syncedTotalLevel);
	}

	/**
	 * Wipes all state and then writes the level twice: the total, only floored at 0, and node 0,
	 * clamped to 3. Example: setLevel(5) gives total 5 and LEVELS[0] 3.
	 */
	public static void setLevel(int level) {
		resetAll();
		syncedTotalLevel = Math.max(0, level);
		LEVELS[0] = clamp(level, 0, MAX_LEVEL);
	}

	public static int getNodeLevel(int nodeId) {
		if (nodeId < 0 || nodeId >= NODE_COUNT)
			return 0;

		return LEVELS[nodeId];
	}

	public static void setNodeLevel(int nodeId, int level) {
		if (nodeId < 0 || nodeId >= NODE_COUNT)
			return;

		// Example: node 12 set to 5 stores 1, while node 0 set to 5 stores 3.
		LEVELS[nodeId] = clamp(level, 0, getMaxLevelForNode(nodeId));
		recalcSyncedTotalLevelFromNodes();
	}

	/**
	 * Returns false without change at the node's cap, so repeated calls stop at 1 or 3.
	 */
	public static boolean upgradeNode(int nodeId) {
		if (nodeId < 0 || nodeId >= NODE_COUNT)
			return false;

		int max = getMaxLevelForNode(nodeId);
		if (LEVELS[nodeId] >= max)
			return false;

		LEVELS[nodeId]++;
		recalcSyncedTotalLevelFromNodes();
		return true;
	}

	public static int getSelectedCapstoneBonus() {
		// The stored choice is hidden, not cleared, when node 12 later drops to 0 through
		// setNodeLevel.
		if (getNodeLevel(CAPSTONE_NODE_ID) <= 0)
			return 0;

		return selectedCapstoneBonus;
	}

	public static void setSelectedCapstoneBonus(int bonusId) {
		if (getNodeLevel(CAPSTONE_NODE_ID) <= 0) {
			selectedCapstoneBonus = 0;
			return;
		}

		// Main capstone choices range 0..3, while the class attack and class skill choices range
		// 0..2.
		selectedCapstoneBonus = Math.max(0, Math.min(3, bonusId));
	}

	public static int getSelectedClassAttackCapstoneBonus() {
		if (getNodeLevel(CLASS_ATTACK_COMBO_STRIKES_NODE_ID) <= 0)
			return 0;

		return selectedClassAttackCapstoneBonus;
	}

	/**
	 * Tied to node 36 being unlocked; while it is locked the choice is forced to 0.
	 */
	public static void setSelectedClassAttackCapstoneBonus(int bonusId) {
		if (getNodeLevel(CLASS_ATTACK_COMBO_STRIKES_NODE_ID) <= 0) {
			selectedClassAttackCapstoneBonus = 0;
			return;
		}

		selectedClassAttackCapstoneBonus = Math.max(0, Math.min(2, bonusId));
	}

	public static int getSelectedClassSkillCapstoneBonus() {
		if (getNodeLevel(CLASS_SKILL_CAPSTONE_NODE_ID) <= 0)
			return 0;

		return selectedClassSkillCapstoneBonus;
	}

	public static void setSelectedClassSkillCapstoneBonus(int bonusId) {
		if (getNodeLevel(CLASS_SKILL_CAPSTONE_NODE_ID) <= 0) {
			selectedClassSkillCapstoneBonus = 0;
			return;
		}

		selectedClassSkillCapstoneBonus = Math.max(0, Math.min(2, bonusId));
	}

	public static int getPvpPoints() {
		return Math.max(0, pvpPoints);
	}

	public static void setPvpPoints(int value) {
		pvpPoints = Math.max(0, value);
	}

	public static int getPvpExperience() {
		return Math.max(0, pvpExperience);
	}

	public static void setPvpExperience(int value) {
		pvpExperience = Math.max(0, value);
	}

	public static int getNextPvpPointExperience() {
		return Math.max(1, nextPvpPointExperience);
	}

	public static void setNextPvpPointExperience(int value) {
		nextPvpPointExperience = Math.max(1, value);
	}

	public static int getPvePoints() {
		return Math.max(0, pvePoints);
	}

	public static void setPvePoints(int value) {
		pvePoints = Math.max(0, value);
	}

	public static int getPveExperience() {
		return Math.max(0, pveExperience);
	}

	public static void setPveExperience(int value) {
		pveExperience = Math.max(0, value);
	}

	public static int getNextPvePointExperience() {
		return Math.max(1, nextPvePointExperience);
	}

	public static void setNextPvePointExperience(int value) {
		nextPvePointExperience = Math.max(1, value);
	}

	public static int getClassPoints() {
		return Math.max(0, classPoints);
	}

	public static void setClassPoints(int value) {
		classPoints = Math.max(0, value);
	}

	public static float getClassExperience() {
		return Math.max(0.0F, classExperience);
	}

	public static void setClassExperience(float value) {
		classExperience = Math.max(0.0F, value);
	}

	public static int getNextClassPointExperience() {
		return Math.max(1, nextClassPointExperience);
	}

	public static void setNextClassPointExperience(int value) {
		nextClassPointExperience = Math.max(1, value);
	}

	/**
	 * Short form: both class capstone choices, PvE and class counters are 0, and both thresholds
	 * are 400.
	 */
	public static void setAll(
			int totalLevel,
			int[] levels,
			int capstoneBonus,
			int newPvpPoints,
			int newPvpExperience,
			int newNextPvpPointExperience
	) {
		setAll(
				totalLevel,
				levels,
				capstoneBonus,
				0,
				0,
				newPvpPoints,
				newPvpExperience,
				newNextPvpPointExperience,
				0,
				0,
				400,
				0,
				0.0F,
				400
		);
	}

	/**
	 * Passes classSkillCapstoneBonus into both the class attack and the class skill capstone
	 * slots; class experience becomes 0 and its threshold 400.
	 */
	public static void setAll(
			int totalLevel,
			int[] levels,
			int capstoneBonus,
			int classSkillCapstoneBonus,
			int newPvpPoints,
			int newPvpExperience,
			int newNextPvpPointExperience,
			int newPvePoints,
			int newPveExperience,
			int newNextPvePointExperience,
			int newClassPoints
	) {
		setAll(
				totalLevel,
				levels,
				capstoneBonus,
				classSkillCapstoneBonus,
				classSkillCapstoneBonus,
				newPvpPoints,
				newPvpExperience,
				newNextPvpPointExperience,
				newPvePoints,
				newPveExperience,
				newNextPvePointExperience,
				newClassPoints,
				0.0F,
				400
		);
	}

	public static void setAll(
			int totalLevel,
			int[] levels,
			int capstoneBonus,
			int classAttackCapstoneBonus,
			int classSkillCapstoneBonus,
			int newPvpPoints,
			int newPvpExperience,
			int newNextPvpPointExperience,
			int newPvePoints,
			int newPveExperience,
			int newNextPvePointExperience,
			int newClassPoints,
			float newClassExperience,
			int newNextClassPointExperience
	) {
		// Resetting first means nodes beyond a short levels array, and every node when levels is
		// null, end at 0.
		resetAll();

		// Stored as given and not recomputed from levels.
		syncedTotalLevel = Math.max(0, totalLevel);

		if (levels != null) {
			// Entries past index 47 are ignored.
			int limit = Math.min(levels.length, NODE_COUNT);
			for (int i = 0; i < limit; i++) {
				LEVELS[i] = clamp(levels[i], 0, getMaxLevelForNode(i));
			}
		}

		// These must run after the level copy, because each setter zeroes its choice when its node
		// is still at level 0.
		setSelectedCapstoneBonus(capstoneBonus);
		setSelectedClassAttackCapstoneBonus(classAttackCapstoneBonus);
		setSelectedClassSkillCapstoneBonus(classSkillCapstoneBonus);

		setPvpPoints(newPvpPoints);
		setPvpExperience(newPvpExperience);
		setNextPvpPointExperience(newNextPvpPointExperience);

		setPvePoints(newPvePoints);
		setPveExperience(newPveExperience);
		setNextPvePointExperience(newNextPvePointExperience);

		setClassPoints(newClassPoints);
		setClassExperience(newClassExperience);
		setNextClassPointExperience(newNextClassPointExperience);
	}

	/**
	 * Restores defaults: all levels, choices and counters 0, and all three thresholds 400.
	 */
	public static void resetAll() {
		for (int i = 0; i < NODE_COUNT; i++) {
			LEVELS[i] = 0;
		}

		syncedTotalLevel = 0;
		selectedCapstoneBonus = 0;
		selectedClassAttackCapstoneBonus = 0;
		selectedClassSkillCapstoneBonus = 0;

		pvpPoints = 0;
		pvpExperience = 0;
		nextPvpPointExperience = 400;

		pvePoints = 0;
		pveExperience = 0;
		nextPvePointExperience = 400;

		classPoints = 0;
		classExperience = 0.0F;
		nextClassPointExperience = 400;
	}

	/**
	 * Example: node 0 at 3 and node 12 at 1 give a total of 4.
	 */
	private static void recalcSyncedTotalLevelFromNodes() {
		int sum = 0;

		for (int level : LEVELS) {
			sum += level;
		}

		syncedTotalLevel = Math.max(0, sum);
	}

	/**
	 * The 20 listed ids cap at 1 and every other id caps at 3; node 24 is not listed, so it caps
	 * at 3.
	 */
	private static int getMaxLevelForNode(int nodeId) {
		return nodeId == CLASS_ATTACK_ARMOR_NODE_ID
				|| nodeId == CLASS_ATTACK_HEALTH_NODE_ID
				|| nodeId == CLASS_ATTACK_SKILL_DAMAGE_NODE_ID
				|| nodeId == CLASS_ATTACK_DEBUFF_DAMAGE_NODE_ID
				|| nodeId == CLASS_ATTACK_DEBUFF_DURATION_NODE_ID
				|| nodeId == CLASS_ATTACK_COMBO_STRIKES_NODE_ID
				|| nodeId == CLASS_SKILL_WEAPON_DAMAGE_FLAT_NODE_ID
				|| nodeId == CLASS_SKILL_HEALTH_NODE_ID
				|| nodeId == CLASS_SKILL_ARMOR_TOUGHNESS_NODE_ID
				|| nodeId == CLASS_SKILL_MOVEMENT_SPEED_NODE_ID
				|| nodeId == CLASS_SKILL_CAPSTONE_NODE_ID
				|| nodeId == CLASS_SKILL_SECOND_SKILL_DAMAGE_NODE_ID
				|| nodeId == CAPSTONE_NODE_ID
				|| nodeId == PVE_CHAIN_BREAK_NODE_ID
				|| nodeId == BONUS_FORTUNE_NODE_ID
				|| nodeId == BONUS_LOOTING_NODE_ID
				|| nodeId == CROP_HOE_HARVEST_NODE_ID
				|| nodeId == POTION_SPREAD_NODE_ID
				|| nodeId == POTION_THREE_EFFECTS_NODE_ID
				|| nodeId == POTION_TIER_THREE_NODE_ID
				? 1
				: MAX_LEVEL;
	}

	/**
	 * Example: clamp(-2, 0, 3) gives 0, and clamp(7, 0, 1) gives 1.
	 */
	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
