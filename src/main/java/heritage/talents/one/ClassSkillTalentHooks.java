/*
 * Fires a War Drums wave when a player with either War Drums talent uses a class skill.
 * triggerWarDrums checks for a server world and the talent, then enforces a six-second per-player
 * cooldown kept in a UUID-keyed map. It chooses ranged or melee damage scaling by whether the held
 * ranged weapon reports a positive max damage. Each non-allied living entity within six blocks
 * takes that damage, gets a slow effect and shows particles, and the caster gets a particle ring
 * and a sound. The two speed-bonus getters return 0.
 */
package heritage.talents.one;

import heritage.ModEffects;
import heritage.combat.HeritageDamageFormula;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Class-skill route helpers.
 *
 * War Drums: using a class skill sends out a War Drums wave:
 * slow + damage around the caster.
 */
public final class ClassSkillTalentHooks {

    /**
     * The radius sets the search box, the squared-distance limit of 36 and the particle ring.
     */
    private static final double WAR_DRUMS_RADIUS = 6.0D;
    /**
     * 6-second cooldown and 3-second slow at 20 ticks per second; both damage paths scale by 0.75.
     */
    private static final int WAR_DRUMS_COOLDOWN_TICKS = 20 * 6;
    private static final int WAR_DRUMS_SLOW_TICKS = 20 * 3;
    private static final float WAR_DRUMS_MELEE_DAMAGE_RATIO = 0.75f;
    private static final float WAR_DRUMS_RANGED_DAMAGE_RATIO = 0.75f;

    /**
     * Player UUID to the tick when the next wave may fire; a missing entry counts as ready.
     */
    private static final Map<UUID, Long> WAR_DRUMS_COOLDOWNS = new ConcurrentHashMap<>();

    private ClassSkillTalentHooks() {
    }

    public static void onSkillUsed(class_3222 player) {
        triggerWarDrums(player);
    }

    /**
     * Returns 0 for every player.
     */
    public static float getWarDrumsMovementSpeedBonus(class_3222 player) {
        // War Drums grants no movement speed.
        return 0.0f;
    }

    public static float getWarDrumsAttackAndDrawSpeedBonus(class_3222 player) {
        // War Drums grants no attack/draw speed.
        return 0.0f;
    }

    private static void triggerWarDrums(class_3222 player) {
        if (player == null) return;
        if (MCCompat.serverWorld(player) == null) return;
        // Either talent is enough to trigger the wave.
        if (!OneTalentBonuses.hasClassSkillWarDrums(player) && !OneTalentBonuses.hasClassAttackWarDrums(player)) return;

        class_3218 world = MCCompat.serverWorld(player);
        UUID uuid = player.method_5667();
        long now = world.method_75260();
        long cooldownEnd = WAR_DRUMS_COOLDOWNS.getOrDefault(uuid, 0L);
        if (cooldownEnd > now) return;
        // The cooldown is stored before any damage, so a wave that finds no targets still uses it
        // up.
        WAR_DRUMS_COOLDOWNS.put(uuid, now + WAR_DRUMS_COOLDOWN_TICKS);

        // A positive held ranged max damage selects ranged scaling for every target of this wave;
        // otherwise melee scaling uses the main-hand stack.
        boolean useRangedDamage = ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(player) > 0.0F;
        // The box grows by the radius sideways and by 2 blocks vertically, and the predicate trims
        // it to a circle around the player. An entity 5 blocks east and 4 south is inside the box,
        // but 25 + 16 = 41 > 36, so it is skipped.
        class_238 area = player.method_5829().method_1009(WAR_DRUMS_RADIUS, 2.0D, WAR_DRUMS_RADIUS);
        List<class_1309> targets = world.method_8390(class_1309.class, area, living ->
                living != null
                        && living.method_5805()
                        && living != player
                        && !isAllied(player, living)
                        && living.method_5858(player) <= WAR_DRUMS_RADIUS * WAR_DRUMS_RADIUS);

        for (class_1309 target : targets) {
            float damage = computeWarDrumsDamage(world, player, target, useRangedDamage);
            // If the damage is zero or less, the hit is skipped, but the slow and particles still
            // apply.
            if (damage > 0.0F) {
                MCCompat.damage(target, player.method_48923().method_48831(), damage);
            }
            // The slow is skipped when its effect entry is null; the caster is passed along with
            // the effect.
            if (ModEffects.WAR_DRUMS_SLOW_20 != null) {
                target.method_37222(new class_1293(ModEffects.WAR_DRUMS_SLOW_20, WAR_DRUMS_SLOW_TICKS, 0, false, true, true), player);
            }
            // Six particles at 0.55 of the target's height, spread 0.2 on each axis.
            world.method_65096(class_2398.field_11203,
                    target.method_23317(),
                    target.method_23323(0.55D),
                    target.method_23321(),
                    6,
                    0.20D,
                    0.20D,
                    0.20D,
                    0.02D);
        }

        spawnWarDrumsWave(world, player);
        // Volume is 0.95 and pitch is 0.80 plus a random float times 0.25, so it ranges from 0.80
        // up to just under 1.05.
        world.method_8396(null, player.method_24515(), MCCompat.sound(class_3417.field_15047),
                class_3419.field_15248, 0.95f, 0.80f + player.method_59922().method_43057() * 0.25f);
    }

    private static boolean isAllied(class_3222 player, class_1309 target) {
        return FriendlyFireUtil.isProtected(player, target);
    }

    private static float computeWarDrumsDamage(class_3218 world, class_3222 player, class_1309 target, boolean useRangedDamage) {
        // Both branches use the same 0.75 ratio with 0 and false for the last arguments; they
        // differ only in the weapon value passed.
        if (useRangedDamage) {
            return HeritageDamageFormula.computeRangedClassWeaponAbilityDamage(
                    player,
                    target,
                    ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(player),
                    0.0f,
                    WAR_DRUMS_RANGED_DAMAGE_RATIO,
                    0,
                    false
            );
        }

        return HeritageDamageFormula.computeMeleeClassWeaponAbilityDamage(
                player,
                target,
                player.method_6047(),
                0.0f,
                WAR_DRUMS_MELEE_DAMAGE_RATIO,
                0,
                false
        );
    }

    /**
     * Places 48 particles on a circle of the War Drums radius, 7.5 degrees apart, at 0.35 of the
     * player's height. It then adds a 24-particle burst spread 2.1 blocks (0.35 × 6) around the
     * center.
     */
    private static void spawnWarDrumsWave(class_3218 world, class_3222 player) {
        double y = player.method_23323(0.35D);
        for (int i = 0; i < 48; i++) {
            double angle = (Math.PI * 2.0D) * i / 48.0D;
            double x = player.method_23317() + Math.cos(angle) * WAR_DRUMS_RADIUS;
            double z = player.method_23321() + Math.sin(angle) * WAR_DRUMS_RADIUS;
            world.method_65096(class_2398.field_11203, x, y, z, 1, 0.0D, 0.04D, 0.0D, 0.0D);
        }
        world.method_65096(class_2398.field_11204,
                player.method_23317(),
                player.method_23323(0.45D),
                player.method_23321(),
                24,
                WAR_DRUMS_RADIUS * 0.35D,
                0.20D,
                WAR_DRUMS_RADIUS * 0.35D,
                0.03D);
    }

}
