/*
 * Carries remainingTicks under "heritage" and "spirit_spear_cooldown". Its CODEC encodes the int
 * with class_9135.field_49675, not the field_48550 used by several other cooldown payloads, and it
 * decodes through the canonical constructor.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C 同步长矛主动剩余 CD（tick）。 */
public record SpiritSpearCooldownPayload(int remainingTicks) implements class_8710 {
	public static final class_8710.class_9154<SpiritSpearCooldownPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "spirit_spear_cooldown")
	);
	public static final class_9139<class_9129, SpiritSpearCooldownPayload> CODEC = class_9139.method_56434(
		class_9135.field_49675,
		SpiritSpearCooldownPayload::remainingTicks,
		SpiritSpearCooldownPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
