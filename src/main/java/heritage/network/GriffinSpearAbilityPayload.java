/*
 * Empty request record identified by "heritage" and "griffin_spear_ability". Its CODEC comes from
 * method_56431 with one fixed instance, so decoding always yields that same instance and carries
 * no data.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record GriffinSpearAbilityPayload() implements class_8710 {
	public static final class_8710.class_9154<GriffinSpearAbilityPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "griffin_spear_ability")
	);
	public static final class_9139<class_9129, GriffinSpearAbilityPayload> CODEC = class_9139.method_56431(
		new GriffinSpearAbilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
