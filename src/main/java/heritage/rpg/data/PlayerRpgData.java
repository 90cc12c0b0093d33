/*
 * Holds one player's class choice, ability ranks, per-ability cooldowns and upgrade flags, and
 * converts them to and from an NBT compound. Four abilities live in fixed slot fields, and any
 * other ability id lives in extraRanks. getRank and setRank pick the store by asking RpgData which
 * slot, if any, an id occupies. Rank writes through the setters are clamped to 0..5 and cooldown
 * writes to at least 0, while fromNbt copies most stored values in directly.
 */
package heritage.rpg.data;

import heritage.rpg.RpgData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2487;

/**
 * Persisted RPG data per-player.
 */
public final class PlayerRpgData {
    /**
     * Compared as a plain string in getAllRanks. It stays "none" until set or loaded, and
     * getAllRanks treats that like any class it does not name, so it reports the valkyrie ability
     * ids.
     */
    private String classId = "none";

    /**
     * Fixed 4-slot ranks, clamped to 0..5.
     */
    private int slot1Rank = 1;
    private int slot2Rank = 1;
    private int slot3Rank = 1;
    private int slot4Rank = 1;

    /**
     * Ranks for ability ids that RpgData maps to no slot, keyed by ability id; an id that is not
     * present reads as rank 0.
     */
    private final Map<String, Integer> extraRanks = new HashMap<>();

    /**
     * Cooldowns (in ticks) per abilityId.
     */
    private final Map<String, Integer> cooldowns = new HashMap<>();

    // Valkyrie upgrades
    private boolean coneSlashUpgradeUnlocked = false;
    private boolean counterUpgradeUnlocked = false;

    /**
     * Exorcist shard/scepter upgrades.
     */
    private boolean exorcistShardUnlocked = false;
    private boolean exorcistScepterUnlocked = false;

    /**
     * One-time consumables (Aghanim shard/scepter can be used only once).
     */
    private boolean aghanimShardConsumed = false;
    private boolean aghanimScepterConsumed = false;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getSlotRank(int slot) {
        // Slots outside 1..4 yield 0, so an unknown slot reads like an unranked ability.
        return switch (slot) {
            case 1 -> slot1Rank;
            case 2 -> slot2Rank;
            case 3 -> slot3Rank;
            case 4 -> slot4Rank;
            default -> 0;
        };
    }

    public void setSlotRank(int slot, int rank) {
        // The rank is clamped before the slot is chosen: rank 7 stores 5 and -2 stores 0. A slot
        // outside 1..4 drops the value without error.
        int clamped = Math.max(0, Math.min(5, rank));
        switch (slot) {
            case 1 -> slot1Rank = clamped;
            case 2 -> slot2Rank = clamped;
            case 3 -> slot3Rank = clamped;
            case 4 -> slot4Rank = clamped;
            default -> {
            }
        }
    }

    public int getRank(String abilityId) {
        // A positive slot means the id is one of the four fixed abilities; otherwise the rank
        // comes from extraRanks.
        int slot = RpgData.getSlotForAbilityId(abilityId);
        if (slot > 0)
            return getSlotRank(slot);
        return extraRanks.getOrDefault(abilityId, 0);
    }

    public void setRank(String abilityId, int rank) {
        int slot = RpgData.getSlotForAbilityId(abilityId);
        if (slot > 0) {
            setSlotRank(slot, rank);
            return;
        }
        // Applies the same 0..5 clamp as setSlotRank, because extra ranks do not pass through it.
        extraRanks.put(abilityId, Math.max(0, Math.min(5, rank)));
    }

    public int getCooldown(String abilityId) {
        return cooldowns.getOrDefault(abilityId, 0);
    }

    public void setCooldown(String abilityId, int ticks) {
        // Negative tick counts are stored as 0.
        cooldowns.put(abilityId, Math.max(0, ticks));
    }

    public java.util.Map<String, Integer> getAllRanks() {
        // Starts from a copy of extraRanks, so callers can change the result without touching this
        // object. The four slot entries are added afterwards and overwrite any extra entry with
        // the same id.
        java.util.Map<String, Integer> out = new java.util.HashMap<>(extraRanks);
        // The ids for the four slots depend on classId: exorcist uses fixed ids, the four listed
        // classes ask RpgData per slot, and every other value, including "none", maps to the
        // valkyrie ids. For example, classId "none" with slot ranks 1,1,1,1 adds four valkyrie
        // entries at rank 1.
        if ("exorcist".equals(classId)) {
            out.put("heritage:exorcist_purifying_flame", slot1Rank);
            out.put("heritage:exorcist_magic_mark", slot2Rank);
            out.put("heritage:exorcist_sanctified_flame", slot3Rank);
            out.put("heritage:exorcist_cleansing_wave", slot4Rank);
        } else if ("archer".equals(classId) || "healer".equals(classId) || "samurai".equals(classId)
                || "fox_rogue".equals(classId)) {
            // @formatter:off
			out.put(RpgData.getAbilityIdForSlot(classId, 1), slot1Rank);
			out.put(RpgData.getAbilityIdForSlot(classId, 2), slot2Rank);
			out.put(RpgData.getAbilityIdForSlot(classId, 3), slot3Rank);
			out.put(RpgData.getAbilityIdForSlot(classId, 4), slot4Rank);
			// @formatter:on
        } else {
            // @formatter:off
			out.put("heritage:valkyrie_cone_slash", slot1Rank);
			out.put("heritage:valkyrie_counter", slot2Rank);
			out.put("heritage:valkyrie_might", slot3Rank);
			out.put("heritage:valkyrie_blessing", slot4Rank);
			// @formatter:on
        }
        return out;
    }

    public java.util.Map<String, Integer> getAllCooldowns() {
        // Returns the live map, not a copy, so changes made by the caller alter this player's
        // cooldowns.
        return cooldowns;
    }

    /**
     * Decrements every cooldown by one, never below zero.
     */
    public void tickCooldowns() {
        // Entries that reach 0 stay in the map rather than being removed, so toNbt still writes
        // them.
        cooldowns.replaceAll((k, v) -> v > 0 ? v - 1 : 0);
    }

    public boolean isConeSlashUpgradeUnlocked() {
        return coneSlashUpgradeUnlocked;
    }

    public void setConeSlashUpgradeUnlocked(boolean value) {
        this.coneSlashUpgradeUnlocked = value;
    }

    public boolean isCounterUpgradeUnlocked() {
        return counterUpgradeUnlocked;
    }

    public void setCounterUpgradeUnlocked(boolean value) {
        this.counterUpgradeUnlocked = value;
    }

    public boolean isExorcistShardUnlocked() {
        return exorcistShardUnlocked;
    }

    public void setExorcistShardUnlocked(boolean value) {
        this.exorcistShardUnlocked = value;
    }

    public boolean isExorcistScepterUnlocked() {
        return exorcistScepterUnlocked;
    }

    public void setExorcistScepterUnlocked(boolean value) {
        this.exorcistScepterUnlocked = value;
    }

    public boolean isAghanimShardConsumed() {
        return aghanimShardConsumed;
    }

    public void setAghanimShardConsumed(boolean value) {
        this.aghanimShardConsumed = value;
    }

    public boolean isAghanimScepterConsumed() {
        return aghanimScepterConsumed;
    }

    public void setAghanimScepterConsumed(boolean value) {
        this.aghanimScepterConsumed = value;
    }

    // ==================== NBT ====================

    public class_2487 toNbt() {
        // Writes every field under its own key; ranks and cooldowns go into nested compounds keyed
        // by ability id, the form fromNbt reads back.
        class_2487 nbt = new class_2487();
        nbt.method_10582("classId", classId);

        nbt.method_10569("slot1Rank", slot1Rank);
        nbt.method_10569("slot2Rank", slot2Rank);
        nbt.method_10569("slot3Rank", slot3Rank);
        nbt.method_10569("slot4Rank", slot4Rank);

        class_2487 extra = new class_2487();
        for (var e : extraRanks.entrySet()) {
            extra.method_10569(e.getKey(), e.getValue());
        }
        nbt.method_10566("extraRanks", extra);

        class_2487 cds = new class_2487();
        for (var e : cooldowns.entrySet()) {
            cds.method_10569(e.getKey(), e.getValue());
        }
        nbt.method_10566("cooldowns", cds);

        nbt.method_10556("coneSlashUpgradeUnlocked", coneSlashUpgradeUnlocked);
        nbt.method_10556("counterUpgradeUnlocked", counterUpgradeUnlocked);
        nbt.method_10556("exorcistShardUnlocked", exorcistShardUnlocked);
        nbt.method_10556("exorcistScepterUnlocked", exorcistScepterUnlocked);
        nbt.method_10556("aghanimShardConsumed", aghanimShardConsumed);
        nbt.method_10556("aghanimScepterConsumed", aghanimScepterConsumed);
        return nbt;
    }

    public static PlayerRpgData fromNbt(class_2487 nbt) {
        // Starts from a default instance, so any absent key keeps its default: classId "none",
        // slot ranks 1, empty maps and false flags. That is why each key is checked before it is
        // read.
        PlayerRpgData d = new PlayerRpgData();
        if (nbt.method_10545("classId")) {
            d.classId = nbt.method_68564("classId", "");
        }

        if (nbt.method_10545("slot1Rank"))
            d.slot1Rank = nbt.method_68083("slot1Rank", 0);
        if (nbt.method_10545("slot2Rank"))
            d.slot2Rank = nbt.method_68083("slot2Rank", 0);
        if (nbt.method_10545("slot3Rank"))
            d.slot3Rank = nbt.method_68083("slot3Rank", 0);
        if (nbt.method_10545("slot4Rank"))
            d.slot4Rank = nbt.method_68083("slot4Rank", 0);

        if (nbt.method_10545("extraRanks")) {
            class_2487 extra = nbt.method_68568("extraRanks");
            for (String k : extra.method_10541()) {
                // Copied without the 0..5 clamp that setRank applies.
                d.extraRanks.put(k, extra.method_68083(k, 0));
            }
        }

        // Legacy "ranks" compound, routed through setRank
        if (nbt.method_10545("ranks")) {
            // Read after extraRanks, so a key present in both ends up with the value from here.
            // Going through setRank puts fixed-slot ids into their slot field and clamps the rank.
            class_2487 ranks = nbt.method_68568("ranks");
            for (String k : ranks.method_10541()) {
                d.setRank(k, ranks.method_68083(k, 0));
            }
        }

        if (nbt.method_10545("cooldowns")) {
            class_2487 cds = nbt.method_68568("cooldowns");
            for (String k : cds.method_10541()) {
                // Stored values are copied as they are, without the zero floor of setCooldown.
                d.cooldowns.put(k, cds.method_68083(k, 0));
            }
        }

        if (nbt.method_10545("coneSlashUpgradeUnlocked")) {
            d.coneSlashUpgradeUnlocked = nbt.method_68566("coneSlashUpgradeUnlocked", false);
        }
        if (nbt.method_10545("counterUpgradeUnlocked")) {
            d.counterUpgradeUnlocked = nbt.method_68566("counterUpgradeUnlocked", false);
        }
        if (nbt.method_10545("exorcistShardUnlocked")) {
            d.exorcistShardUnlocked = nbt.method_68566("exorcistShardUnlocked", false);
        }
        if (nbt.method_10545("exorcistScepterUnlocked")) {
            d.exorcistScepterUnlocked = nbt.method_68566("exorcistScepterUnlocked", false);
        }
        if (nbt.method_10545("aghanimShardConsumed")) {
            d.aghanimShardConsumed = nbt.method_68566("aghanimShardConsumed", false);
        }
        if (nbt.method_10545("aghanimScepterConsumed")) {
            d.aghanimScepterConsumed = nbt.method_68566("aghanimScepterConsumed", false);
        }
        return d;
    }
}
