/*
 * Tracks at most one menu sound for the whole client. start() plays a new instance and stop()
 * halts and forgets the tracked one; both return quietly when there is no client or sound manager
 * yet.
 */
package heritage.client.rpg;

import heritage.ModSounds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1144;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class RpgMenuLoopSoundManager {
	/**
	 * Shared by start and stop; null means nothing is tracked.
	 */
	private static RpgMenuLoopSound current;

	private RpgMenuLoopSoundManager() {
	}

	public static void start() {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}

		class_1144 sm = client.method_1483();
		if (sm == null) {
			return;
		}

		// While the tracked instance still passes the manager's check, repeated start calls create
		// no second copy.
		if (current != null && sm.method_4877(current)) {
			return;
		}

		current = new RpgMenuLoopSound(ModSounds.RPG_MENU_LOOP, 1.0f, 1.0f);
		sm.method_4873(current);
	}

	public static void stop() {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}

		class_1144 sm = client.method_1483();
		if (sm == null) {
			return;
		}

		if (current != null) {
			sm.method_4870(current);
			// Cleared so the next start builds a fresh instance instead of testing a stopped one.
			current = null;
		}
	}
}
