/*
 * Empty request record identified by "heritage" and "necrotic_scythe_ability". Its CODEC wraps one
 * fixed instance via method_56431, so the packet carries no fields.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S 请求激活坏死苍镰能力 */
public record NecroticScytheAbilityPayload() implements class_8710 {
	public static final class_8710.class_9154<NecroticScytheAbilityPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "necrotic_scythe_ability")
	);
	public static final class_9139<class_9129, NecroticScytheAbilityPayload> CODEC = class_9139.method_56431(
		new NecroticScytheAbilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
