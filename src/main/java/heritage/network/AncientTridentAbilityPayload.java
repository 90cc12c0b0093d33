/*
 * Empty request record identified by "heritage" and "ancient_trident_ability". Its CODEC is built
 * by method_56431 from one fixed instance, and since the record has no components, the id alone
 * carries the request.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S 请求激活古神长矛能力 */
public record AncientTridentAbilityPayload() implements class_8710 {
	public static final class_8710.class_9154<AncientTridentAbilityPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "ancient_trident_ability")
	);
	public static final class_9139<class_9129, AncientTridentAbilityPayload> CODEC = class_9139.method_56431(
		new AncientTridentAbilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
