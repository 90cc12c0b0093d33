/*
 * Starts the ancient trident's water wave. tryActivate returns early unless the main hand holds
 * the trident, no other weapon ability cooldown is running and its own cooldown has ended; then it
 * starts a 220-tick cooldown, notifies talent bonuses, plays a sound and hands the direction and
 * tuning constants to AncientWaveScheduler, which runs the wave over later ticks.
 */
package heritage.weapon.TridentLikeWeapon;

import heritage.ModItems;
import heritage.YourMod;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.MCCompat;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class AncientTridentAbility {

    /**
     * All values besides the cooldown are passed straight to AncientWaveScheduler.startWave.
     */
    private static final int COOLDOWN_TICKS = 220;
    private static final double RANGE = 7.0;
    private static final double EXTRA_PUSH = 2.0;
    private static final double HALF_WIDTH = 2.0;
    private static final int WATER_LIFETIME_TICKS = 30;
    private static final double DAMAGE_MULTIPLIER = 1.80;

    private AncientTridentAbility() {
    }

    public static void tryActivate(class_3222 player) {
        if (!player.method_6047().method_31574(ModItems.ANCIENT_TRIDENT)) return;
        // Every check comes before the cooldown is started, so a blocked attempt costs nothing.
        if (YourMod.hasOtherActiveWeaponAbilityCooldown(player, player.method_6047())) return;

        long now = MCCompat.server(player).method_3780();
        if (AncientTridentCooldowns.isOnCooldown(player, now)) return;

        AncientTridentCooldowns.start(player, now, COOLDOWN_TICKS);
        OneTalentBonuses.onSkillUsed(player);

        class_3218 world = MCCompat.serverWorld(player);
        class_243 forward = player.method_5828(1.0F).method_1029();
        // Crossing the look direction with straight up gives a horizontal axis to the side, along
        // which the wave row is laid out.
        class_243 right = forward.method_1036(new class_243(0, 1, 0)).method_1029();
        world.method_43128(
        		null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                MCCompat.sound(class_3417.field_14810),
                class_3419.field_15248,
                1.0F, 0.9F + (world.field_9229.method_43057() * 0.2F)
        );
        class_2338 origin = player.method_24515();
        // The wave's block row stays at the player's block height taken now, even if the player
        // moves later.
        int y = origin.method_10264();

        AncientWaveScheduler.startWave(player, forward, right, y, WATER_LIFETIME_TICKS, RANGE, HALF_WIDTH, EXTRA_PUSH, DAMAGE_MULTIPLIER);
    }
}
