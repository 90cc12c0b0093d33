/*
 * Empty request record identified by "heritage" and "spirit_spear_ability". Its CODEC wraps one
 * fixed instance via method_56431, so receiving the id is the whole message.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S 请求服务端施放长矛主动（处理见 {@link SpiritSpearAbilityServer}）。 */
public record SpiritSpearAbilityPayload() implements class_8710 {
	public static final class_8710.class_9154<SpiritSpearAbilityPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "spirit_spear_ability")
	);
	public static final class_9139<class_9129, SpiritSpearAbilityPayload> CODEC = class_9139.method_56431(
		new SpiritSpearAbilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
