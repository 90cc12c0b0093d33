/*
 * Runs the Danzleif and Tyrfing active skill for a server player. After the held-item and cooldown
 * checks, it starts a 100-tick cooldown, plays a sound and picks a focused target by raycast. It
 * then damages every non-allied living entity in a box around the player. The focused target takes
 * 1.25 times the damage if it is also inside the box, and the cooldown and sound apply even when
 * nothing is in reach.
 */
package heritage.weapon.DanzleifTyrfing;

import heritage.ModItems;
import heritage.YourMod;
import heritage.combat.WeaponAbilityDamage;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

public final class DanzleifTyrfingAbility {
    private static final int COOLDOWN_TICKS = 100; // 5 seconds
    private static final double RANGE = 2.5;

    // Focus target range (directly looked at entity)
    private static final double LOOK_TARGET_RANGE = 6.0;

    // Only activates if the player is holding Danzleif & Tyrfing.

    private DanzleifTyrfingAbility() {
    }

    public static void tryActivate(class_3222 player) {
        if (!player.method_6047().method_31574(ModItems.DANZLEIF_AND_TYRFING)) {
            return;
        }
        if (YourMod.hasOtherActiveWeaponAbilityCooldown(player, player.method_6047())) {
            return;
        }

        class_3218 world = MCCompat.serverWorld(player);
        long now = MCCompat.server(player).method_3780();
        if (DanzleifTyrfingCooldowns.isOnCooldown(player, now)) {
            return;
        }
        // The cooldown starts before any target check, so a swing at empty air still costs the
        // full cooldown; the sound's pitch below varies randomly between 0.9 and 1.1.
        DanzleifTyrfingCooldowns.start(player, now, COOLDOWN_TICKS);
        // Always play activation sound immediately on ability use.
        world.method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            MCCompat.sound(class_3417.field_14706),
            class_3419.field_15248,
            1.0F,
            0.9F + world.field_9229.method_43057() * 0.2F
        );

        // Only a living, non-allied entity under the crosshair within six blocks becomes the
        // focus; otherwise focusedId stays null and no entity gets the bonus.
        UUID focusedId = null;
        class_1309 looked = getLookedAtLivingEntity(player, LOOK_TARGET_RANGE);
        if (looked != null && looked.method_5805() && !isAllied(player, looked)) {
            focusedId = looked.method_5667();
        }

        // Grows the player's hitbox by 2.5 blocks on each horizontal side and 1.5 vertically; a
        // focused entity outside this box gets no hit at all.
        class_238 box = player.method_5829().method_1009(RANGE, 1.5, RANGE);
        List<class_1309> targets = world.method_8390(class_1309.class, box, e -> e.method_5805() && e != player && !isAllied(player, e));
        if (targets.isEmpty()) {
            return;
        }

        // Reached only when at least one target is present, so empty swings never count toward
        // talent bonuses.
        OneTalentBonuses.onSkillUsed(player);

        // Damage applies only when there is a valid target.

        for (class_1309 e : targets) {
            float mult = 1.0F;
            if (focusedId != null && e.method_5667().equals(focusedId)) {
                mult = 1.25F;
                // Clearing the id after the first match limits the 1.25 multiplier to one entity
                // per activation.
                focusedId = null;
            }

            float dmg = WeaponAbilityDamage.melee(player, e, player.method_6047(), mult, 0, false);
            if (dmg <= 0.0F) {
                continue;
            }

            float finalDamage = dmg;
            // Dealing the damage inside weaponPassivesSuppressed keeps this hit from firing the
            // weapon's melee passives; finalDamage is the effectively final copy the lambda needs.
            WeaponMeleePassiveHooks.weaponPassivesSuppressed(() -> MCCompat.damage(e, world.method_48963().method_48802(player), finalDamage));
        }
    }

    /**
     * Casts a ray from the player's eye along the look direction and returns the nearest living,
     * non-allied entity it meets, or null. The search box is the player's hitbox stretched along
     * the ray and padded by one block, and the squared range (36 for six blocks) caps the
     * distance.
     */
    private static class_1309 getLookedAtLivingEntity(class_3222 player, double range) {
        class_243 start = player.method_5836(1.0F);
        class_243 look = player.method_5828(1.0F);
        class_243 end = start.method_1019(look.method_1021(range));
        class_238 box = player.method_5829().method_18804(look.method_1021(range)).method_1009(1.0, 1.0, 1.0);
        class_3966 hit = class_1675.method_18075(
            player,
            start,
            end,
            box,
            entity -> entity instanceof class_1309 living && living.method_5805() && entity != player && !isAllied(player, living),
            range * range
        );
        return hit == null ? null : (class_1309) hit.method_17782();
    }

    private static boolean isAllied(class_3222 player, class_1309 entity) {
        return FriendlyFireUtil.isProtected(player, entity);
    }
}
