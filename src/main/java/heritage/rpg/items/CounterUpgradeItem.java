/*
 * Handles use of an item that turns on the counter upgrade through RpgData's helpers, with no star
 * level check and no one-time flag. It refuses only when the upgrade is already unlocked, and in
 * that case the item is not consumed.
 */
package heritage.rpg.items;

import heritage.rpg.RpgData;
import heritage.util.MCCompat;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * Consumable that unlocks the counter upgrade.
 */
public class CounterUpgradeItem extends class_1792 {
    private final class_3414 useSound;

    public CounterUpgradeItem(class_1792.class_1793 settings, class_3414 useSound) {
        super(settings);
        this.useSound = useSound;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 stack = user.method_5998(hand);
		if (world.method_8608()) {
			// On the client the use is reported as successful without changing any data; the
			// server does the work.
			return class_1269.field_5812.method_61393(stack);
		}

		if (!(user instanceof class_3222 sp)) {
			return class_1269.field_5812.method_61393(stack);
		}

		if (RpgData.isCounterUpgradeUnlocked(sp)) {
			// The upgrade is already unlocked, so the use fails and the stack is kept.
			return class_1269.field_5814;
		}

		RpgData.setCounterUpgradeUnlocked(sp, true);
		RpgData.sync(sp);
		MCCompat.serverWorld(sp).method_8396(null, sp.method_24515(), this.useSound, class_3419.field_15248, 2.0f, 1.0f);

		// Players in creative mode keep the item.
		if (!sp.method_31549().field_7477) {
			stack.method_7934(1);
		}
		return class_1269.field_5812.method_61393(stack);
	}
}
