/*
 * Gives players who wear all four Phoenix pieces a revive and a periodic damage aura. register
 * hooks two Fabric events: the damage hook cancels a hit it estimates as lethal and revives the
 * player, and the death hook revives as a fallback when that estimate misses. tick applies the
 * health queued by doRevive on its next call and runs the aura on ticks whose world time is a
 * multiple of 20. Both revive paths share lastReviveTick, a 35-second cooldown per player UUID.
 * Revive and aura both use damageEnemiesAround for the radius-4 hit and the particle and sound
 * pulse.
 */
package heritage.phoenix_armor;

import heritage.ModItems;
import heritage.combat.HeritageDamageFormula;
import heritage.rpg.abilities.fox_rogue.FoxRogueOpportunistPassive;
import heritage.rpg.combat.HeritageDamageSystem;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1421;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public final class PhoenixEvents {
    private PhoenixEvents() {}

    // ===== CONFIG =====
    private static final int REVIVE_COOLDOWN_TICKS = 20 * 35; // 35 сек

    /**
     * The aura runs when the world's tick counter modulo 20 is zero, so every wearer pulses on the
     * same tick.
     */
    private static final int AURA_INTERVAL_TICKS = 20;        // 1 раз/сек
    private static final double AURA_RADIUS = 4.0;            // 4 блока
    /**
     * The entity filter compares this against method_5707, which trims the query's 8-block cube to
     * a sphere of radius 4.
     */
    private static final double AURA_RADIUS_SQ = AURA_RADIUS * AURA_RADIUS;

    /**
     * For example, max health 20 and health 8 leave 12 missing, which gives 1.8 aura damage at a
     * skill multiplier of 1.
     */
    private static final float AURA_MISSING_HEALTH_DAMAGE = 0.15f;
    /**
     * Health after a revive is 35% of max, at least 1. For example, a max of 20 gives 7.
     */
    private static final float REVIVE_HEALTH_PERCENT = 0.35f;
    /**
     * This share is taken of max health, not missing health. For example, a max of 20 gives a 9
     * blast at multiplier 1.
     */
    private static final float REVIVE_BLAST_MAX_HEALTH_DAMAGE = 0.45f;
    private static final int REVIVE_FIRE_RESISTANCE_TICKS = 20 * 10;

    // ===== STATE =====
    private static final Map<UUID, Long> lastReviveTick = new HashMap<>();
    /**
     * Holds the revive health that the next tick call sets again, so it is reapplied after the
     * current damage or death handling has finished. The entry is removed when used, so it applies
     * once.
     */
    private static final Map<UUID, Float> pendingHeal = new HashMap<>();

    /**
     * Each call adds another pair of listeners, so this should run once.
     */
    public static void register() {
        // ================= ANTI DEATH =================
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {

            if (!(entity instanceof class_3222 player))
                return true;

            if (!isWearingFullPhoenix(player))
                return true;

            // While the cooldown runs, the hit goes through unchanged, and the player can die
            // normally.
            if (!canRevive(player))
                return true;

            float hp = player.method_6032();
            float absorption = player.method_6067();

            // Armor and the other defenses (as HeritageDamageSystem estimates them) and the
            // Resistance effect come after this event, so only a hit that stays lethal after them
            // triggers the revive here.
            float taken = HeritageDamageSystem.estimateFinalDamageAfterRpgDefenses(player, source, amount);
            // Each Resistance level removes 20%. For example, amplifier 1 leaves 0.6 of the
            // damage, and amplifier 4 or higher leaves 0.
            class_1293 resistance = player.method_6112(class_1294.field_5907);
            if (resistance != null)
                taken *= Math.max(0.0f, 1.0f - 0.2f * (resistance.method_5578() + 1));

            // Equal to zero counts as lethal. For example, 6 health + 4 absorption against 10
            // damage left after the defenses gives 0, so the revive triggers.
            if (hp + absorption - taken > 0f)
                return true;

            // убиваем смерть
            doRevive(player, source);
            // Returning false cancels the whole hit, so none of the lethal damage lands.
            return false;
        });

        // страховка
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {

            if (!(entity instanceof class_3222 player))
                return true;

            if (!isWearingFullPhoenix(player))
                return true;

            if (!canRevive(player))
                return true;

            // This point is reached when the damage hook judged a hit survivable but it still
            // killed the player. The same armor and cooldown checks apply, and returning false
            // cancels the death.
            doRevive(player, source);
            return false;
        });
    }

    // ================= TICK =================

    public static void tick(MinecraftServer server) {
        for (var player : server.method_3760().method_14571()) {
            // remove makes the heal one-shot. The cap covers a max health that dropped since the
            // revive.
            var target = pendingHeal.remove(player.method_5667());
            if (target != null) {
                player.method_6033(Math.min(target, player.method_6063()));
            }

            if (player.method_51469().method_75260() % AURA_INTERVAL_TICKS == 0L) {
                tickPhoenixAura(player);
            }
        }
    }

    private static boolean canRevive(class_3222 player) {
        long now = player.method_51469().method_75260();

        Long last = lastReviveTick.get(player.method_5667());
        // A null entry means the player has never revived. For example, a revive at tick 1000
        // allows the next one from tick 1700.
        return last == null || now - last >= REVIVE_COOLDOWN_TICKS;
    }

    private static void tickPhoenixAura(class_3222 player) {
        if (!isWearingFullPhoenix(player))
            return;

        if (!(player.method_51469() instanceof class_3218 world))
            return;

        // The clamp keeps health above max from giving negative damage. At full health the damage
        // is 0, so there is no hit and no pulse.
        float missingHealth = Math.max(0.0f, player.method_6063() - player.method_6032());
        float damage = missingHealth * AURA_MISSING_HEALTH_DAMAGE * HeritageDamageFormula.getSkillDamageMultiplier(player);
        if (damage <= 0.0f)
            return;

        damageEnemiesAround(world, player, MCCompat.pos(player), damage, false);
    }

    // ================= REVIVE =================

    private static void doRevive(class_3222 player, class_1282 source) {
        if (!(player.method_51469() instanceof class_3218 world))
            return;

        long now = player.method_51469().method_75260();
        // The time is recorded first, so both hooks see the cooldown from this revive on.
        lastReviveTick.put(player.method_5667(), now);

        player.method_6012();

        // For example, a max of 30 gives 10.5.
        float targetHealth = Math.max(1.0f, player.method_6063() * REVIVE_HEALTH_PERCENT);
        player.method_6033(targetHealth);
        pendingHeal.put(player.method_5667(), targetHealth);

        player.field_6017 = 0;

        // Only a downward vertical speed is set to 0; x and z are kept. markVelocityDirty runs
        // only when the speed changed.
        class_243 v = player.method_18798();
        if (v.field_1351 < 0) {
            player.method_18800(v.field_1352, 0, v.field_1350);
            MCCompat.markVelocityDirty(player);
        }

        player.method_6092(new class_1293(class_1294.field_5918, REVIVE_FIRE_RESISTANCE_TICKS, 0, true, true));
        // Amplifier 4 is Resistance level 5. By the formula in the damage hook, this makes every
        // hit estimated there within the next 40 ticks count as 0.
        player.method_6092(new class_1293(class_1294.field_5907, 40, 4, true, true));
        player.method_6092(new class_1293(class_1294.field_5924, 40, 1, true, true));

        // Unlike the aura, this uses max health and reviveBlast true, so a pulse shows even when
        // no enemy is hit.
        float blastDamage = Math.max(0.0f, player.method_6063() * REVIVE_BLAST_MAX_HEALTH_DAMAGE * HeritageDamageFormula.getSkillDamageMultiplier(player));
        damageEnemiesAround(world, player, MCCompat.pos(player), blastDamage, true);
    }

    private static void damageEnemiesAround(class_3218 world,
                                            class_3222 owner,
                                            class_243 center,
                                            float damage,
                                            boolean reviveBlast) {
        // Zero damage skips everything, including the revive pulse. For example, a skill
        // multiplier of 0 gives a silent revive.
        if (damage <= 0.0f)
            return;

        class_238 box = new class_238(
                center.field_1352 - AURA_RADIUS,
                center.field_1351 - AURA_RADIUS,
                center.field_1350 - AURA_RADIUS,
                center.field_1352 + AURA_RADIUS,
                center.field_1351 + AURA_RADIUS,
                center.field_1350 + AURA_RADIUS
        );

        boolean hit = false;
        // The box query is filtered to living entities inside the radius-4 sphere around center.
        for (var target : world.method_8390(
                class_1309.class,
                box,
                e -> e.method_5805() && e.method_5707(center) <= AURA_RADIUS_SQ
        )) {
            if (target == owner)
                continue;

            if (isProtectedTarget(owner, target))
                continue;

            // Instances of class_1296 and class_1421 are always skipped, as are the owner and
            // targets that FriendlyFireUtil protects.
            if (isPeacefulMob(target))
                continue;

            // The shared damage is adjusted per target by the rogue passive before it is applied.
            float targetDamage = FoxRogueOpportunistPassive.applyToPrecomputedAttack(owner, target, damage, 0.0f);
            if (MCCompat.damage(target, world.method_48963().method_48831(), targetDamage)) {
                hit = true;
            }
        }

        // The aura shows a pulse only if MCCompat.damage returned true for at least one target.
        if (hit || reviveBlast) {
            spawnPhoenixPulse(world, center, reviveBlast);
        }
    }

    private static void spawnPhoenixPulse(class_3218 world, class_243 center, boolean reviveBlast) {
        // The revive pulse uses 90 and 35 particles against the aura's 24 and 8, plus a wider
        // spread speed and a louder, lower sound.
        int flameCount = reviveBlast ? 90 : 24;
        int smokeCount = reviveBlast ? 35 : 8;
        float volume = reviveBlast ? 1.0f : 0.35f;
        float pitch = reviveBlast ? 0.85f : 1.45f;

        world.method_65096(
                class_2398.field_11240,
                center.field_1352,
                center.field_1351 + 1.0,
                center.field_1350,
                flameCount,
                1.8,
                0.7,
                1.8,
                reviveBlast ? 0.12 : 0.03
        );

        world.method_65096(
                class_2398.field_11251,
                center.field_1352,
                center.field_1351 + 0.8,
                center.field_1350,
                smokeCount,
                1.4,
                0.35,
                1.4,
                reviveBlast ? 0.08 : 0.02
        );

        world.method_43128(
                null,
                center.field_1352,
                center.field_1351,
                center.field_1350,
                reviveBlast
                        ? MCCompat.sound(class_3417.field_14970)
                        : MCCompat.sound(class_3417.field_14993),
                class_3419.field_15248,
                volume,
                pitch
        );
    }

    private static boolean isProtectedTarget(class_3222 owner, class_1309 target) {
        return FriendlyFireUtil.isProtected(owner, target);
    }

    private static boolean isPeacefulMob(class_1309 target) {
        return target instanceof class_1296
                || target instanceof class_1421;
    }

    /**
     * Each slot must hold its exact Phoenix item. One missing or different piece turns off both
     * the revive and the aura.
     */
    private static boolean isWearingFullPhoenix(class_3222 player) {
        class_1799 head = player.method_6118(class_1304.field_6169);
        class_1799 chest = player.method_6118(class_1304.field_6174);
        class_1799 legs = player.method_6118(class_1304.field_6172);
        class_1799 feet = player.method_6118(class_1304.field_6166);

        return head.method_31574(ModItems.PHOENIX_HELMET)
                && chest.method_31574(ModItems.PHOENIX_CHESTPLATE)
                && legs.method_31574(ModItems.PHOENIX_LEGGINGS)
                && feet.method_31574(ModItems.PHOENIX_BOOTS);
    }
}
