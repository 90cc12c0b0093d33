/*
 * Carries one class id string from client to server. The codec checks nothing, so any string
 * decodes; the server handler drops ids outside its six known classes.
 */
package heritage.rpg.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SetRpgClassPayload(String classId) implements class_8710 {
	public static final class_8710.class_9154<SetRpgClassPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("heritage", "set_rpg_class"));

	public static final class_9139<class_9129, SetRpgClassPayload> CODEC = class_9139.method_56438(
		(p, buf) -> buf.method_10814(p.classId()),
		buf -> new SetRpgClassPayload(buf.method_19772())
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
