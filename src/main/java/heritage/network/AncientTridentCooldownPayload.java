/*
 * Carries remainingTicks as a single int under the id "heritage" and "ancient_trident_cd". CODEC
 * writes the field through class_9135.field_48550 and the remainingTicks accessor, and it reads it
 * back through the canonical constructor.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C 同步古神长矛剩余技能 CD（tick）。 */
public record AncientTridentCooldownPayload(int remainingTicks) implements class_8710 {
	public static final class_8710.class_9154<AncientTridentCooldownPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "ancient_trident_cd")
	);
	public static final class_9139<class_9129, AncientTridentCooldownPayload> CODEC = class_9139.method_56434(
		class_9135.field_48550,
		AncientTridentCooldownPayload::remainingTicks,
		AncientTridentCooldownPayload::new
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
