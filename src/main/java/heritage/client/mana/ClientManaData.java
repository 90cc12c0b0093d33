/*
 * Holds the client's current and maximum mana as static values that set writes and the getters
 * read.
 */
package heritage.client.mana;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ClientManaData {
	private static float mana = 0f;
	private static float maxMana = 0f;

	private ClientManaData() {
	}

	public static float getMana() {
		return mana;
	}

	public static float getMaxMana() {
		return maxMana;
	}

	/**
	 * Negatives become 0 and mana is capped at the new maximum, e.g. set(20, 15) stores 15 / 15.
	 */
	public static void set(float newMana, float newMaxMana) {
		mana = Math.max(0f, newMana);
		maxMana = Math.max(0f, newMaxMana);
		if (mana > maxMana) {
			mana = maxMana;
		}
	}
}
