package heritage.weapon.staff;

import heritage.ModItems;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;

/**
 * Handles primary left-click attacks with Crystal Staff.
 *
 * Applies the staff's shared cooldown to attacks; attacks during the cooldown are cancelled.
 */
public final class CrystalStaffAttackHandler {

    /**
     * Same value as CrystalStaffItem.SHARED_COOLDOWN_TICKS. Both set the cooldown on the staff
     * stack, so melee swings and bolt casts block each other. Change the two values together.
     */
    private static final int SHARED_COOLDOWN_TICKS = 16; // 0.8s

    private CrystalStaffAttackHandler() {}

    public static void init() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Off-hand attacks and non-staff items pass through untouched.
            if (hand != class_1268.field_5808) return class_1269.field_5811;

            if (!player.method_6047().method_31574(ModItems.CRYSTAL_STAFF)) return class_1269.field_5811;

            // Respect shared cooldown: if blocked, cancel attack.
            if (player.method_7357().method_7904(player.method_6047())) {
                return class_1269.field_5814;
            }

            // Start cooldown immediately
            
            player.method_7357().method_62835(player.method_6047(), SHARED_COOLDOWN_TICKS);

            // Let the vanilla attack proceed
            return class_1269.field_5811;
        });
    }
}
