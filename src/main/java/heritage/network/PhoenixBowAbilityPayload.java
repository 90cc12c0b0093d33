/*
 * Empty request record identified by "heritage" and "phoenix_bow_ability". Its CODEC wraps one
 * fixed instance through method_56431, so no data travels with it.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S 请求凤凰之弓施法 */
public record PhoenixBowAbilityPayload() implements class_8710 {
	public static final class_8710.class_9154<PhoenixBowAbilityPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "phoenix_bow_ability")
	);
	public static final class_9139<class_9129, PhoenixBowAbilityPayload> CODEC = class_9139.method_56431(
		new PhoenixBowAbilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
