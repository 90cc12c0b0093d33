package heritage.weapon.Mjolnir;

import heritage.ModEffects;
import heritage.ModEnchants;
import heritage.ModItems;
import heritage.YourMod;
import heritage.combat.WeaponAbilityDamage;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1548;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

/**
 * Thor's Wrath (Mjolnir): if Mjolnir is in the main hand, smite everything in a wide/deep melee sector
 * in front of the player. Cooldown is 16s.
 *
 * - Smote entities always get Necrotic Stun (20 ticks).
 * - Charged Creeper applies ONLY if Stormcaller is active on Mjolnir.
 */
public final class ThorWrathAbility {

    /**
     * 20 ticks per second × 16 = 320 ticks. The cooldown is only started when the cast hits at
     * least one target.
     */
    private static final int COOLDOWN_TICKS = 20 * 16;

    private static final double RANGE_FORWARD = 9.0;
    /**
     * Together with RANGE_FORWARD this defines a 9-deep, 6-wide strip in front of the player,
     * checked in isInSector.
     */
    private static final double RANGE_SIDE = 3.0; // half-width on each side (total 6 wide)


    private static final int NECROTIC_STUN_TICKS = 20;

    private static final float DAMAGE_MULTIPLIER = 2.2f;

    private ThorWrathAbility() {}

    /**
     * Activates the ability if Mjolnir is in the main hand and off cooldown.
     */
    public static void tryActivate(class_3222 player) {
        if (!player.method_6047().method_31574(ModItems.MJOLNIR)) return;
        // Any other weapon ability still cooling down on the held item blocks this cast too.
        if (YourMod.hasOtherActiveWeaponAbilityCooldown(player, player.method_6047())) return;

        MinecraftServer server = MCCompat.server(player);
        // Without a server there is no tick clock for the cooldown, so the cast is dropped.
        if (server == null) return;
        class_3218 world = MCCompat.serverWorld(player);

        long now = server.method_3780();
        // The cooldown is keyed by tick count, so it only advances while the server ticks.
        if (ThorWrathCooldowns.isOnCooldown(player, now)) {
            // still on cooldown -> no cast
            return;
        }


        boolean stormcaller = ModEnchants.hasStormcaller(world, player.method_6047());

        // The box follows the look for RANGE_FORWARD and reaches RANGE_SIDE sideways, up and down
        // around it, so it holds the sector at any pitch; it also bounds the height across the
        // sector, which isInSector does not check.
        class_238 box = player.method_5829().method_18804(player.method_5828(1.0f).method_1021(RANGE_FORWARD)).method_1009(RANGE_SIDE, RANGE_SIDE, RANGE_SIDE);
        List<class_1309> targets = world.method_8390(class_1309.class, box, e -> {
            if (!e.method_5805()) return false;
            if (e == player) return false;
            if (isProtectedTarget(player, e)) return false;
            return true;
        });

        boolean hitAny = false;

        class_243 origin = MCCompat.pos(player);
        class_243 look = player.method_5828(1.0f).method_1029();
        class_243 up = new class_243(0.0, 1.0, 0.0);
        // Uses a world-up vector, so the side axis stays horizontal whatever the pitch.
        class_243 right = look.method_1036(up).method_1029();

        List<class_1309> hitTargets = new ArrayList<>();
        for (class_1309 target : targets) {
            if (!isInSector(origin, look, right, MCCompat.pos(target), RANGE_FORWARD, RANGE_SIDE)) continue;
            if (isProtectedTarget(player, target)) continue;
            hitTargets.add(target);
        }

        // Every target in one cast shares the same falloff index. For example, 4 hits give index 3
        // and a single hit gives 0.
        int simultaneousFalloffIndex = Math.max(0, hitTargets.size() - 1);
        for (class_1309 target : hitTargets) {
            hitAny = true;

            // The bolt is spawned before damage so that a charged creeper already has its charge
            // when it is hit.
            spawnCosmeticLightningAndMaybeChargeCreeper(world, target, player, stormcaller);

            float magicDamage = WeaponAbilityDamage.melee(player, target, player.method_6047(), DAMAGE_MULTIPLIER, simultaneousFalloffIndex, true);
            if (magicDamage > 0f) {
                float finalDamage = magicDamage;
                // Passives are suppressed so this ability hit does not also trigger the weapon's
                // melee passives.
                WeaponMeleePassiveHooks.weaponPassivesSuppressed(() -> MCCompat.damage(target, world.method_48963().method_48831(), finalDamage));
            }

            // Always apply 1 second Necrotic Stun.
            target.method_37222(new class_1293(ModEffects.NECROTIC_STUN_ENTRY, NECROTIC_STUN_TICKS), player);
        }

        // Start cooldown only if the attack hit something
        if (hitAny) {
            // A cast that hits nothing costs no cooldown and does not count as a skill use.
            ThorWrathCooldowns.start(player, now, COOLDOWN_TICKS);
            OneTalentBonuses.onSkillUsed(player);
        }
    }


    private static boolean isProtectedTarget(class_3222 caster, class_1309 target) {
        return FriendlyFireUtil.isProtected(caster, target);
    }

    private static boolean isInSector(class_243 origin, class_243 look, class_243 right, class_243 targetPos,
                                      double forwardMax, double sideMax) {
        // Convert to relative vector
        class_243 rel = targetPos.method_1020(origin);

        // Forward coordinate
        double f = rel.method_1026(look);
        // Targets whose position is at or behind the player's plane (f <= 0) are excluded.
        // Positions are compared, not hitboxes.
        if (f <= 0 || f > forwardMax) return false;

        // Side coordinate
        double s = rel.method_1026(right);
        return Math.abs(s) <= sideMax;
    }

    /**
     * Spawns a purely cosmetic lightning bolt at the target and
     * optionally charges a creeper ONLY when Stormcaller is enabled.
     */
    public static void spawnCosmeticLightningAndMaybeChargeCreeper(class_3218 world, class_1309 target, class_3222 caster, boolean canChargeCreepers) {
        class_1538 bolt = class_1299.field_6112.method_5883(world, class_3730.field_16471);
        if (bolt == null) return;

        class_243 pos = MCCompat.pos(target);
        bolt.method_24203(pos.field_1352, pos.field_1351, pos.field_1350);
        bolt.method_29498(true);
        bolt.method_6961(caster);

        world.method_8649(bolt);

        // The bolt is still spawned without Stormcaller, but it never charges creepers.
        if (!canChargeCreepers) return;

        if (target instanceof class_1548 creeper) {
            creeper.method_5800(world, bolt);
        }
    }
}
