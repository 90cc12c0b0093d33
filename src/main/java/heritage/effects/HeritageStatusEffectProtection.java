/*
 * Reports whether a status effect is registered under the "heritage" namespace.
 */
package heritage.effects;

import net.minecraft.class_1291;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class HeritageStatusEffectProtection {
	private HeritageStatusEffectProtection() {}

	public static boolean isHeritageEffect(class_6880<class_1291> effect) {
		if (effect == null) {
			return false;
		}
		// Looks up the effect's registry identifier; a null identifier or another namespace yields
		// false.
		class_2960 id = class_7923.field_41174.method_10221(effect.comp_349());
		return id != null && "heritage".equals(id.method_12836());
	}
}
