/*
 * Empty request record identified by "heritage" and "danzleif_ability", with a codec that has no
 * fields to carry.
 */
package heritage.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S 请求激活丹泽莱夫 */
public record DanzleifTyrfingAbilityPayload() implements class_8710 {
	public static final class_8710.class_9154<DanzleifTyrfingAbilityPayload> ID = new class_8710.class_9154(
		class_2960.method_60655("heritage", "danzleif_ability")
	);
	/**
	 * The encoder writes nothing and the decoder builds a new record without reading, so the
	 * packet body holds no data of its own.
	 */
	public static final class_9139<class_9129, DanzleifTyrfingAbilityPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {},
		buf -> new DanzleifTyrfingAbilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
