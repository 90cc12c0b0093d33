/*
 * Defines the Crystal Staff item, which grants main-hand attack modifiers and fires a
 * CrystalBoltEntity on use. Using the item checks and starts a 16-tick cooldown on the held stack
 * and swings the hand. On the server only, it spawns a bolt whose damage comes from the player's
 * current attack damage attribute, adjusted by the mod's melee sharpness.
 * CrystalStaffAttackHandler reads and sets the same stack cooldown for left-click attacks, so
 * swinging and casting block each other. The tooltip always shows the header and stat lines, and
 * it adds the ability text only while Shift is held.
 */
package heritage.weapon.staff;

import heritage.ModEntities;
import heritage.enchant.HeritageEnchantmentEffects;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

public class CrystalStaffItem extends class_1792 {

    /**
     * Launch speed passed to method_24919 when the bolt is aimed.
     */
    private static final float PROJECTILE_SPEED = 1.2f;

    // Attribute stats
    private static final double MELEE_DAMAGE_BONUS = 7.0;
    /**
     * Added to the player's attack speed; with the default base of 4.0 this gives 4.0 − 2.7 = 1.3.
     */
    private static final double MELEE_SPEED_BONUS = -2.7;

    // Shared cooldown (ticks)
    private static final int SHARED_COOLDOWN_TICKS = 16;

    /**
     * Enchantability and the attribute modifiers are set on the settings before they reach the
     * parent constructor.
     */
    public CrystalStaffItem(class_1792.class_1793 settings) {
        super(settings
                .method_61649(15) // enchantability 15
                .method_57348(createAttributes())
        );
    }

    /**
     * Both modifiers apply in the main-hand slot, and each has its own id under the "heritage"
     * namespace so they stay distinct. With a default attack damage of 1.0, the damage modifier
     * makes the attribute read 1.0 + 7.0 = 8.0. That matches the bolt's default magic damage.
     */
    private static net.minecraft.class_9285 createAttributes() {
        return net.minecraft.class_9285.method_57480()
                .method_70728(
                        class_5134.field_23721,
                        new class_1322(
                                class_2960.method_60655("heritage", "crystal_staff_damage"),
                                MELEE_DAMAGE_BONUS,
                                class_1322.class_1323.field_6328
                        ),
                        class_9274.field_49217,
                        net.minecraft.class_9285.class_11193.method_70733()
                )
                .method_70728(
                        class_5134.field_23723,
                        new class_1322(
                                class_2960.method_60655("heritage", "crystal_staff_speed"),
                                MELEE_SPEED_BONUS,
                                class_1322.class_1323.field_6328
                        ),
                        class_9274.field_49217,
                        net.minecraft.class_9285.class_11193.method_70733()
                )
                .method_57486();
    }

    /**
     * Runs on both client and server. The cooldown check, cooldown start and swing happen on both
     * sides, so each side sees the staff blocked for the same 16 ticks. Only the server creates
     * the bolt.
     */
    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);

        // Shared cooldown check
        if (player.method_7357().method_7904(stack)) {
            // While the stack is cooling down, this returns without swinging or firing, and no
            // cooldown is restarted.
            return class_1269.field_5814;
        }

        // Start cooldown immediately
        player.method_7357().method_62835(stack, SHARED_COOLDOWN_TICKS);

        // Swing hand (animation)
        player.method_6104(hand);

        // Server-side spawn (avoid client duplication)
        if (!world.method_8608()) {
            // Spawning only where world.method_8608() is false keeps the client from creating a
            // second bolt.
            CrystalBoltEntity bolt = new CrystalBoltEntity(ModEntities.CRYSTAL_BOLT, world);
            // The player becomes the bolt's owner, which the bolt uses on impact for the
            // Opportunist bonus, the friendly-fire check and the damage source.
            bolt.method_7432(player);

            // Scale magic damage from current mainhand attack attribute and mod melee sharpness.
            float damage = HeritageEnchantmentEffects.applyModMeleeSharpnessToBase(
                    stack,
                    (float) player.method_45325(class_5134.field_23721)
            );
            // Must be set before the bolt is added to the world; otherwise it hits with the
            // default 8.0. Example: an attribute of 8.0 with no sharpness yields 6.4 damage on
            // impact.
            bolt.setMagicDamage(damage);

            // Spawn just below eye level
            bolt.method_5814(
                player.method_23317(),
                player.method_23320() - 0.1,
                player.method_23321()
            );

            // Aims along the player's pitch and yaw at PROJECTILE_SPEED. Zero in the last argument
            // means no random spread.
            bolt.method_24919(
                player,
                player.method_36455(),
                player.method_36454(),
                0.0f,
                PROJECTILE_SPEED,
                0.0f
            );

            world.method_8649(bolt);
        }

        // Returned on both sides after a cast, whether or not this side spawned a bolt.
        return class_1269.field_5812.method_61393(stack);
    }

    // --- Tooltip ---

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent,
                          Consumer<class_2561> tooltip, class_1836 type) {

        // These lines and the blank separator after them appear in every tooltip state.
        tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.legendary").method_27692(class_124.field_1065));
        tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.stat_damage").method_27692(class_124.field_1078));
        tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.stat_speed").method_27692(class_124.field_1078));
        tooltip.accept(class_2561.method_43473());

        // With Shift held, the tooltip shows the active and passive ability lines. Otherwise it
        // shows a single hint naming the Shift key.
        if (isShiftDownClientSafe()) {
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.active_title").method_27692(class_124.field_1075));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.active_1").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.active_2").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.active_3").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.active_4").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43473());
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.passive_title").method_27692(class_124.field_1075));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.passive_1").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.passive_2").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.passive_3").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.passive_4").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.passive_5").method_27692(class_124.field_1080));
            tooltip.accept(class_2561.method_43471("tooltip.heritage.crystal_staff.passive_6").method_27692(class_124.field_1080));
        } else {
            tooltip.accept(class_2561.method_43469("tooltip.heritage.hold_shift", class_2561.method_43470("Shift").method_27692(class_124.field_1068)));
        }
    }

    /**
     * Looks up class_437 by name at runtime and invokes its static method_25442 reflectively, so
     * this item class has no direct compile-time link to that class. Any failure, such as the
     * class being absent, returns false and leaves the tooltip collapsed.
     */
    private static boolean isShiftDownClientSafe() {
        try {
            Class<?> screen = Class.forName("net.minecraft.class_437");
            Method method = screen.getMethod("method_25442");
            // The target is null because the method is static, and the boxed Boolean result is
            // unboxed on return.
            return (Boolean) method.invoke(null);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
