/*
 * Rolls a rank-scaled chance after a Valkyrie player takes damage and, on success, deals
 * weapon-based damage to entities around a center entity. init registers afterDamage on the
 * after-damage event, and afterDamage filters by damage amount, player type, blocked passives,
 * class id, stars and rank before it rolls. tryTriggerGrantedCounter lets other code fire the same
 * counter around any center for a given Valkyrie. Both paths run through triggerCounterattack,
 * which picks targets with isCounterTarget, computes damage per target and plays effects only when
 * at least one hit landed.
 */
package heritage.rpg.abilities.valkyrie;

import heritage.combat.HeritageDamageFormula;
import heritage.rpg.RpgAbilityBlock;
import heritage.rpg.RpgData;
import heritage.rpg.RpgStarGate;
import heritage.rpg.data.PlayerRpgData;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Passive counter-skill on the Valkyrie herself.
 *
 * After she takes damage (and has at least two stars), a rank-based chance
 * triggers a counterattack that hits every living, non-protected entity
 * within RADIUS of her, using her main-hand weapon damage scaled by MULT.
 *
 * Scaling (rank 0..5):
 *   Chance = [0 · 20% · 24% · 28% · 32.5% · 37%].
 *   Damage = [0 · 50% · 55% · 60% · 67.5% · 75%] weapon ability multiplier.
 */
public final class ValkyriePassiveCounter {

    /**
     * The rank-0 entries are never used for a roll, because afterDamage returns on rank 0 and the
     * other paths clamp rank to at least 1.
     */
    private static final float[] CHANCE = {0f, 0.20f, 0.24f, 0.28f, 0.325f, 0.37f};
    private static final float[] MULT = {0f, 0.50f, 0.55f, 0.60f, 0.675f, 0.75f};
    /**
     * Used both for the search box and for the spherical distance filter.
     */
    private static final double RADIUS = 3.0;

    private ValkyriePassiveCounter() {}

    public static void init() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register(ValkyriePassiveCounter::afterDamage);
        System.out.println("[RPG] ValkyriePassiveCounter registered");
    }

    private static void afterDamage(class_1309 entity,
                                    class_1282 source,
                                    float baseDamageTaken,
                                    float damageTaken,
                                    boolean blocked) {
        // Zero or negative damage, such as a fully blocked hit, triggers nothing.
        if (damageTaken <= 0.0f) return;

        // Non-players only reach the blessed-ally hook, and its result is not used here.
        if (!(entity instanceof class_3222 player)) {
            ValkyrieLegionBuffs.tryCounterFromBlessedAlly(entity, source, damageTaken);
            return;
        }
        // If the hook reports that it handled the hit, the player's own counter is skipped, so one
        // hit cannot fire two counters.
        if (ValkyrieLegionBuffs.tryCounterFromBlessedAlly(player, source, damageTaken)) return;
        if (RpgAbilityBlock.isPassiveAbilitiesBlocked(player)) return;
        PlayerRpgData data = RpgData.get(player);
        if (!"valkyrie".equals(data.getClassId())) return;
        if (!RpgStarGate.hasStars(player, 2)) return;

        // Clamped to 0..5 so it can index CHANCE safely; stored ranks above 5 act as 5.
        int rank = Math.min(5, Math.max(0,
                data.getRank("heritage:valkyrie_counter")));
        if (rank <= 0) return;

        // Fires only when the drawn value is below CHANCE[rank]: at rank 3 (0.28), a draw of 0.27
        // triggers and 0.28 does not.
        if (player.method_59922().method_43057() >= CHANCE[rank]) return;
        triggerCounterattack(player, player, rank, true);
    }

    public static boolean tryTriggerGrantedCounter(class_1309 center, class_3222 valkyrie, int rank) {
        // Clamped to 1..5, so a rank of 0 or less still gets rank 1's 20% chance. No class or star
        // checks apply here, only the passive block.
        rank = Math.max(1, Math.min(5, rank));
        if (RpgAbilityBlock.isPassiveAbilitiesBlocked(valkyrie)) return false;
        if (valkyrie.method_59922().method_43057() >= CHANCE[rank]) return false;
        triggerCounterattack(center, valkyrie, rank, true);
        return true;
    }

    /** No shard bonus damage is rolled here; always 0. */
    public static float rollShardAttackBonusDamage(class_3222 attacker, class_1309 target) {
        return 0.0f;
    }

    private static void triggerCounterattack(class_1309 center, class_3222 valkyrie,
                                             int rank, boolean withFx) {
        class_3218 world = MCCompat.serverWorld(valkyrie);

        // The box grows by RADIUS sideways but only by half that vertically; the distance check
        // then trims it to a radius-3 sphere around the center.
        class_238 box = center.method_5829().method_1009(RADIUS, RADIUS * 0.5, RADIUS);
        List<class_1309> targets = world.method_8390(class_1309.class, box,
                e -> isCounterTarget(center, valkyrie, e));

        int damaged = 0;
        for (class_1309 e : targets) {
            float outDamage = getCounterDamageAgainst(valkyrie, e, rank);
            if (outDamage <= 0.0f) continue;
            // Only hits that MCCompat.damage reports as applied count toward damaged, which
            // decides whether effects play and how strong they are.
            if (MCCompat.damage(e, valkyrie.method_48923().method_48802(valkyrie), outDamage)) {
                damaged++;
            }
        }

        if (withFx && damaged > 0) {
            playCounterFx(world, center, valkyrie, damaged);
        }
    }

    private static boolean isCounterTarget(class_1309 center, class_3222 valkyrie,
                                           class_1309 e) {
        if (!e.method_5805()) return false;
        // The center and the Valkyrie are never hit, even when the center is another entity.
        if (e == center) return false;
        if (e == valkyrie) return false;
        // Compares the squared distance with RADIUS squared (9), which avoids a square root.
        if (e.method_5858(center) > RADIUS * RADIUS) return false;
        return !FriendlyFireUtil.isProtected(valkyrie, e);
    }

    private static float getCounterDamageAgainst(class_3222 valkyrie, class_1309 target,
                                                 int rank) {
        // Clamped again because any caller's rank can reach this point; rank 4, for example, uses
        // MULT 0.675.
        rank = Math.max(1, Math.min(5, rank));
        return HeritageDamageFormula.computeMeleeClassWeaponAbilityDamage(
                valkyrie,
                target,
                valkyrie.method_6047(),
                0.0f,
                MULT[rank],
                0,
                false);
    }

    private static void playCounterFx(class_3218 world, class_1309 center,
                                      class_3222 valkyrie, int damagedTargets) {
        // Effects scale with hits. For 3 targets the first burst has 3 particles, the second 12 +
        // 3 × 2 = 18, and the first sound's pitch is 1.25 + 0.12 = 1.37; the pitch bonus caps at
        // 0.35 from 9 targets on.
        world.method_65096(class_2398.field_11227,
                center.method_23317(), center.method_23323(0.65), center.method_23321(),
                Math.max(1, Math.min(3, damagedTargets)), 0.25, 0.15, 0.25, 0.0);
        world.method_65096(class_2398.field_11205,
                center.method_23317(), center.method_23323(0.75), center.method_23321(),
                12 + damagedTargets * 2, 0.45, 0.35, 0.45, 0.04);
        world.method_65096(class_2398.field_11208,
                center.method_23317(), center.method_23323(0.85), center.method_23321(),
                10, 0.35, 0.45, 0.35, 0.03);
        world.method_8396(null, center.method_24515(), MCCompat.sound(class_3417.field_15150), class_3419.field_15248,
                0.70f, 1.25f + Math.min(0.35f, damagedTargets * 0.04f));
        world.method_8396(null, center.method_24515(), MCCompat.sound(class_3417.field_14706), class_3419.field_15248,
                0.55f, 1.40f);
    }
}
