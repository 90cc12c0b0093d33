/*
 * Fires the crossbow's ability projectile. After checking the held item, the cooldowns of other
 * weapons and HeavenlyGustCrossbowCooldowns, it spawns a
 * HeavenlyGustCrossbowAbilityProjectileEntity. It then starts the 300-tick cooldown, notifies
 * OneTalentBonuses, sends the duration to the client and plays a sound. The method returns
 * nothing, so a caller cannot tell whether it fired.
 */
package heritage.weapon.heavenly_gust_crossbow;

import heritage.ModEntities;
import heritage.ModItems;
import heritage.YourMod;
import heritage.network.HeavenlyGustCrossbowCooldownPayload;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ability «Heavenly Gust» для {@link HeavenlyGustCrossbowItem}: выпускает снаряд,
 * который при попадании разворачивает вихрь ({@link HeavenlyGustVortexScheduler}).
 */
public final class HeavenlyGustCrossbowAbility {

    public static final int COOLDOWN_TICKS = 300;

    private static final float PROJECTILE_SPEED = 2.5F;

    private HeavenlyGustCrossbowAbility() {}

    public static void tryActivate(class_3222 player) {
        if (!player.method_6047().method_31574(ModItems.HEAVENLY_GUST_CROSSBOW)) return;
        if (YourMod.hasOtherActiveWeaponAbilityCooldown(player, player.method_6047())) return;

        // The cooldown is kept against method_3780 from MCCompat.server, so later checks must pass
        // a now taken from that same clock.
        long now = MCCompat.server(player).method_3780();
        if (HeavenlyGustCrossbowCooldowns.isOnCooldown(player, now)) return;

        class_3218 world = MCCompat.serverWorld(player);

        // The projectile gets a fixed 15.0 as its snapshot, whatever the player's own stats are.
        float crossbowAttack = 15.0f;
        HeavenlyGustCrossbowAbilityProjectileEntity projectile = new HeavenlyGustCrossbowAbilityProjectileEntity(
                ModEntities.HEAVENLY_GUST_ABILITY_PROJECTILE, world, player, crossbowAttack);
        // Aims using the player's method_36455 and method_36454 angles, with 2.5 in the speed
        // position and 0f for the other two arguments.
        projectile.method_24919(player, player.method_36455(), player.method_36454(),
                0f, PROJECTILE_SPEED, 0f);
        world.method_8649(projectile);

        HeavenlyGustCrossbowCooldowns.start(player, now, COOLDOWN_TICKS);
        OneTalentBonuses.onSkillUsed(player);

        ServerPlayNetworking.send(player, new HeavenlyGustCrossbowCooldownPayload(COOLDOWN_TICKS));

        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                MCCompat.sound(class_3417.field_47195), class_3419.field_15248, 1.0F, 1.15F);
    }
}
