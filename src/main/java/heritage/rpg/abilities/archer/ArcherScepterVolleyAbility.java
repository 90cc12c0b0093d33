/*
 * Handles an archer's passive arrow volley. canUse checks the class, unblocked passives, six stars
 * and the cone-slash upgrade; isReady also requires the stored cooldown to have run out.
 * markTriggered starts that cooldown, and resetCooldown clears it. triggerSplash checks neither
 * readiness nor cooldown. It repeats an arrow's current damage on every non-allied living entity
 * within 4 blocks of the hit target, draws a particle ring and may schedule afterhit arrows.
 */
package heritage.rpg.abilities.archer;

import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ArcherScepterVolleyAbility {
    /**
     * One radius serves both the particle ring and the splash sphere around the hit target.
     */
    private static final double RADIUS = 4.0;
    private static final int COOLDOWN_TICKS = 100;

    private ArcherScepterVolleyAbility() {
    }

    public static boolean canUse(class_3222 player) {
        return player != null
                && "archer".equals(RpgData.get(player).getClassId())
                && !RpgAbilityBlock.isPassiveAbilitiesBlocked(player)
                && RpgStarGate.hasStars(player, 6)
                && RpgData.isConeSlashUpgradeUnlocked(player);
    }

    public static int getCooldownTicks() {
        return COOLDOWN_TICKS;
    }

    public static boolean isReady(class_3222 player) {
        return canUse(player)
                && RpgData.get(player).getCooldown("heritage:archer_scepter_volley_passive") <= 0;
    }

    /**
     * Starts the cooldown after the talent reduction and passes 1 as the class experience amount.
     * Player data is then marked dirty and synced, so the cooldown persists.
     */
    public static void markTriggered(class_3222 player) {
        if (player == null || !canUse(player)) {
            return;
        }

        RpgData.setCooldownAndGrantClassExperience(player, "heritage:archer_scepter_volley_passive",
                OneTalentBonuses.applyClassSkillCooldownReduction(player, COOLDOWN_TICKS), 1);
        OneTalentBonuses.onSkillUsed(player);
        RpgData.markDirty(player);
        RpgData.sync(player);
    }

    /**
     * Setting the stored cooldown to 0 makes isReady pass again whenever canUse does; canUse
     * itself is not checked here.
     */
    public static void resetCooldown(class_3222 player) {
        if (player == null) {
            return;
        }

        RpgData.get(player).setCooldown("heritage:archer_scepter_volley_passive", 0);
        RpgData.markDirty(player);
        RpgData.sync(player);
    }

    /**
     * Places 28 evenly spaced points, 2π/28 apart (about 12.9°), on a circle of radius 4 around
     * the center. Each point gets two particle kinds at two heights, followed by three bursts at
     * the center.
     */
    private static void spawnVolleyParticles(class_3218 world, class_243 center) {
        for (int i = 0; i < 28; i++) {
            double angle = Math.PI * 2.0 * i / 28.0;
            double x = center.field_1352 + Math.cos(angle) * RADIUS;
            double z = center.field_1350 + Math.sin(angle) * RADIUS;
            world.method_65096(
                    class_2398.field_22246,
                    x,
                    center.field_1351 + 0.15,
                    z,
                    1,
                    0.0,
                    0.05,
                    0.0,
                    0.0
            );
            world.method_65096(
                    class_2398.field_28479,
                    x,
                    center.field_1351 + 1.0D,
                    z,
                    2,
                    0.05,
                    0.25,
                    0.05,
                    0.0
            );
        }

        world.method_65096(
                class_2398.field_22246,
                center.field_1352,
                center.field_1351 + 1.0,
                center.field_1350,
                30,
                1.6,
                1.0,
                1.6,
                0.02
        );
        world.method_65096(
                class_2398.field_28479,
                center.field_1352,
                center.field_1351 + 1.0,
                center.field_1350,
                24,
                1.4,
                0.90,
                1.4,
                0.01
        );
        world.method_65096(
                class_2398.field_29642,
                center.field_1352,
                center.field_1351 + 0.5,
                center.field_1350,
                20,
                1.2,
                0.20,
                1.2,
                0.015
        );
    }

    public static void triggerSplash(class_3222 player, class_1665 projectile, class_1309 primaryTarget, float currentArrowDamage) {
        if (player == null || projectile == null || primaryTarget == null) {
            return;
        }
        // Work happens only on the server; a projectile whose world reports client side stops
        // here.
        if (projectile.method_73183().method_8608()) {
            return;
        }
        if (RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) {
            return;
        }
        if (currentArrowDamage <= 0.0F) {
            return;
        }

        // The sphere is centered on the hit target, not the shooter, and the box query is narrowed
        // by squared distance (at most 16).
        class_238 box = primaryTarget.method_5829().method_1014(RADIUS);
        List<class_1309> targets = MCCompat.serverWorld(player).method_8390(
                class_1309.class,
                box,
                entity -> entity != null
                        && entity.method_5805()
                        && entity != player
                        && !ArcherCombatUtil.isAllied(player, entity)
                        && entity.method_5858(primaryTarget) <= RADIUS * RADIUS
        );

        // Afterhit needs two stars and a rank above 0 after clamping to 0..5; otherwise only the
        // splash damage is dealt.
        int afterhitRank = Math.max(0, Math.min(5, RpgData.get(player).getRank("heritage:archer_afterhit_arrows")));
        boolean afterhitUnlocked = RpgStarGate.hasStars(player, 2) && afterhitRank > 0;
        // The particles are centered at half the target's height above its position.
        class_243 center = MCCompat.pos(primaryTarget).method_1031(0.0D, primaryTarget.method_17682() * 0.5D, 0.0D);
        spawnVolleyParticles(MCCompat.serverWorld(player), center);

        for (class_1309 target : targets) {
            if (ArcherCombatUtil.isAllied(player, target)) {
                continue;
            }

            // The primary target is at distance zero, so it passes the filter and takes this
            // splash damage as well.
            boolean isPrimary = target == primaryTarget;
            boolean didDamage = MCCompat.damage(
                    target,
                    projectile.method_48923().method_48803(projectile, player),
                    currentArrowDamage
            );
            if (!afterhitUnlocked) {
                continue;
            }

            // The primary target always gets an afterhit with the extra 2.0 argument, even if this
            // hit did no damage; other targets get one only if damage landed.
            if (isPrimary) {
                ArcherArrowAfterhitPassive.schedule(player, target, afterhitRank, currentArrowDamage, 2.0F);
            } else if (didDamage) {
                ArcherArrowAfterhitPassive.schedule(player, target, afterhitRank, currentArrowDamage);
            }
        }

        MCCompat.serverWorld(player).method_8396(
                null,
                primaryTarget.method_24515(),
                MCCompat.sound(class_3417.field_14917),
                class_3419.field_15248,
                0.7F,
                1.15F
        );
    }
}
