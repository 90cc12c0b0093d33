/*
 * Runs a server-side weapon ability. tryActivate first checks the main-hand stack, the cooldowns
 * of other weapons and this ability's own end tick. It then hits every living entity near the
 * player that passes the damage check, gives each one a 40-tick effect, dashes the player up to 4
 * blocks along the horizontal look direction, plays a sound and starts a 240-tick cooldown. The
 * end ticks live in COOLDOWN_END, keyed by player UUID, and getRemainingTicks reads them against
 * the same world clock. applyDash depends on findDashDestination, which returns null when not even
 * the first step fits.
 */
package heritage.weapon.griffin;

import heritage.ModEffects;
import heritage.ModItems;
import heritage.YourMod;
import heritage.combat.WeaponAbilityDamage;
import heritage.network.GriffinSpearCooldownPayload;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class GriffinSpearAbility {

    /**
     * Stored as now + 240 and sent unchanged to the client in GriffinSpearCooldownPayload.
     */
    private static final int COOLDOWN_TICKS = 240;

    /**
     * Length in ticks of the GRIFFIN_BLIND_ENTRY effect given to every target, whether or not it
     * took damage.
     */
    private static final int MISS_DURATION = 40;

    /**
     * Multiplier passed to WeaponAbilityDamage.melee for each target.
     */
    private static final float DAMAGE_MULT = 1.32F;

    /**
     * Longest horizontal dash. findDashDestination tests it in 0.25 steps, which gives at most 16
     * positions from 0.25 to 4.0.
     */
    private static final double DASH_DISTANCE = 4.0;
    /**
     * Passed to method_1014 on the player's box to build the area searched for targets.
     */
    private static final double HIT_RADIUS = 2.0;

    /**
     * Cooldown end tick per player UUID, held in memory in a plain HashMap. Entries are dropped
     * when the server stops.
     */
    private static final Map<UUID, Long> COOLDOWN_END = new HashMap<>();

    static {
        // Each save has its own world clock, so ticks stored under a stopped server are dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> COOLDOWN_END.clear());
    }

    private GriffinSpearAbility() {
    }

    /**
     * Returns false and changes nothing when the held stack is not GRIFFIN_SPEAR, when another
     * weapon ability is cooling down, or when the stored end tick is still later than now. A
     * player with no entry counts as ready.
     */
    public static boolean tryActivate(class_3222 player) {
        if (!player.method_6047().method_31574(ModItems.GRIFFIN_SPEAR)) { return false; }
        if (YourMod.hasOtherActiveWeaponAbilityCooldown(player, player.method_6047())) return false;
        // getRemainingTicks reads this same method_75260 clock, so the check here and the reported
        // remainder agree.
        long now = MCCompat.serverWorld(player).method_75260();
        Long end = COOLDOWN_END.get(player.method_5667());
        if (end != null && end > now) return false;

        class_3218 world = MCCompat.serverWorld(player);
        class_238 box = player.method_5829().method_1014(HIT_RADIUS);
        // Keeps only entities that pass method_5805 and FriendlyFireUtil.canDamage. Whether the
        // player itself is left out depends on canDamage.
        List<class_1309> targets = world.method_8390(class_1309.class, box,
                entity -> entity.method_5805() && FriendlyFireUtil.canDamage(player, entity));

        // Every target gets the same index, one less than the target count. One target gets 0, and
        // three targets each get 2. Math.max keeps the index at 0 when the list is empty.
        int simultaneousFalloffIndex = Math.max(0, targets.size() - 1);
        for (class_1309 target : targets) {
            float damage = WeaponAbilityDamage.melee(player, target, player.method_6047(), DAMAGE_MULT,
                    simultaneousFalloffIndex, true);
            // Damage is applied only when the computed value is positive, and it runs inside
            // weaponPassivesSuppressed. The effect below is applied even when the damage is 0.
            if (damage > 0f) {
                WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
                        MCCompat.damage(target, world.method_48963().method_48802(player), damage));
            }
            target.method_37222(new class_1293(
                    ModEffects.GRIFFIN_BLIND_ENTRY, MISS_DURATION, 0, false, true, true), player);
        }

        // The dash runs after the targets are hit, so the search area is taken around the player's
        // starting position.
        applyDash(player, world);

        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                MCCompat.sound(class_3417.field_14706), class_3419.field_15248, 1.0F, 1.1F);

        // The cooldown starts on every activation that passed the checks, even one that found no
        // targets.
        COOLDOWN_END.put(player.method_5667(), now + COOLDOWN_TICKS);
        OneTalentBonuses.onSkillUsed(player);
        ServerPlayNetworking.send(player, new GriffinSpearCooldownPayload(COOLDOWN_TICKS));
        return true;
    }

    /**
     * Flattens the look vector to its horizontal part. When method_1027 of that flat vector is at
     * most 1e-6, the player is looking almost straight up or down, and no dash happens.
     */
    private static void applyDash(class_3222 player, class_3218 world) {
        class_243 look = player.method_5828(1.0F);
        class_243 flat = new class_243(look.field_1352, 0.0D, look.field_1350);
        if (flat.method_1027() <= 1.0E-6D) {
            return;
        }

        class_243 direction = flat.method_1029();
        class_243 destination = findDashDestination(player, world, direction);
        if (destination == null) {
            return;
        }

        player.method_5859(destination.field_1352, destination.field_1351, destination.field_1350);

        // Keeps upward motion but raises a falling or flat value to 0.08. For example, -0.3
        // becomes 0.08, while 0.5 stays 0.5.
        double yVelocity = Math.max(player.method_18798().field_1351, 0.08D);
        class_243 afterBoost = direction.method_1021(0.2D);
        player.method_18800(afterBoost.field_1352, yVelocity, afterBoost.field_1350);
        player.field_6017 = 0.0;
        MCCompat.markVelocityDirty(player);
        // The velocity was changed on the server, so a class_2743 built from the player is sent
        // through field_13987 for the client to receive it.
        player.field_13987.method_14364(new class_2743(player));
    }

    /**
     * Moves the starting box horizontally in 0.25 steps and stops at the first box that
     * method_8587 rejects. It returns the last accepted position at the starting height, or null
     * if the 0.25 step already fails. Because it stops at the first blocked step, it never skips
     * past a blocked box to a free one beyond it. The 1e-6 tolerance keeps the 4.0 step within the
     * loop bound.
     */
    private static class_243 findDashDestination(class_3222 player, class_3218 world, class_243 direction) {
        class_238 startBox = player.method_5829();
        class_243 start = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
        class_243 best = null;

        for (double distance = 0.25D; distance <= DASH_DISTANCE + 1.0E-6D; distance += 0.25D) {
            class_243 offset = direction.method_1021(distance);
            class_238 targetBox = startBox.method_989(offset.field_1352, 0.0D, offset.field_1350);

            if (!world.method_8587(player, targetBox)) {
                break;
            }

            best = start.method_1031(offset.field_1352, 0.0D, offset.field_1350);
        }

        return best;
    }

    /**
     * Returns 0 when there is no entry and clamps end ticks that have passed to 0. For example, an
     * end of 1240 at a now of 1100 gives 140.
     */
    public static int getRemainingTicks(class_3222 player) {
        long now = MCCompat.serverWorld(player).method_75260();
        Long end = COOLDOWN_END.get(player.method_5667());
        if (end == null) {
            return 0;
        }
        return (int) Math.max(0L, end - now);
    }

    private static boolean isOwnedBy(class_3222 player, class_1309 entity) {
        return FriendlyFireUtil.isProtected(player, entity);
    }
}
