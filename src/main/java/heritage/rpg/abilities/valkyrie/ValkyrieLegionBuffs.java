/*
 * Keeps one Rage record per entity UUID in a shared concurrent map, and while a record is live it
 * keeps a status effect and two weapon damage modifiers on the entity. applyRage replaces any
 * earlier record and applies the effect and modifiers at once. tick, called with the server, drops
 * records whose entity can't be found, expires records past their end tick and otherwise refreshes
 * the effect and modifiers. onKill and getDamageResistanceBonus read through getActiveData, which
 * also expires records, so expiry can come from either path. Several public methods return fixed
 * results.
 */
package heritage.rpg.abilities.valkyrie;

import heritage.ModEffects;
import heritage.rpg.ModAttributes;
import heritage.util.MCCompat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side storage and lifecycle for the Valkyrie Rage buff.
 *
 * While active, Rage increases melee/ranged weapon damage and keeps its status effect in sync.
 * Kills can heal (with the Rage Shard), reapply Rage (player kills) or extend it (mob kills).
 *
 * No post-mitigation absorption/delayed-damage layer is used.
 */
public final class ValkyrieLegionBuffs {

    /**
     * Each qualifying mob kill pushes the end tick back by this many ticks, at most
     * MAX_MOB_EXTENSIONS times per buff, so one buff can gain at most 4 × 20 = 80 ticks this way.
     */
    private static final int MOB_EXTENSION_TICKS = 20;
    private static final int MAX_MOB_EXTENSIONS = 4;
    /**
     * Caps heals from Rage Shard kills per buff; the counter lives in BuffData, so a fresh
     * applyRage starts it from zero again.
     */
    private static final int MAX_SHARD_KILL_HEALS = 4;

    /**
     * Mutable state of one buff: untilTick is an absolute tick compared with the entity's world
     * time, and both counters belong to this instance, so they reset whenever applyRage builds a
     * new one.
     */
    private static final class BuffData {
        final UUID valkyrieUuid;
        final int rank;
        long untilTick;
        int mobDurationExtensions;
        int shardKillHeals;
        long lastProtectionFxTick = Long.MIN_VALUE;

        BuffData(UUID valkyrieUuid, int rank, long untilTick) {
            this.valkyrieUuid = valkyrieUuid;
            // The rank is normalized once through clampRank, so every later rank lookup uses the
            // clamped value.
            this.rank = ValkyrieBlessingAbility.clampRank(rank);
            this.untilTick = untilTick;
        }
    }

    /**
     * Fixed ids let each refresh remove and re-add exactly one Rage modifier per attribute instead
     * of piling up new ones.
     */
    private static final class_2960 MELEE_RAGE_ID =
            class_2960.method_60655("heritage", "valkyrie_rage_melee_weapon_damage");

    private static final class_2960 RANGED_RAGE_ID =
            class_2960.method_60655("heritage", "valkyrie_rage_ranged_weapon_damage");

    /**
     * A concurrent map, because tick removes entries while it iterates, and this map's iterator
     * allows that without failing.
     */
    private static final Map<UUID, BuffData> BUFFS = new ConcurrentHashMap<>();

    private ValkyrieLegionBuffs() {}

    public static void tick(MinecraftServer server) {
        long now = getServerTime(server);

        for (Map.Entry<UUID, BuffData> entry : BUFFS.entrySet()) {
            class_1309 target = findLivingEntity(server, entry.getKey());
            BuffData data = entry.getValue();

            // An entity that can't be found, or that fails the method_5805 check, is dropped
            // without calling expire.
            if (target == null || !target.method_5805()) {
                BUFFS.remove(entry.getKey(), data);
                continue;
            }

            // Expires when the target's own world time reaches untilTick, or when untilTick lies
            // more than 1,000,000 ticks behind the first world's time. For example, now =
            // 2,000,000 and untilTick = 900,000 gives 900,000 <= 1,000,000, so the entry expires
            // whatever the target's clock says.
            if (target.method_73183().method_75260() >= data.untilTick || data.untilTick <= now - 1_000_000L) {
                // remove(key, data) succeeds only for this exact instance. A record already
                // expired by getActiveData, or replaced by applyRage, is therefore not cleaned up
                // a second time or by mistake.
                if (BUFFS.remove(entry.getKey(), data)) {
                    expire(target);
                }
                continue;
            }

            // Refreshed on every tick, so the effect and modifiers return if something else
            // stripped them; only players get the modifiers.
            syncStatusEffect(target, data);
            if (target instanceof class_3222 player) {
                applyWeaponModifiers(player, data);
            }
        }
    }

    /** Rage uses no delayed-damage absorption, so this is always false. */
    public static boolean isApplyingDelayedDamage() {
        return false;
    }

    public static void applyRage(class_3222 valkyrie, int rank, long untilTick) {
        if (valkyrie == null) return;

        UUID uuid = valkyrie.method_5667();
        // The old record, effect and modifiers are removed first, so a reapplication never stacks
        // and both kill counters start again at zero.
        BuffData old = BUFFS.remove(uuid);
        if (old != null) {
            removeWeaponModifiers(valkyrie);
            valkyrie.method_6016(ModEffects.VALKYRIE_IMMORTAL_LEGION);
        }

        BuffData data = new BuffData(uuid, rank, untilTick);
        BUFFS.put(uuid, data);
        syncStatusEffect(valkyrie, data);
        applyWeaponModifiers(valkyrie, data);
    }

    public static void onKill(class_3222 valkyrie, class_1309 victim) {
        if (valkyrie == null || victim == null || victim == valkyrie) return;
        // getActiveData returns null for a buff past its end tick and expires it on the spot, so a
        // kill after the end does nothing.
        BuffData data = getActiveData(valkyrie);
        if (data == null) return;

        // With the Rage Shard, kills heal the Valkyrie; the number of heals is capped per buff.
        boolean shardConverted = ValkyrieBlessingAbility.hasRageShard(valkyrie);
        // The heal check runs before the victim-type split, so player and mob kills both count
        // toward the four-heal cap.
        if (shardConverted && data.shardKillHeals < MAX_SHARD_KILL_HEALS) {
            ValkyrieBlessingAbility.healFromWeaponAttack(valkyrie,
                    ValkyrieBlessingAbility.getShardKillHealPct(data.rank), false);
            data.shardKillHeals++;
        }

        // A player kill goes to reapplyFromPlayerKill with the current rank and returns, so it
        // never also counts as a mob extension.
        if (victim instanceof class_3222) {
            ValkyrieBlessingAbility.reapplyFromPlayerKill(valkyrie, data.rank);
            return;
        }

        if (victim instanceof class_1308 && data.mobDurationExtensions < MAX_MOB_EXTENSIONS) {
            data.untilTick += MOB_EXTENSION_TICKS;
            data.mobDurationExtensions++;
            // Re-syncs at once so the effect shows the longer duration: an effect with 60 ticks
            // left and a new remaining of 80 gives 60 < 78, so it is reapplied.
            syncStatusEffect(valkyrie, data);

            if (valkyrie.method_51469() instanceof class_3218 world) {
                world.method_65096(class_2398.field_11240,
                        valkyrie.method_23317(), valkyrie.method_23323(0.85),
                        valkyrie.method_23321(), 7, 0.20, 0.24, 0.20, 0.02);
                world.method_8396(null, valkyrie.method_24515(), MCCompat.sound(class_3417.field_14627),
                        class_3419.field_15248, 0.35f, 0.85f);
            }
        }
    }

    /** Applies rank-1 Rage if the entity is a player. */
    public static boolean tryBless(class_1309 entity, class_3222 valkyrie, long untilTick) {
        // The return value is how callers learn that a non-player target was skipped.
        if (entity instanceof class_3222 player) {
            applyRage(player, 1, untilTick);
            return true;
        }
        return false;
    }

    public static void bless(class_1309 entity, class_3222 valkyrie, long untilTick) {
        tryBless(entity, valkyrie, untilTick);
    }

    /** The extra args are ignored. */
    public static void bless(class_1309 entity, class_3222 valkyrie, long untilTick,
                             float absorptionAmount, float deferPct) {
        tryBless(entity, valkyrie, untilTick);
    }

    /** Rage has no delayed-damage layer. */
    public static float getActiveDeferPct(class_1309 target) {
        return 0.0f;
    }

    /** Rage has no absorption tank; no-op. */
    public static void addDelayedFinalDamage(class_1309 target, float finalDamage) {}

    /** No-op: Rage does not cap or cancel incoming hits. */
    public static float capImmortalDamage(class_1309 target, class_1282 source, float amount) {
        return amount;
    }

    /** No-op: there is no counter blessing on allies. */
    public static boolean tryCounterFromBlessedAlly(class_1309 ally, class_1282 source, float damageTaken) {
        return false;
    }

    /**
     * Reuses the Rage percentage clamped to 0..0.95: a value of 1.2 from getRageBonusPct becomes
     * 0.95 and a negative one becomes 0. An expired buff is expired here as a side effect and
     * yields 0.
     */
    public static float getDamageResistanceBonus(class_1309 entity) {
        BuffData data = getActiveData(entity);
        if (data == null) return 0.0f;
        return (float) class_3532.method_15350(ValkyrieBlessingAbility.getRageBonusPct(data.rank), 0.0, 0.95);
    }

    public static float getMagicResistanceBonus(class_1309 entity) {
        return 0.0f;
    }

    public static float getArmorToughnessBonus(class_1309 entity) {
        return 0.0f;
    }

    private static void syncStatusEffect(class_1309 target, BuffData data) {
        // Remaining time is measured against the target's own world time; at zero or below nothing
        // happens, and expiry is left to tick or getActiveData.
        long remaining = data.untilTick - target.method_73183().method_75260();
        if (remaining <= 0L) return;

        int duration = (int) Math.min(Integer.MAX_VALUE, remaining);
        class_1293 current = target.method_6112(ModEffects.VALKYRIE_IMMORTAL_LEGION);
        // Reapplies only when the effect is missing or more than two ticks short. With duration
        // 100, a current value of 99 or 98 is kept and 97 is replaced, which avoids re-adding the
        // effect on every tick.
        if (current == null || current.method_5584() < duration - 2) {
            target.method_6092(new class_1293(ModEffects.VALKYRIE_IMMORTAL_LEGION,
                    duration, 0, false, true, true));
        }
    }

    private static BuffData getActiveData(class_1309 entity) {
        if (entity == null) return null;
        BuffData data = BUFFS.get(entity.method_5667());
        if (data == null) return null;
        // Lazy expiry repeats tick's end-tick check but not its staleness check; the conditional
        // remove keeps a newer record in place.
        if (entity.method_73183().method_75260() >= data.untilTick) {
            if (BUFFS.remove(entity.method_5667(), data)) {
                expire(entity);
            }
            return null;
        }
        return data;
    }

    private static void applyWeaponModifiers(class_3222 player, BuffData data) {
        // Clamped so no rank value can push the weapon bonus past 95%.
        double pct = class_3532.method_15350(ValkyrieBlessingAbility.getRageBonusPct(data.rank), 0.0, 0.95);
        applyWeaponModifier(player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE), MELEE_RAGE_ID, pct);
        applyWeaponModifier(player.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE), RANGED_RAGE_ID, pct);
    }

    private static void applyWeaponModifier(class_1324 attr, class_2960 id, double pct) {
        if (attr == null) return;
        // Any earlier modifier with this id is removed first, so re-adding under the same id never
        // clashes.
        attr.method_6200(id);
        // Near-zero percentages leave the attribute with no Rage modifier at all.
        if (pct <= 0.00001) return;
        attr.method_26835(new class_1322(
                id,
                pct,
                class_1322.class_1323.field_6328));
    }

    private static void removeWeaponModifiers(class_1309 entity) {
        // Only players ever get modifiers in applyWeaponModifiers, so there is nothing to remove
        // on other entities.
        if (!(entity instanceof class_3222 player)) return;
        class_1324 meleeAttr = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
        if (meleeAttr != null && meleeAttr.method_6199(MELEE_RAGE_ID) != null) {
            meleeAttr.method_6200(MELEE_RAGE_ID);
        }
        class_1324 rangedAttr = player.method_5996(ModAttributes.RANGED_WEAPON_DAMAGE);
        if (rangedAttr != null && rangedAttr.method_6199(RANGED_RAGE_ID) != null) {
            rangedAttr.method_6200(RANGED_RAGE_ID);
        }
    }

    private static void expire(class_1309 entity) {
        entity.method_6016(ModEffects.VALKYRIE_IMMORTAL_LEGION);
        removeWeaponModifiers(entity);
        // The effect and modifiers are always removed; particles appear only in a class_3218 world
        // and when the entity passes method_5805.
        if (entity.method_73183() instanceof class_3218 world && entity.method_5805()) {
            world.method_65096(class_2398.field_11251,
                    entity.method_23317(), entity.method_23323(0.90), entity.method_23321(),
                    6, 0.18, 0.22, 0.18, 0.015);
        }
    }

    /** Time of the first server world, or 0 when there is none. */
    private static long getServerTime(MinecraftServer server) {
        // Returns the first world that iteration yields; tick uses this value only for its
        // staleness check.
        for (class_3218 world : server.method_3738()) {
            return world.method_75260();
        }
        return 0L;
    }

    private static class_1309 findLivingEntity(MinecraftServer server, UUID uuid) {
        // Players are found through the player list first; otherwise each world is searched and
        // the first match that is a class_1309 wins, while other matches are skipped.
        class_3222 player = server.method_3760().method_14602(uuid);
        if (player != null) return player;
        for (class_3218 world : server.method_3738()) {
            class_1297 entity = world.method_66347(uuid);
            if (entity instanceof class_1309 living) return living;
        }
        return null;
    }
}
