/*
 * Empty client-to-server packet. The codec writes nothing and decodes a fresh instance, so the
 * packet type alone is the signal; the server handles it by granting an advancement.
 */
package heritage.rpg.net;

import heritage.rpg.RpgConstants;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Клиент открыл экран улучшений — ачивка на сервере. */
public record OpenRpgUpgradeScreenPayload() implements class_8710 {
	public static final class_8710.class_9154<OpenRpgUpgradeScreenPayload> ID = new class_8710.class_9154<>(RpgConstants.id("rpg_open_upgrade_screen"));
	public static final class_9139<class_9129, OpenRpgUpgradeScreenPayload> CODEC =
		class_9139.method_56438((payload, buf) -> {}, buf -> new OpenRpgUpgradeScreenPayload());

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
