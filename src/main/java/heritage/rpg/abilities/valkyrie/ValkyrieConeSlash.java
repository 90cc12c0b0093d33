/*
 * Casts a rank-scaled cone attack. Living entities in a box around the player are filtered down to
 * those within 6 blocks and inside a 40-degree half-angle cone along the look direction, then
 * sorted nearest first. Each one is damaged, slowed and marked with particles. With the scepter
 * upgrade, each hit briefly lowers the target's armor and toughness through modifiers that are
 * removed again in a finally block. The health plus absorption each target actually loses is
 * turned into timed absorption for the caster, kept in a static per-player list that a lazily
 * registered end-of-tick handler reconciles, expires after 200 ticks and cleans up.
 */
package heritage.rpg.abilities.valkyrie;

import heritage.ModEffects;
import heritage.combat.HeritageDamageFormula;
import heritage.rpg.RpgData;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class ValkyrieConeSlash {

    private static final double BASE_RADIUS = 6.0;
    private static final double BASE_HALF_ANGLE_DEG = 40.0;

    // R1..R5
    private static final float[] BASE_DAMAGE = {0f, 6f, 7f, 8f, 9f, 10f};
    /**
     * Like BASE_DAMAGE, these tables hold an unused entry at index 0, because every lookup clamps
     * rank to 1..5 first.
     */
    private static final float[] WEAPON_MULT = {0f, 0.10f, 0.35f, 0.60f, 0.85f, 1.00f};
    /**
     * Seconds and ticks are separate tables that agree at 20 ticks per second (rank 4 has 8.25 s
     * and 165 ticks), so a change to one needs the same change to the other.
     */
    private static final float[] COOLDOWN_SEC = {0f, 10.0f, 9.5f, 9.0f, 8.25f, 7.5f};
    private static final int[] COOLDOWN_TICKS = {0, 200, 190, 180, 165, 150};
    private static final int[] MANA_COST = {0, 9, 10, 11, 12, 13};
    /**
     * Used as a -0.20 multiplicative modifier on both armor and toughness for the length of one
     * scepter hit.
     */
    private static final double SCEPTER_ARMOR_IGNORE = 0.20;
    /**
     * Absorption is actual damage × 0.75, then × 0.25 against non-players: 8 damage to a player
     * grants 6, and 8 damage to a mob grants 8 × 0.75 × 0.25 = 1.5.
     */
    private static final float SCEPTER_ABSORPTION_FROM_PLAYER_DAMAGE = 0.75f;
    private static final float SCEPTER_NON_PLAYER_ABSORPTION_MULTIPLIER = 0.25f;
    /**
     * Each grant's lifetime, counted from the server tick of the hit; 200 ticks is ten seconds at
     * 20 ticks per second.
     */
    private static final int SCEPTER_ABSORPTION_DURATION_TICKS = 200;
    /**
     * Per-caster lists of outstanding grants in insertion order, so reconciliation drains the
     * oldest grants first; both cast and the tick handler read and change these lists.
     */
    private static final Map<UUID, List<TimedAbsorption>> SCEPTER_ABSORPTION_GRANTS = new HashMap<>();
    /**
     * Set on first use so the tick handler is registered only once; it is never reset.
     */
    private static boolean scepterAbsorptionTickerRegistered = false;

    /**
     * Fixed modifier ids let each apply step remove a leftover modifier with the same id before
     * adding one, and let the remove step find it again.
     */
    private static final class_2960 SCEPTER_ARMOR_ID = class_2960.method_60655("heritage", "valkyrie_scepter_armor_ignore");
    private static final class_2960 SCEPTER_TOUGHNESS_ID = class_2960.method_60655("heritage", "valkyrie_scepter_toughness_ignore");
    private static final class_2960 SCEPTER_MAX_ABSORPTION_ID = class_2960.method_60655("heritage", "valkyrie_scepter_max_absorption");

    private ValkyrieConeSlash() {}

    /**
     * Out-of-range ranks clamp to the nearest of 1..5, so rank 0 gets rank 1's 200 ticks and rank
     * 9 gets rank 5's 150.
     */
    public static int getCooldownTicks(int rank) {
        rank = Math.max(1, Math.min(5, rank));
        return COOLDOWN_TICKS[rank];
    }

    public static float getCooldownSeconds(int rank) {
        rank = Math.max(1, Math.min(5, rank));
        return COOLDOWN_SEC[rank];
    }

    public static int getManaCost(int rank) {
        rank = Math.max(1, Math.min(5, rank));
        return MANA_COST[rank];
    }

    /**
     * Neither checks nor spends mana or cooldown; it only resolves and applies the hit.
     */
    public static void cast(class_3222 player, int rank) {
        class_3218 world = MCCompat.serverWorld(player);

        rank = Math.max(1, Math.min(5, rank));
        boolean hasScepter = RpgData.get(player).isConeSlashUpgradeUnlocked();
        double radius = BASE_RADIUS;
        double halfAngle = BASE_HALF_ANGLE_DEG;
        // cos(40°) ≈ 0.766, the lowest cosine between the look vector and the direction to a
        // target that still counts as inside the cone.
        double cosHalfAngle = Math.cos(Math.toRadians(halfAngle));

        class_243 origin = player.method_33571();
        class_243 look = player.method_5828(1f).method_1029();

        // The player's bounding box grown by 6 on every axis is only a coarse pre-filter; the
        // exact 6-block distance and cone test follow.
        class_238 box = player.method_5829().method_1009(radius, radius, radius);
        List<class_1309> targets = world.method_8390(class_1309.class, box,
                e -> e.method_5805() && FriendlyFireUtil.canDamage(player, e));

        double radiusSq = radius * radius;
        List<class_1309> coneTargets = new ArrayList<>();
        for (class_1309 e : targets) {
            class_243 to = e.method_33571().method_1020(origin);
            double distSq = to.method_1027();
            // Skips targets closer than 0.01 blocks (distSq < 1e-4), whose direction cannot be
            // normalized reliably, and those beyond 6 blocks (distSq > 36).
            if (distSq < 1.0e-4 || distSq > radiusSq) continue;
            class_243 dir = to.method_1029();
            double dot = dir.method_1026(look);
            // Both vectors have unit length, so the dot product is the cosine of the angle: a
            // target 30° off-axis gives about 0.866 and passes, while one 50° off gives about
            // 0.643 and is skipped.
            if (dot < cosHalfAngle) continue;
            coneTargets.add(e);
        }

        // Orders by squared distance to the player, so damage, slows and particles are applied
        // nearest first.
        coneTargets.sort((a, b) -> Double.compare(a.method_5858(player), b.method_5858(player)));
        // Every target gets the same count, the number of other targets in the cone: four targets
        // pass 3 to the formula.
        int simultaneousAdditionalTargets = Math.max(0, coneTargets.size() - 1);

        for (class_1309 e : coneTargets) {
            float rawDmg = HeritageDamageFormula.computeMeleeClassWeaponAbilityDamage(
                    player,
                    e,
                    player.method_6047(),
                    BASE_DAMAGE[rank],
                    WEAPON_MULT[rank],
                    simultaneousAdditionalTargets,
                    true
            );
            // A non-positive formula result skips the target entirely, with no slow, absorption or
            // particles.
            if (rawDmg <= 0f) continue;

            DamageResult result = damageTarget(player, e, rawDmg, hasScepter);
            if (!result.damaged()) continue;

            // Six-tick slow at amplifier 0, with the player as the source.
            e.method_37222(new class_1293(ModEffects.VALKYRIE_CONE_SLASH_SLOW, 6, 0, false, true, true), player);
            // Based on the measured loss rather than rawDmg, so a hit that takes nothing off
            // health or absorption grants nothing.
            if (hasScepter && result.actualDamage() > 0f) {
                grantScepterAbsorption(player, e, result.actualDamage(), world);
            }

            world.method_65096(class_2398.field_11205, e.method_23317(), e.method_23323(0.6), e.method_23321(), 6, 0.2, 0.2, 0.2, 0.0);
            world.method_65096(class_2398.field_11208, e.method_23317(), e.method_23323(0.75), e.method_23321(), 5, 0.24, 0.28, 0.24, 0.02);
        }

        // Swing particles sit 1.2 and 1.7 blocks ahead along the horizontal look components only;
        // their heights are fixed offsets on the player's body, not look.y.
        world.method_65096(class_2398.field_11227,
                player.method_23317() + look.field_1352 * 1.2,
                player.method_23323(0.7),
                player.method_23321() + look.field_1350 * 1.2,
                1, 0, 0, 0, 0);
        world.method_65096(class_2398.field_11207,
                player.method_23317() + look.field_1352 * 1.7,
                player.method_23323(0.8),
                player.method_23321() + look.field_1350 * 1.7,
                12, 0.45, 0.15, 0.45, 0.03);

        // Runs once per cast even when no target was hit.
        OneTalentBonuses.onSkillUsed(player);

        world.method_8396(null, player.method_24515(), MCCompat.sound(class_3417.field_14706), class_3419.field_15248, 0.9f, 1.0f);
        world.method_8396(null, player.method_24515(), MCCompat.sound(class_3417.field_15001), class_3419.field_15248, 0.45f, 1.35f);
    }

    /**
     * Damage is measured as the drop in health plus absorption across the call, clamped at 0, so
     * healing during the hit reads as zero.
     */
    private static DamageResult damageTarget(class_3222 player, class_1309 target, float damage, boolean hasScepter) {
        // A protected target returns not-damaged with zero damage, so cast skips its slow and
        // absorption.
        if (FriendlyFireUtil.isProtected(player, target)) return new DamageResult(false, 0.0f);
        float before = target.method_6032() + target.method_6067();
        boolean damaged;
        if (hasScepter) {
            applyScepterArmorIgnore(target);
            // The finally block removes the modifiers even if the damage call throws, so the
            // reduction never outlives this hit.
            try {
                damaged = MCCompat.damage(target, player.method_48923().method_48802(player), damage);
            } finally {
                removeScepterArmorIgnore(target);
            }
        } else {
            damaged = MCCompat.damage(target, player.method_48923().method_48802(player), damage);
        }
        float after = target.method_6032() + target.method_6067();
        float actual = Math.max(0.0f, before - after);
        return new DamageResult(damaged, actual);
    }

    /**
     * Any modifier with the same id is removed first, so repeated hits never stack. The -20% is
     * added only when the attribute's value is above 1e-5, so a target with no armor or toughness
     * gets no modifier.
     */
    private static void applyScepterArmorIgnore(class_1309 target) {
        class_1324 armorAttr = target.method_5996(class_5134.field_23724);
        if (armorAttr != null) {
            armorAttr.method_6200(SCEPTER_ARMOR_ID);
            if (armorAttr.method_6194() > 1.0e-5) {
                armorAttr.method_26835(new class_1322(
                        SCEPTER_ARMOR_ID,
                        -SCEPTER_ARMOR_IGNORE,
                        class_1322.class_1323.field_6331
                ));
            }
        }
        class_1324 toughnessAttr = target.method_5996(class_5134.field_23725);
        if (toughnessAttr != null) {
            toughnessAttr.method_6200(SCEPTER_TOUGHNESS_ID);
            if (toughnessAttr.method_6194() > 1.0e-5) {
                toughnessAttr.method_26835(new class_1322(
                        SCEPTER_TOUGHNESS_ID,
                        -SCEPTER_ARMOR_IGNORE,
                        class_1322.class_1323.field_6331
                ));
            }
        }
    }

    /**
     * Removing by id is harmless when apply added nothing because the value was zero.
     */
    private static void removeScepterArmorIgnore(class_1309 target) {
        class_1324 armorAttr = target.method_5996(class_5134.field_23724);
        if (armorAttr != null) {
            armorAttr.method_6200(SCEPTER_ARMOR_ID);
        }
        class_1324 toughnessAttr = target.method_5996(class_5134.field_23725);
        if (toughnessAttr != null) {
            toughnessAttr.method_6200(SCEPTER_TOUGHNESS_ID);
        }
    }

    private static void grantScepterAbsorption(
            class_3222 player,
            class_1309 target,
            float actualDamage,
            class_3218 world
    ) {
        float amount = actualDamage * SCEPTER_ABSORPTION_FROM_PLAYER_DAMAGE;
        if (!(target instanceof class_1657)) {
            amount *= SCEPTER_NON_PLAYER_ABSORPTION_MULTIPLIER;
        }
        // A zero amount returns before the ticker is registered or the map is touched.
        if (amount <= 0.0f) return;
        ensureScepterAbsorptionTickerRegistered();
        // Measured on the server tick counter, the same clock that tickScepterAbsorption compares
        // against.
        long expiresAt = world.method_8503().method_3780() + SCEPTER_ABSORPTION_DURATION_TICKS;
        List<TimedAbsorption> grants = SCEPTER_ABSORPTION_GRANTS.computeIfAbsent(player.method_5667(), uuid -> new ArrayList<>());
        // Reconciling before appending charges absorption already lost to the older grants rather
        // than to the new one.
        reconcileConsumedAbsorption(player, grants);
        grants.add(new TimedAbsorption(amount, expiresAt));
        // Adds to the current absorption: with 2 already and a grant of 6 the player ends with 8,
        // and the max-absorption attribute is raised to at least 8 first so the value fits.
        float newAbsorption = player.method_6067() + amount;
        ensureMaxAbsorption(player, newAbsorption);
        player.method_6073(newAbsorption);
        world.method_65096(
                class_2398.field_11208,
                player.method_23317(),
                player.method_23323(0.8),
                player.method_23321(),
                8,
                0.25,
                0.35,
                0.25,
                0.02
        );
    }

    private static void ensureScepterAbsorptionTickerRegistered() {
        if (scepterAbsorptionTickerRegistered) return;
        scepterAbsorptionTickerRegistered = true;
        // Stays registered for the rest of the server's run; each tick returns at once while the
        // map is empty.
        ServerTickEvents.END_SERVER_TICK.register(ValkyrieConeSlash::tickScepterAbsorption);
    }

    private static void tickScepterAbsorption(MinecraftServer server) {
        if (SCEPTER_ABSORPTION_GRANTS.isEmpty()) return;
        long now = server.method_3780();
        Iterator<Map.Entry<UUID, List<TimedAbsorption>>> entryIterator = SCEPTER_ABSORPTION_GRANTS.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<UUID, List<TimedAbsorption>> entry = entryIterator.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // Offline or dead players lose their tracked grants without any absorption being
            // subtracted.
            if (player == null || !player.method_5805()) {
                entryIterator.remove();
                continue;
            }

            List<TimedAbsorption> grants = entry.getValue();
            // Consumption is charged before expiry, so expiry removes only what is left. With
            // grants of 6 and 4 and absorption at 7, the 6 drops to 3; when it expires, absorption
            // goes from 7 to 4.
            reconcileConsumedAbsorption(player, grants);

            float expiredAmount = 0.0f;
            Iterator<TimedAbsorption> grantIterator = grants.iterator();
            while (grantIterator.hasNext()) {
                TimedAbsorption grant = grantIterator.next();
                if (grant.expiresAt <= now) {
                    expiredAmount += grant.amount;
                    grantIterator.remove();
                }
            }

            if (expiredAmount > 0.0f) {
                player.method_6073(Math.max(0.0f, player.method_6067() - expiredAmount));
            }

            if (grants.isEmpty()) {
                entryIterator.remove();
            }
            // Runs every tick for each tracked player, even after its last grant is removed, so
            // the max modifier shrinks to what the current absorption still needs.
            ensureMaxAbsorption(player, Math.max(0.0f, player.method_6067()));
        }
    }

    private static void reconcileConsumedAbsorption(class_3222 player, List<TimedAbsorption> grants) {
        float trackedAmount = 0.0f;
        for (TimedAbsorption grant : grants) {
            trackedAmount += grant.amount;
        }
        // Any shortfall between the tracked grants and the player's real absorption counts as
        // consumed, and a 1e-4 tolerance absorbs float drift. Absorption beyond the tracked total
        // is ignored.
        float consumedAmount = trackedAmount - player.method_6067();
        if (consumedAmount <= 0.0001f) return;

        Iterator<TimedAbsorption> iterator = grants.iterator();
        // Drains grants in insertion order: grants of 3 and 5 with a shortfall of 4 remove the 3
        // and leave 4 of the 5.
        while (iterator.hasNext() && consumedAmount > 0.0001f) {
            TimedAbsorption grant = iterator.next();
            float taken = Math.min(grant.amount, consumedAmount);
            grant.amount -= taken;
            consumedAmount -= taken;
            if (grant.amount <= 0.0001f) {
                iterator.remove();
            }
        }
    }

    /**
     * The modifier is removed first, so currentMax excludes it, and only the gap is added back as
     * a flat amount: a base max of 0 with desired 8 adds +8, while a base max of 10 adds nothing.
     */
    private static void ensureMaxAbsorption(class_3222 player, float desiredAbsorption) {
        class_1324 maxAbsorptionAttr = player.method_5996(class_5134.field_45124);
        if (maxAbsorptionAttr == null) return;

        maxAbsorptionAttr.method_6200(SCEPTER_MAX_ABSORPTION_ID);
        double currentMax = maxAbsorptionAttr.method_6194();
        double missingMax = desiredAbsorption - currentMax;
        if (missingMax > 1.0e-5) {
            maxAbsorptionAttr.method_26835(new class_1322(
                    SCEPTER_MAX_ABSORPTION_ID,
                    missingMax,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    /**
     * actualDamage is the drop in health plus absorption, which can differ from the damage that
     * was passed in.
     */
    private record DamageResult(boolean damaged, float actualDamage) {}

    /**
     * amount is mutable because reconciliation reduces it in place; expiresAt is a server tick.
     */
    private static final class TimedAbsorption {
        private float amount;
        private final long expiresAt;

        private TimedAbsorption(float amount, long expiresAt) {
            this.amount = amount;
            this.expiresAt = expiresAt;
        }
    }
}
