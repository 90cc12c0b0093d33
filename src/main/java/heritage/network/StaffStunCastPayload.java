/*
 * Empty request record identified by "heritage" and "staff_stun_cast". Its CODEC wraps one fixed
 * instance through method_56431, so the packet holds no fields.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S 请求施放术杖眩晕。 */
public record StaffStunCastPayload() implements class_8710 {
	public static final class_8710.class_9154<StaffStunCastPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "staff_stun_cast")
	);
	public static final class_9139<class_9129, StaffStunCastPayload> CODEC = class_9139.method_56431(
		new StaffStunCastPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
