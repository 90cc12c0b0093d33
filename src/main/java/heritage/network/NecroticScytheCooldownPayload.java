/*
 * Carries remainingTicks as an int under "heritage" and "necrotic_scythe_cooldown". CODEC uses
 * class_9135.field_48550 with the accessor for writing and the canonical constructor for reading.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C 同步坏死苍镰能力剩余冷却 tick */
public record NecroticScytheCooldownPayload(int remainingTicks) implements class_8710 {
	public static final class_8710.class_9154<NecroticScytheCooldownPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "necrotic_scythe_cooldown")
	);
	public static final class_9139<class_9129, NecroticScytheCooldownPayload> CODEC = class_9139.method_56434(
		class_9135.field_48550,
		NecroticScytheCooldownPayload::remainingTicks,
		NecroticScytheCooldownPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
