/*
 * Defines the spear item and its thrown ability. Settings fix it to a single stack with
 * enchantability 15 and add flat attack-damage and attack-speed modifiers. A main-hand use reaches
 * castActive on the server. castActive checks other weapons' cooldowns and the throw lock and
 * active cooldown held in SpiritSpearState. If the checks pass, it spawns a
 * SpiritSpearProjectileEntity, starts both timers, sends the cooldown length to the player, and
 * plays a sound. The tooltip appends translated lines after the default ones.
 */
package heritage.weapon.spirit_spear;

import heritage.ModEntities;
import heritage.YourMod;
import heritage.network.SpiritSpearCooldownPayload;
import heritage.util.MCCompat;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

public class SpiritSpearItem extends class_1792 {
    /**
     * Flat bonus added to the attack damage attribute when the item sits in the modifier's slot
     * group.
     */
    private static final double DAMAGE = 7.0;
    /**
     * Added to the player's base attack speed of 4.0, this gives 1.9 attacks per second. That is a
     * full recharge of about 10.5 ticks, which SpiritSpearState scales for combo strikes.
     */
    private static final double ATTACK_SPEED = -2.1;

    /**
     * At 20 ticks per second, this is 10 seconds between throws.
     */
    public static final int ACTIVE_COOLDOWN_TICKS = 200;
    /**
     * Half a second during which castActive refuses another throw.
     */
    public static final int THROW_LOCK_TICKS = 10;

    public SpiritSpearItem(class_1792.class_1793 settings) {
        super(createSettings(settings));
    }

    private static class_1792.class_1793 createSettings(class_1792.class_1793 settings) {
        class_9285.class_9286 builder = class_9285.method_57480();
        builder.method_70728(
                class_5134.field_23721,
                new class_1322(class_2960.method_60655("heritage", "spirit_spear_damage"), DAMAGE, class_1322.class_1323.field_6328),
                class_9274.field_49217,
                class_9285.class_11193.method_70733()
        );
        builder.method_70728(
                class_5134.field_23723,
                new class_1322(class_2960.method_60655("heritage", "spirit_spear_speed"), ATTACK_SPEED, class_1322.class_1323.field_6328),
                class_9274.field_49217,
                class_9285.class_11193.method_70733()
        );
        class_9285 hidden = builder.method_57486();

        // Max stack 1, enchantability 15, a fixed rarity, and the attribute modifiers built above.
        return settings
                .method_7889(1)
                .method_61649(15)
                .method_7894(class_1814.field_8904)
                .method_57348(hidden);
    }

    /**
     * Returns whether the throw was accepted. The cooldown checks run on both sides, but only the
     * server spawns the projectile, sets the timers and sends the payload.
     */
    public boolean castActive(class_1937 world, class_1657 user, class_1799 stack) {
        // Cooldowns are stored as absolute ticks on this world clock, so every later check must
        // pass the same clock's value as now.
        long now = world.method_75260();

        // Another weapon's active ability on cooldown blocks this throw; this is only checked for
        // server players.
        if (user instanceof class_3222 sp && YourMod.hasOtherActiveWeaponAbilityCooldown(sp, stack)) {
            return false;
        }

        if (SpiritSpearState.isThrowLocked(user, now) || SpiritSpearState.isActiveOnCooldown(user, now)) {
            return false;
        }

        if (!world.method_8608()) {
            SpiritSpearProjectileEntity projectile = new SpiritSpearProjectileEntity(ModEntities.SPIRIT_SPEAR_PROJECTILE, world, user);
            // Aims along the user's pitch and yaw with speed 2.5, no extra roll and no divergence.
            projectile.method_24919(user, user.method_36455(), user.method_36454(), 0.0f, 2.5f, 0.0f);
            world.method_8649(projectile);

            SpiritSpearState.setThrowLock(user, now, THROW_LOCK_TICKS);
            SpiritSpearState.setActiveCooldown(user, now, ACTIVE_COOLDOWN_TICKS);

            if (user instanceof class_3222 sp) {
                // Tells the client the 200-tick length so it can show the cooldown.
                ServerPlayNetworking.send(sp, new SpiritSpearCooldownPayload(ACTIVE_COOLDOWN_TICKS));
            }

            world.method_43128(null,
                    user.method_23317(), user.method_23318(), user.method_23321(),
                    MCCompat.sound(class_3417.field_15001),
                    class_3419.field_15248,
                    1.0f, 1.0f);
        }

        // Swings the main hand on both sides once the throw is accepted.
        user.method_23667(class_1268.field_5808, true);
        return true;
    }

    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (hand != class_1268.field_5808) return class_1269.field_5811;
        // The client reports success without casting; the server's castActive result decides the
        // outcome.
        if (world.method_8608()) return class_1269.field_5812;

        // A refused throw returns failure, so the use is not treated as consumed.
        return castActive(world, user, user.method_5998(hand)) ? class_1269.field_5812 : class_1269.field_5814;
    }
    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent,
                              Consumer<class_2561> tooltip, class_1836 type) {
        super.method_67187(stack, context, displayComponent, tooltip, type);
        tooltip.accept(class_2561.method_43471("tooltip.heritage.spirit_spear.legendary")
                .method_27695(class_124.field_1065, class_124.field_1067));
        tooltip.accept(class_2561.method_43473());
        tooltip.accept(class_2561.method_43471("tooltip.heritage.spirit_spear.stat_damage").method_27692(class_124.field_1078));
        tooltip.accept(class_2561.method_43471("tooltip.heritage.spirit_spear.stat_speed").method_27692(class_124.field_1078));
    }
}
