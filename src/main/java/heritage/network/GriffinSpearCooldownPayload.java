/*
 * Carries remainingTicks as an int under "heritage" and "griffin_spear_cooldown". CODEC pairs
 * class_9135.field_48550 with the remainingTicks accessor for writing and with the canonical
 * constructor for reading.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record GriffinSpearCooldownPayload(int remainingTicks) implements class_8710 {
	public static final class_8710.class_9154<GriffinSpearCooldownPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "griffin_spear_cooldown")
	);
	public static final class_9139<class_9129, GriffinSpearCooldownPayload> CODEC = class_9139.method_56434(
		class_9135.field_48550,
		GriffinSpearCooldownPayload::remainingTicks,
		GriffinSpearCooldownPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
