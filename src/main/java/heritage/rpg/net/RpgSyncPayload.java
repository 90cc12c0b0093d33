/*
 * Carries a player's class id, skill ranks, cooldowns and two upgrade flags in one packet with the
 * id heritage:rpg_sync. The codec writes and reads the fields in one fixed order.
 */
package heritage.rpg.net;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RpgSyncPayload(String classId, Map<String, Integer> ranks, Map<String, Integer> cooldowns, boolean coneSlashUpg, boolean counterUpg) implements class_8710 {
	public static final class_8710.class_9154<RpgSyncPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("heritage", "rpg_sync"));

	public static final class_9139<class_9129, RpgSyncPayload> CODEC = class_9139.method_56438(
		(p, buf) -> {
			buf.method_10814(p.classId());
			// Each map is written as its entry count followed by that many key/value pairs. The
			// decoder reads the count first, so a change of order on either side breaks every
			// later field.
			buf.method_10804(p.ranks().size());
			for (Map.Entry<String, Integer> e : p.ranks().entrySet()) {
				buf.method_10814(e.getKey());
				buf.method_10804(e.getValue());
			}
			buf.method_10804(p.cooldowns().size());
			for (Map.Entry<String, Integer> e : p.cooldowns().entrySet()) {
				buf.method_10814(e.getKey());
				buf.method_10804(e.getValue());
			}
			buf.method_52964(p.coneSlashUpg());
			buf.method_52964(p.counterUpg());
		},
		buf -> {
			String classId = buf.method_19772();
			int rSize = buf.method_10816();
			// Entries are decoded into new HashMaps, so their order is not kept, and a repeated
			// key keeps its last value.
			Map<String, Integer> ranks = new HashMap<>();
			for (int i = 0; i < rSize; i++) {
				ranks.put(buf.method_19772(), buf.method_10816());
			}
			int cSize = buf.method_10816();
			Map<String, Integer> cds = new HashMap<>();
			for (int i = 0; i < cSize; i++) {
				cds.put(buf.method_19772(), buf.method_10816());
			}
			// The two flags come last, read in the encoder's order: cone slash upgrade, then
			// counter upgrade.
			boolean coneSlashUpg = buf.readBoolean();
			boolean counterUpg = buf.readBoolean();
			return new RpgSyncPayload(classId, ranks, cds, coneSlashUpg, counterUpg);
		}
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
