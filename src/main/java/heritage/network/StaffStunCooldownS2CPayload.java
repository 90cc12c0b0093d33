/*
 * Carries remainingTicks as an int under "heritage" and "staff_stun_cooldown", an id of its own
 * separate from the spear one. CODEC uses class_9135.field_48550 with the accessor for writing and
 * the canonical constructor for reading.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C 同步术杖眩晕剩余 CD（tick），与长矛主动（{@link SpiritSpearCooldownPayload}）分条同步。
 */
public record StaffStunCooldownS2CPayload(int remainingTicks) implements class_8710 {
	public static final class_8710.class_9154<StaffStunCooldownS2CPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "staff_stun_cooldown")
	);
	public static final class_9139<class_9129, StaffStunCooldownS2CPayload> CODEC = class_9139.method_56434(
		class_9135.field_48550,
		StaffStunCooldownS2CPayload::remainingTicks,
		StaffStunCooldownS2CPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
