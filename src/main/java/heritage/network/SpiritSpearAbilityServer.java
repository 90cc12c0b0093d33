/*
 * Registers one global receiver for SpiritSpearAbilityPayload. That receiver hands its work to the
 * server thread, checks the player's state and held stack, and only then calls castActive on the
 * spear item.
 */
package heritage.network;

import heritage.ModItems;
import heritage.weapon.spirit_spear.SpiritSpearItem;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * 服务端处理长矛主动：玩家存活、非旁观且主手持长矛时调用 {@link SpiritSpearItem#castActive}。
 */
public final class SpiritSpearAbilityServer {
	private SpiritSpearAbilityServer() {
	}

	public static void register() {
		ServerPlayNetworking.registerGlobalReceiver(SpiritSpearAbilityPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			// The checks and the cast run inside server().execute, so they happen on the server's
			// thread and not in the network callback.
			context.server().execute(() -> {
				if (player == null || !player.method_5805() || player.method_7325()) {
					return;
				}
				class_1799 stack = player.method_6047();
				// Only a stack that matches ModItems.SPIRIT_SPEAR passes. The instanceof test
				// after it then supplies the typed spear variable.
				if (!stack.method_31574(ModItems.SPIRIT_SPEAR)) {
					return;
				}
				class_1792 item = stack.method_7909();
				if (item instanceof SpiritSpearItem spear) {
					spear.castActive(player.method_51469(), player, stack);
				}
			});
		});
	}
}
