/*
 * Every player's PlayerRpgData comes from the RpgWorldState of one server world, so all callers
 * read and change the same record. The remaining helpers change that record, call markDirty so the
 * world state is flagged, and push it to the client as an RpgSyncPayload. getAbilityIdForSlot and
 * getSlotForAbilityId translate between each class's string ability ids and slots 1 to 4. Shard
 * and scepter upgrades are linked: setting a class upgrade also sets the matching Aghanim consumed
 * flag, and the readers and sync treat either flag as unlocked. Only setClass and initIfUnset also
 * sync; the upgrade setters only mark dirty.
 */
package heritage.rpg;

import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.data.RpgWorldState;
import heritage.rpg.net.RpgSyncPayload;
import heritage.talents.one.ClassExperienceUtil;
import heritage.talents.one.ClassSkillTalentHooks;
import heritage.util.MCCompat;

import java.util.HashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Glue layer for RPG systems.
 *
 * <p>Responsibilities:</p>
 * <ul>
 *   <li>Fetch (and create) per-player {@link PlayerRpgData} (server-side authoritative)</li>
 *   <li>Read/update Aghanim unlock flags</li>
 *   <li>Send network sync packets</li>
 * </ul>
 */
public final class RpgData {

    // ------------------------------------------------------------
    // Ability IDs
    // ------------------------------------------------------------

    public static final String A1_CONE_SLASH = "heritage:valkyrie_cone_slash";
    public static final String A2_COUNTER = "heritage:valkyrie_counter";
    public static final String A3_MIGHT = "heritage:valkyrie_might";
    public static final String A4_BLESSING = "heritage:valkyrie_blessing";

    public static final String E1_PURIFYING_FLAME = "heritage:exorcist_purifying_flame";
    public static final String E2_MAGIC_MARK = "heritage:exorcist_magic_mark";
    public static final String E3_SANCTIFIED_FLAME = "heritage:exorcist_sanctified_flame";
    public static final String E4_CLEANSING_WAVE = "heritage:exorcist_cleansing_wave";

    // ------------------------------------------------------------
    // Class IDs
    // ------------------------------------------------------------

    public static final String CLASS_NONE = "none";
    /**
     * These ids are compared with equals against data.getClassId() in the slot lookup and in the
     * Aghanim mirroring, so a stored class id must match one exactly to get abilities or mirrored
     * upgrades.
     */
    public static final String CLASS_VALKYRIE = "valkyrie";
    public static final String CLASS_EXORCIST = "exorcist";
    public static final String CLASS_ARCHER = "archer";
    public static final String CLASS_HEALER = "healer";
    public static final String CLASS_SAMURAI = "samurai";
    public static final String CLASS_FOX_ROGUE = "fox_rogue";

    private RpgData() {}

    /**
     * Picks the world whose RpgWorldState holds the records: the world returned by the server's
     * method_30002 when MCCompat finds a server, otherwise the player's own world from
     * MCCompat.serverWorld. get and markDirty both go through here, so they reach the same state.
     */
    private static class_3218 overworld(net.minecraft.class_3222 player) {
        MinecraftServer server = MCCompat.server(player);
        if (server == null) {
            return MCCompat.serverWorld(player);
        }
        return server.method_30002();
    }

    /**
     * The record comes from getOrCreate with the key from method_5667, so a first-time player
     * needs no separate setup before use.
     */
    public static PlayerRpgData get(net.minecraft.class_3222 player) {
        class_3218 overworld = overworld(player);
        return RpgWorldState.get(overworld).getOrCreate(player.method_5667());
    }

    /**
     * Flags the whole RpgWorldState rather than one record; code that changes a record obtained
     * from get calls this afterwards, as the upgrade setters, setClass and initIfUnset do.
     */
    public static void markDirty(net.minecraft.class_3222 player) {
        class_3218 overworld = overworld(player);
        RpgWorldState.get(overworld).method_80();
    }

    /**
     * Returns without effect for a null player or a null or empty abilityId. Otherwise it stores
     * the cooldown, fires the talent skill-used hook only for a positive cooldown, so a 0 cooldown
     * is stored but skips the hook, and then passes cooldownTicks and skillLevel to the class
     * experience grant. It does not call markDirty or sync itself.
     */
    public static void setCooldownAndGrantClassExperience(net.minecraft.class_3222 player, String abilityId, int cooldownTicks, int skillLevel) {
        if (player == null || abilityId == null || abilityId.isEmpty()) {
            return;
        }

        PlayerRpgData data = get(player);
        data.setCooldown(abilityId, cooldownTicks);
        if (cooldownTicks > 0) {
            ClassSkillTalentHooks.onSkillUsed(player);
        }
        ClassExperienceUtil.grantSkillActivation(player, cooldownTicks, skillLevel);
    }

    /**
     * Sends the current authoritative RPG state to the client.
     */
    public static void sync(net.minecraft.class_3222 player) {
        PlayerRpgData data = get(player);

        // Keep upgrade flags consistent with Aghanim consumption.
        boolean scepter = data.isAghanimScepterConsumed() || data.isConeSlashUpgradeUnlocked() || data.isExorcistScepterUnlocked();
        // Each sent flag combines the Aghanim flag with both classes' flags, so the client gets
        // one value whatever the class; for example a player with only the counter upgrade set
        // sends shard as true.
        boolean shard = data.isAghanimShardConsumed() || data.isCounterUpgradeUnlocked() || data.isExorcistShardUnlocked();

        // Ranks and cooldowns are copied into new HashMap instances, so changes to the record's
        // maps after this call do not reach the payload.
        RpgSyncPayload payload = new RpgSyncPayload(
                data.getClassId(),
                new HashMap<>(data.getAllRanks()),
                new HashMap<>(data.getAllCooldowns()),
                scepter,
                shard
        );

        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player, payload);
    }


    // ------------------------------------------------------------
    // Upgrade helpers
    // ------------------------------------------------------------

    public static boolean isConeSlashUpgradeUnlocked(net.minecraft.class_3222 player) {
        PlayerRpgData data = get(player);
        // Either flag unlocks, so clearing the class flag alone does not lock the upgrade again
        // once the scepter was consumed.
        return data.isAghanimScepterConsumed() || data.isConeSlashUpgradeUnlocked();
    }

    /** Valkyrie A1 aliases. */
    public static void setConeSlashUpgradeUnlocked(net.minecraft.class_3222 player, boolean unlocked) {
        PlayerRpgData data = get(player);
        data.setConeSlashUpgradeUnlocked(unlocked);
        // Passing false clears only the class flag and leaves the Aghanim scepter flag as it was,
        // so isConeSlashUpgradeUnlocked still returns true if the scepter was consumed earlier.
        if (unlocked) data.setAghanimScepterConsumed(true);
        markDirty(player);
    }

    public static boolean isCounterUpgradeUnlocked(net.minecraft.class_3222 player) {
        PlayerRpgData data = get(player);
        return data.isAghanimShardConsumed() || data.isCounterUpgradeUnlocked();
    }

    public static void setCounterUpgradeUnlocked(net.minecraft.class_3222 player, boolean unlocked) {
        PlayerRpgData data = get(player);
        data.setCounterUpgradeUnlocked(unlocked);
        // Same linkage as the cone slash setter, tied to the shard flag instead of the scepter
        // flag.
        if (unlocked) data.setAghanimShardConsumed(true);
        markDirty(player);
    }

    /** Exorcist upgrade aliases default to the Aghanim flags (global upgrades). */
    public static boolean isExorcistShardUnlocked(net.minecraft.class_3222 player) {
        PlayerRpgData data = get(player);
        return data.isAghanimShardConsumed() || data.isExorcistShardUnlocked();
    }

    public static void setExorcistShardUnlocked(net.minecraft.class_3222 player, boolean unlocked) {
        PlayerRpgData data = get(player);
        data.setExorcistShardUnlocked(unlocked);
        // Unlocking the exorcist shard also sets the shared shard flag, which the counter upgrade
        // reader accepts too.
        if (unlocked) data.setAghanimShardConsumed(true);
        markDirty(player);
    }

    public static boolean isExorcistScepterUnlocked(net.minecraft.class_3222 player) {
        PlayerRpgData data = get(player);
        return data.isAghanimScepterConsumed() || data.isExorcistScepterUnlocked();
    }

    public static void setExorcistScepterUnlocked(net.minecraft.class_3222 player, boolean unlocked) {
        PlayerRpgData data = get(player);
        data.setExorcistScepterUnlocked(unlocked);
        if (unlocked) data.setAghanimScepterConsumed(true);
        markDirty(player);
    }

    // ------------------------------------------------------------
    // Slot mapping (authoritative)
    // ------------------------------------------------------------

    /**
     * Returns the ability id for a slot for a given class.
     * Slots are 1..4.
     */
    public static String getAbilityIdForSlot(String classId, int slot) {
        // Unknown class ids, including CLASS_NONE and null, and slots outside 1..4 give an empty
        // string, never null.
        if (CLASS_EXORCIST.equals(classId)) {
            return switch (slot) {
                case 1 -> E1_PURIFYING_FLAME;
                case 2 -> E2_MAGIC_MARK;
                case 3 -> E3_SANCTIFIED_FLAME;
                case 4 -> E4_CLEANSING_WAVE;
                default -> "";
            };
        }

        if (CLASS_VALKYRIE.equals(classId)) {
            return switch (slot) {
                case 1 -> A1_CONE_SLASH;
                case 2 -> A2_COUNTER;
                case 3 -> A3_MIGHT;
                case 4 -> A4_BLESSING;
                default -> "";
            };
        }


        if (CLASS_ARCHER.equals(classId)) {
            return switch (slot) {
                case 1 -> "heritage:archer_marked_zone";
                case 2 -> "heritage:archer_afterhit_arrows";
                case 3 -> "heritage:archer_skill_damage";
                case 4 -> "heritage:archer_phantom_veil";
                default -> "";
            };
        }


        if (CLASS_HEALER.equals(classId)) {
            return switch (slot) {
                case 1 -> "heritage:healer_restoration_ray";
                case 2 -> "heritage:healer_holy_blades";
                case 3 -> "heritage:healer_life_aura";
                case 4 -> "heritage:healer_shadow";
                default -> "";
            };
        }


        if (CLASS_FOX_ROGUE.equals(classId)) {
            return switch (slot) {
                case 1 -> "heritage:fox_rogue_trickster_pounce";
                case 2 -> "heritage:fox_rogue_numbing_strike";
                case 3 -> "heritage:fox_rogue_opportunist";
                case 4 -> "heritage:fox_rogue_placeholder_4";
                default -> "";
            };
        }

        if (CLASS_SAMURAI.equals(classId)) {
            return switch (slot) {
                // Slot 4 returns SamuraiClass.A4_DAGGER_THROW; SamuraiClass.LEGACY_A4_SMOKE is
                // never returned here, although the reverse lookup accepts it.
                case 1 -> SamuraiClass.A1_ECHO_STRIKES;
                case 2 -> SamuraiClass.A2_CRITICAL_MARK;
                case 3 -> SamuraiClass.A3_BLADE_DISCIPLINE;
                case 4 -> SamuraiClass.A4_DAGGER_THROW;
                default -> "";
            };
        }

        return "";
    }

    public static int getSlotForAbilityId(String abilityId) {
        // Null, empty and unlisted ids give 0, which lies outside the 1..4 slot range.
        if (abilityId == null || abilityId.isEmpty()) return 0;

        // Every label is a compile-time String constant, as a switch requires;
        // SamuraiClass.A4_SMOKE must not be added, because it equals A4_DAGGER_THROW and would be
        // a duplicate label.
        return switch (abilityId) {
            case A1_CONE_SLASH, E1_PURIFYING_FLAME, "heritage:archer_marked_zone",
                 "heritage:healer_restoration_ray", SamuraiClass.A1_ECHO_STRIKES,
                 "heritage:fox_rogue_trickster_pounce"
                    -> 1;
            case A2_COUNTER, E2_MAGIC_MARK, "heritage:archer_afterhit_arrows",
                 "heritage:healer_holy_blades", SamuraiClass.A2_CRITICAL_MARK,
                 "heritage:fox_rogue_numbing_strike"
                    -> 2;
            case A3_MIGHT, E3_SANCTIFIED_FLAME, "heritage:archer_skill_damage",
                 "heritage:healer_life_aura", SamuraiClass.A3_BLADE_DISCIPLINE,
                 "heritage:fox_rogue_opportunist"
                    -> 3;
            case A4_BLESSING, E4_CLEANSING_WAVE, "heritage:archer_phantom_veil",
                 "heritage:healer_shadow", SamuraiClass.A4_DAGGER_THROW,
                 SamuraiClass.LEGACY_A4_SMOKE, "heritage:fox_rogue_placeholder_4" -> 4;
            default -> 0;
        };
    }

    // ------------------------------------------------------------
    // Class selection
    // ------------------------------------------------------------

    /**
     * Aghanim unlocks are global across the whole RPG progression.
     */
    private static void applyGlobalAghanimsForCurrentClass(PlayerRpgData data) {

        // If any upgrade is already unlocked, treat Aghanim as consumed.
        if (data.isExorcistShardUnlocked() || data.isCounterUpgradeUnlocked()) data.setAghanimShardConsumed(true);
        // Flags are only ever set to true here, never cleared. The first two lines raise the
        // Aghanim flags from the class flags of either class. The branch below then copies them
        // onto the current class's own flags, so an upgrade earned under one class carries over
        // after a class change.
        if (data.isExorcistScepterUnlocked() || data.isConeSlashUpgradeUnlocked()) data.setAghanimScepterConsumed(true);

        // Mirror consumption -> class upgrades (exorcist, valkyrie, archer, samurai).
        if (CLASS_EXORCIST.equals(data.getClassId())) {
            if (data.isAghanimShardConsumed()) data.setExorcistShardUnlocked(true);
            if (data.isAghanimScepterConsumed()) data.setExorcistScepterUnlocked(true);
        } else if (CLASS_VALKYRIE.equals(data.getClassId())
                || CLASS_ARCHER.equals(data.getClassId())
                || CLASS_SAMURAI.equals(data.getClassId())) {
            // Example: an exorcist with the shard unlocked switches to archer; the first step
            // marks the shard consumed and this line then sets the counter upgrade. Healer, fox
            // rogue and unknown classes get only the Aghanim flags.
            if (data.isAghanimShardConsumed()) data.setCounterUpgradeUnlocked(true);
            if (data.isAghanimScepterConsumed()) data.setConeSlashUpgradeUnlocked(true);
        }
    }

    /**
     * Sets the player's class and initializes ranks to 1 if currently 0.
     */
    public static void setClass(net.minecraft.class_3222 player, String classId) {
        PlayerRpgData data = get(player);

        // The id is stored as given without checking it against the CLASS_ constants.
        data.setClassId(classId);

        // Ranks above 0 are kept across a class change; only zero or negative ranks become 1.
        if (data.getSlotRank(1) <= 0) data.setSlotRank(1, 1);
        if (data.getSlotRank(2) <= 0) data.setSlotRank(2, 1);
        if (data.getSlotRank(3) <= 0) data.setSlotRank(3, 1);
        if (data.getSlotRank(4) <= 0) data.setSlotRank(4, 1);

        // Must run after setClassId, because it branches on the newly stored class id.
        applyGlobalAghanimsForCurrentClass(data);

        markDirty(player);
        // sync reads the record again through get, so the client receives the ranks and mirrored
        // flags set just above.
        sync(player);
    }

    /**
     * While no class is chosen, ensures every slot rank is at least 1.
     */
    public static void initIfUnset(net.minecraft.class_3222 player) {
        PlayerRpgData data = get(player);

        // Any class other than CLASS_NONE, including a null id, returns here without marking dirty
        // or syncing.
        if (!CLASS_NONE.equals(data.getClassId())) return;

        if (data.getSlotRank(1) <= 0) data.setSlotRank(1, 1);
        if (data.getSlotRank(2) <= 0) data.setSlotRank(2, 1);
        if (data.getSlotRank(3) <= 0) data.setSlotRank(3, 1);
        if (data.getSlotRank(4) <= 0) data.setSlotRank(4, 1);

        markDirty(player);
        sync(player);
    }
}
