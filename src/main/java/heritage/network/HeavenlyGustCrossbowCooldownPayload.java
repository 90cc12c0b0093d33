/*
 * Carries remainingTicks under "heritage" and "heavenly_gust_crossbow_cooldown". Unlike most
 * cooldown payloads here, its CODEC encodes the int with class_9135.field_49675 instead of
 * field_48550, and it reads the value back through the canonical constructor.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C 同步天堂之风十字弓剩余冷却 tick */
public record HeavenlyGustCrossbowCooldownPayload(int remainingTicks) implements class_8710 {
	public static final class_8710.class_9154<HeavenlyGustCrossbowCooldownPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "heavenly_gust_crossbow_cooldown")
	);
	public static final class_9139<class_9129, HeavenlyGustCrossbowCooldownPayload> CODEC = class_9139.method_56434(
		class_9135.field_49675,
		HeavenlyGustCrossbowCooldownPayload::remainingTicks,
		HeavenlyGustCrossbowCooldownPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
