package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C 同步丹泽莱夫能力冷却时间给客户端 */
public record DanzleifTyrfingCooldownPayload(int remainingTicks) implements class_8710 {
	public static final class_8710.class_9154<DanzleifTyrfingCooldownPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "danzleif_cooldown")
	);
	/**
	 * The tick count uses class_9135.field_48550. Both sides must share this codec for the
	 * cooldown to read back correctly.
	 */
	public static final class_9139<class_9129, DanzleifTyrfingCooldownPayload> CODEC = class_9139.method_56434(
		class_9135.field_48550,
		DanzleifTyrfingCooldownPayload::remainingTicks,
		DanzleifTyrfingCooldownPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
