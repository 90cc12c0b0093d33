/*
 * Casts an area ability around a player. It clamps the rank, then gathers every living entity that
 * is not friendly-fire protected inside a five-block horizontal circle reaching 2.5 blocks up or
 * down. Targets are handled nearest first: each takes rank-scaled magic damage, gets fear and
 * spawns dust. Damage comes from HeritageDamageFormula: the ranged formula when the held ranged
 * weapon reports positive damage, otherwise the melee formula with the main-hand item. After the
 * loop it draws a ring wave of particles, notifies OneTalentBonuses and plays a sound.
 */
package heritage.rpg.abilities.exorcist;

import heritage.ModEffects;
import heritage.combat.HeritageDamageFormula;
import heritage.effects.ExorcistFearEffect;
import heritage.rpg.abilities.archer.ArcherCombatUtil;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ExorcistPurifyingFlameAbility {

    private static final class_2390 EXORCIST_GREEN_DUST = new class_2390(MCCompat.rgb(0.18f, 1.0f, 0.58f), 1.1f);
    private static final class_2390 EXORCIST_CYAN_DUST = new class_2390(MCCompat.rgb(0.12f, 0.92f, 1.0f), 1.0f);

    private static final double RADIUS = 5.0;
    /**
     * Every per-rank table is indexed by the clamped rank, so index 0 is never read. Rank 1 reads
     * 5.0 damage, ratio 0.1, 24 fear ticks, 200 cooldown ticks and 10 mana; rank 5 reads 7.0, 0.8,
     * 36, 150 and 14.
     */
    private static final float[] BASE_MAGIC_DAMAGE = {0.0f, 5.0f, 5.5f, 6.0f, 6.5f, 7.0f};
    private static final float[] MELEE_MAGIC_RATIO = {0.0f, 0.1f, 0.3f, 0.5f, 0.65f, 0.8f};
    private static final float[] RANGED_MAGIC_RATIO = {0.0f, 0.1f, 0.3f, 0.5f, 0.65f, 0.8f};
    private static final int[] FEAR_TICKS = {0, 24, 27, 30, 33, 36};
    private static final int[] COOLDOWN_TICKS = {0, 200, 190, 180, 165, 150};
    private static final int[] MANA_COST = {0, 10, 11, 12, 13, 14};

    private ExorcistPurifyingFlameAbility() {}

    /**
     * Out-of-range ranks read the nearest valid entry, so rank 0 gives 200 and rank 9 gives 150.
     */
    public static int getCooldownTicks(int rank) {
        rank = clampRank(rank);
        return COOLDOWN_TICKS[rank];
    }

    public static int getManaCost(int rank) {
        rank = clampRank(rank);
        return MANA_COST[rank];
    }

    public static void cast(class_3222 caster, int rank) {
        rank = clampRank(rank);
        class_3218 world = MCCompat.serverWorld(caster);

        float heldRangedDamage = ArcherCombatUtil.getHeldRangedWeaponCleanMaxDamage(caster);
        boolean useRangedScaling = heldRangedDamage > 0.0f;

        // The box reaches 5 blocks sideways and 2.5 vertically, and the predicate trims its
        // corners to a circle. An entity at dx=4, dz=4 is inside the box but is dropped because
        // 16+16=32 exceeds 25.
        class_238 box = caster.method_5829().method_1009(RADIUS, 2.5, RADIUS);
        List<class_1309> targets = world.method_8390(class_1309.class, box,
                entity -> entity != null && entity.method_5805()
                        && !isAllied(caster, entity)
                        && isWithinHorizontalRadius(caster, entity, RADIUS));

        // Sorting by squared distance only sets the order in which targets are damaged and feared;
        // every gathered target is still processed.
        targets.sort((first, second) -> Double.compare(first.method_5858(caster), second.method_5858(caster)));
        // Every target gets the same count of other targets: three targets pass 2 to each damage
        // call, and a single target passes 0.
        int simultaneousAdditionalTargets = Math.max(0, targets.size() - 1);

        for (class_1309 target : targets) {
            float magicDamage = computeMagicDamage(world, caster, target, rank,
                    heldRangedDamage, useRangedScaling, simultaneousAdditionalTargets);
            // A zero or negative result skips only the damage call; fear and particles still apply
            // to that target.
            if (magicDamage > 0.0f) {
                MCCompat.damage(target, caster.method_48923().method_48831(), magicDamage);
            }
            applyFear(caster, target, rank);
            world.method_65096(EXORCIST_GREEN_DUST, target.method_23317(), target.method_23323(0.6),
                    target.method_23321(), 8, 0.25, 0.25, 0.25, 0.02);
            world.method_65096(EXORCIST_CYAN_DUST, target.method_23317(), target.method_23323(0.6),
                    target.method_23321(), 6, 0.2, 0.2, 0.2, 0.015);
        }

        spawnDistortionWave(world, caster);
        OneTalentBonuses.onSkillUsed(caster);

        world.method_8396(null, caster.method_24515(), MCCompat.sound(class_3417.field_14879),
                class_3419.field_15248, 0.85f, 1.35f);
    }

    private static float computeMagicDamage(class_3218 world, class_3222 caster, class_1309 target, int rank,
                                            float heldRangedDamage, boolean useRangedScaling,
                                            int simultaneousAdditionalTargets) {
        if (useRangedScaling) {
            return HeritageDamageFormula.computeRangedClassWeaponAbilityDamage(caster, heldRangedDamage,
                    BASE_MAGIC_DAMAGE[rank], RANGED_MAGIC_RATIO[rank], simultaneousAdditionalTargets, true);
        }

        return HeritageDamageFormula.computeMeleeClassWeaponAbilityDamage(caster, target, caster.method_6047(),
                BASE_MAGIC_DAMAGE[rank], MELEE_MAGIC_RATIO[rank], simultaneousAdditionalTargets, true);
    }

    /**
     * The fear source is recorded before the effect is added; if the fear effect is not
     * registered, neither happens.
     */
    private static void applyFear(class_3222 caster, class_1309 target, int rank) {
        if (ModEffects.EXORCIST_FEAR == null) {
            return;
        }
        ExorcistFearEffect.setFearSource(target, caster);
        target.method_37222(new class_1293(ModEffects.EXORCIST_FEAR, FEAR_TICKS[rank], 0, false, true, true), caster);
    }

    private static boolean isWithinHorizontalRadius(class_3222 caster, class_1309 target, double radius) {
        double dx = target.method_23317() - caster.method_23317();
        double dz = target.method_23321() - caster.method_23321();
        return dx * dx + dz * dz <= radius * radius;
    }

    private static boolean isAllied(class_3222 player, class_1309 entity) {
        return FriendlyFireUtil.isProtected(player, entity);
    }

    private static void spawnDistortionWave(class_3218 world, class_3222 caster) {
        class_243 origin = MCCompat.pos(caster).method_1031(0.0, 0.85, 0.0);
        // This gives five rings (the ceiling of 5.0) at radii 1 to 5, with 28, 38, 48, 58 and 68
        // points, 240 particles in all. Alternating the parity of ring plus index swaps green and
        // cyan, so neighbouring points differ.
        for (int ring = 0; ring < (int) Math.ceil(RADIUS); ring++) {
            double ringRadius = 1.0 + ring;
            int count = 28 + ring * 10;
            for (int i = 0; i < count; i++) {
                double angle = (Math.PI * 2.0 * i) / count;
                double x = origin.field_1352 + Math.cos(angle) * ringRadius;
                double z = origin.field_1350 + Math.sin(angle) * ringRadius;
                double vx = Math.cos(angle) * 0.04;
                double vz = Math.sin(angle) * 0.04;
                class_2390 dust = ((ring + i) & 1) == 0 ? EXORCIST_GREEN_DUST : EXORCIST_CYAN_DUST;
                // With a particle count of zero, the three offset values act as a motion direction
                // pointing outward, and 0.15 is its speed.
                world.method_65096(dust, x, origin.field_1351, z, 0, vx, 0.01, vz, 0.15);
            }
        }
        world.method_65096(class_2398.field_38908, caster.method_23317(), caster.method_23323(0.55),
                caster.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
    }

    private static int clampRank(int rank) {
        return Math.max(1, Math.min(5, rank));
    }
}
