/*
 * Casts a single-target ritual on the first non-allied living entity found along the caster's view
 * within RANGE. cast first looks for a target and returns false if there is none. If
 * AstralArmorEvents reports that the target ignores directed skills, cast still plays the
 * particles, calls the talent hook and plays the sound, but deals no damage and applies no
 * effects. Otherwise it deals rank-scaled magic damage, applies exhaustion and two rank-scaled
 * debuffs, then plays the same feedback. Every per-rank table lookup goes through clampRank.
 */
package heritage.rpg.abilities.exorcist;

import heritage.ModEffects;
import heritage.ModSounds;
import heritage.astral_armor.AstralArmorEvents;
import heritage.combat.HeritageDamageFormula;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

public final class ExorcistCleansingWaveAbility {
    private static final net.minecraft.class_2390 RITUAL_GREEN_DUST =
            new net.minecraft.class_2390(MCCompat.rgb(0.18f, 1.0f, 0.58f), 1.15f);
    private static final net.minecraft.class_2390 RITUAL_CYAN_DUST =
            new net.minecraft.class_2390(MCCompat.rgb(0.12f, 0.92f, 1.0f), 1.05f);
    /**
     * Reach of the target search; hasTarget and cast share it, so a true hasTarget means cast
     * finds a target if nothing moves in between.
     */
    private static final double RANGE = 6.0;
    /**
     * At 20 ticks per second this is 3 seconds; DEBUFF_TICKS below works out to 4 seconds the same
     * way.
     */
    private static final int EXHAUSTION_TICKS = 3 * 20;
    private static final int DEBUFF_TICKS = 4 * 20;

    /**
     * Indexed by the clamped rank, which is 1 to 5, so index 0 is never read; rank 3 gives a ratio
     * of 1.4.
     */
    private static final float[] MELEE_MAGIC_RATIO = {0f, 1f, 1.2f, 1.4f, 1.6f, 1.8f};
    private static final float[] RANGED_MAGIC_RATIO = {0f, 1f, 1.2f, 1.4f, 1.6f, 1.8f};
    /**
     * Rank 1 gives 600 ticks and rank 5 gives 440, two seconds less per rank.
     */
    private static final int[] COOLDOWN_TICKS = {0, 30 * 20, 28 * 20, 26 * 20, 24 * 20, 22 * 20};
    private static final int[] MANA_COST = {0, 25, 25, 25, 25, 25};

    private ExorcistCleansingWaveAbility() {
    }

    public static int getCooldownTicks(int rank) {
        return COOLDOWN_TICKS[clampRank(rank)];
    }

    /**
     * Gives the same value as the rank-only overload whatever the caster.
     */
    public static int getCooldownTicks(net.minecraft.class_3222 caster, int rank) {
        return getCooldownTicks(rank);
    }

    public static int getManaCost(int rank) {
        return MANA_COST[clampRank(rank)];
    }

    public static boolean hasTarget(net.minecraft.class_3222 caster) {
        return getEnemyLookTarget(caster, RANGE) != null;
    }

    /**
     * Returns true whenever a target was found, including when the target ignores the skill.
     */
    public static boolean cast(net.minecraft.class_3222 caster, int rank) {
        rank = clampRank(rank);
        net.minecraft.class_1309 target = getEnemyLookTarget(caster, RANGE);
        if (target == null) {
            return false;
        }

        net.minecraft.class_3218 world = MCCompat.serverWorld(caster);
        // Ignored casts still count as a skill use for OneTalentBonuses and still play the
        // feedback.
        if (AstralArmorEvents.tryIgnoreDirectedSkill(target)) {
            spawnRitualFx(world, caster, target);
            OneTalentBonuses.onSkillUsed(caster);
            world.method_8396(null, target.method_24515(), ModSounds.EXORCIST_BANISHMENT_RITUAL, net.minecraft.class_3419.field_15248, 1.0f, 1.0f);
            return true;
        }

        DamageContext damageContext = computeDamageContext(world, caster, target, rank);
        // A magic damage of zero or less skips the hit, but exhaustion and the debuffs below are
        // still applied.
        if (damageContext.magicDamage() > 0f) {
            MCCompat.damage(target, caster.method_48923().method_48831(), damageContext.magicDamage());
        }

        applyExhaustion(target, caster);
        applyCleansingDebuffs(target, caster, rank);
        spawnRitualFx(world, caster, target);
        OneTalentBonuses.onSkillUsed(caster);
        world.method_8396(null, target.method_24515(), ModSounds.EXORCIST_BANISHMENT_RITUAL, net.minecraft.class_3419.field_15248, 1.0f, 1.0f);
        return true;
    }

    public static void tick(net.minecraft.server.MinecraftServer server) {
    }

    /**
     * A positive clean max damage from the held ranged weapon selects the ranged formulas and
     * RANGED_MAGIC_RATIO; otherwise the melee formulas use the held item and the target.
     */
    private static DamageContext computeDamageContext(net.minecraft.class_3218 world, net.minecraft.class_3222 caster, net.minecraft.class_1309 target, int rank) {
        float heldRangedDamage = ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(caster);
        if (heldRangedDamage > 0f) {
            float attackDamage = HeritageDamageFormula.computeRangedWeaponAttackDamage(caster, heldRangedDamage);
            float magicDamage = HeritageDamageFormula.computeRangedClassWeaponAbilityDamage(caster, heldRangedDamage, 0f, RANGED_MAGIC_RATIO[rank], 0, false);
            return new DamageContext(Math.max(0f, attackDamage), true, magicDamage);
        }

        float attackDamage = HeritageDamageFormula.computeMeleeWeaponAttackDamage(caster, target, caster.method_6047(), 0f);
        float magicDamage = HeritageDamageFormula.computeMeleeClassWeaponAbilityDamage(caster, target, caster.method_6047(), 0f, MELEE_MAGIC_RATIO[rank], 0, false);
        return new DamageContext(Math.max(0f, attackDamage), false, magicDamage);
    }

    private static void applyExhaustion(net.minecraft.class_1309 target, net.minecraft.class_3222 caster) {
        // The effect fields are checked for null, and a missing effect is skipped instead of
        // applied.
        if (ModEffects.EXHAUSTION == null) {
            return;
        }
        target.method_37222(new net.minecraft.class_1293(ModEffects.EXHAUSTION, EXHAUSTION_TICKS, 0, false, true, true), caster);
    }

    private static void applyCleansingDebuffs(net.minecraft.class_1309 target, net.minecraft.class_3222 caster, int rank) {
        // The amplifier is rank minus one, kept within 0 to 4; rank 3 gives 2, and both debuffs
        // share it.
        int amplifier = Math.max(0, Math.min(4, rank - 1));
        if (ModEffects.EXORCIST_CLEANSING_WAVE_SLOW != null) {
            target.method_37222(new net.minecraft.class_1293(ModEffects.EXORCIST_CLEANSING_WAVE_SLOW, DEBUFF_TICKS, amplifier, false, true, true), caster);
        }
        if (ModEffects.EXORCIST_WEAKNESS != null) {
            target.method_37222(new net.minecraft.class_1293(ModEffects.EXORCIST_WEAKNESS, DEBUFF_TICKS, amplifier, false, true, true), caster);
        }
    }

    /**
     * Searches a box made from the player's bounding box, stretched by range along the view
     * direction and grown by 1, for entities between start and end that pass the predicate, which
     * also excludes allies by ArcherCombatUtil.isAllied.
     */
    private static net.minecraft.class_1309 getEnemyLookTarget(net.minecraft.class_3222 player, double range) {
        if (player == null) {
            return null;
        }
        net.minecraft.class_243 start = player.method_5836(1.0f);
        net.minecraft.class_243 direction = player.method_5828(1.0f);
        // The view ray stops at the first block it meets, so entities behind walls are not found.
        net.minecraft.class_243 end = player.method_5745(range, 1.0f, false).method_17784();
        net.minecraft.class_238 box = player.method_5829().method_18804(direction.method_1021(range)).method_1014(1.0);
        net.minecraft.class_3966 hit = net.minecraft.class_1675.method_18075(player, start, end, box,
                entity -> entity instanceof net.minecraft.class_1309 candidate
                        && candidate.method_5805()
                        && !candidate.method_7325()
                        && !ArcherCombatUtil.isAllied(player, candidate),
                start.method_1025(end));
        // Only a living entity hit is returned; any other result, or none, gives null.
        return hit != null && hit.method_17782() instanceof net.minecraft.class_1309 living ? living : null;
    }

    private static void spawnRitualFx(net.minecraft.class_3218 world, net.minecraft.class_3222 caster, net.minecraft.class_1309 target) {
        net.minecraft.class_243 start = caster.method_5836(1.0f);
        // Aims the trail at the target's position raised by 0.55 of the value method_17682
        // returns.
        net.minecraft.class_243 end = MCCompat.pos(target).method_1031(0.0, target.method_17682() * 0.55, 0.0);
        net.minecraft.class_243 delta = end.method_1020(start);
        // At least 6 steps; a method_1033 value of 4.2 gives ceil(33.6) = 34 steps, so the loop
        // spawns 35 particles.
        int steps = Math.max(6, (int) Math.ceil(delta.method_1033() * 8.0));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            double x = start.field_1352 + delta.field_1352 * t;
            double y = start.field_1351 + delta.field_1351 * t;
            double z = start.field_1350 + delta.field_1350 * t;
            // Even steps use green and odd steps use cyan, so the colours alternate along the
            // trail.
            net.minecraft.class_2390 dust = (i & 1) == 0 ? RITUAL_GREEN_DUST : RITUAL_CYAN_DUST;
            world.method_65096(dust, x, y, z, 1, 0.0, 0.0, 0.0, 0.02);
        }
        // After the trail, one burst of 32 particles is spread around the target, followed by a
        // single particle at 140.
        world.method_65096(net.minecraft.class_2398.field_22246,
                target.method_23317(), target.method_23323(0.65), target.method_23321(),
                32, 0.35, 0.45, 0.35, 0.03);
        world.method_65096(net.minecraft.class_2398.field_38908,
                target.method_23317(), target.method_23323(0.55), target.method_23321(),
                1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Values below 1, zero included, become 1; values above 5 become 5.
     */
    private static int clampRank(int rank) {
        return Math.max(1, Math.min(5, rank));
    }

    private record DamageContext(float baseDamage, boolean rangedAttack, float magicDamage) {
    }
}
