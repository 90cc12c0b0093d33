/*
 * Empty request record identified by "heritage" and "thor_wrath". Its CODEC wraps one fixed
 * instance via method_56431, so no data is sent with it.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ThorWrathAbilityPayload() implements class_8710 {
	public static final class_8710.class_9154<ThorWrathAbilityPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "thor_wrath")
	);
	public static final class_9139<class_9129, ThorWrathAbilityPayload> CODEC = class_9139.method_56431(
		new ThorWrathAbilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
