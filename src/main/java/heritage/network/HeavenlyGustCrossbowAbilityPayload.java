/*
 * Empty request record identified by "heritage" and "heavenly_gust_crossbow_ability". Its CODEC
 * comes from method_56431 with a single fixed instance, so no fields travel with the request.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S 请求激活天堂之风十字弓技能 */
public record HeavenlyGustCrossbowAbilityPayload() implements class_8710 {
	public static final class_8710.class_9154<HeavenlyGustCrossbowAbilityPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "heavenly_gust_crossbow_ability")
	);
	public static final class_9139<class_9129, HeavenlyGustCrossbowAbilityPayload> CODEC = class_9139.method_56431(
		new HeavenlyGustCrossbowAbilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
