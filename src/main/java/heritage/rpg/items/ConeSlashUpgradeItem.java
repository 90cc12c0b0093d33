/*
 * Handles right-click use of a one-time item that, on the server, grants a class-dependent upgrade
 * once the player's star level reaches 6. The scepter consumed flag in PlayerRpgData allows one
 * activation per player; after that, the item is refused and kept. A successful use sets the
 * flags, marks and syncs the data, grants the scepter advancement, plays the sound and removes one
 * item unless the player is in creative mode.
 */
package heritage.rpg.items;

import heritage.rpg.RpgAdvancements;
import heritage.rpg.RpgData;
import heritage.rpg.data.PlayerRpgData;
import heritage.talents.one.OneTalentState;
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
 * Aghanim's Scepter: one-time consumable that unlocks the Cone Slash upgrade (Exorcist: the scepter upgrade).
 * Requires star level 6.
 */
public class ConeSlashUpgradeItem extends class_1792 {
    private static final int REQUIRED_STAR_LEVEL = 6;

    private final class_3414 useSound;

    public ConeSlashUpgradeItem(class_1792.class_1793 settings, class_3414 useSound) {
        super(settings);
        this.useSound = useSound;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 stack = user.method_5998(hand);
		// The client passes without changes; only the server writes data.
		if (world.method_8608()) {
			return class_1269.field_5811;
		}
		if (!(user instanceof class_3222 sp)) {
			return class_1269.field_5811;
		}

        int lvl = heritage.talents.one.OneTalentState.get(MCCompat.server(sp)).getDisplayedLevel(sp);
        // Level 49 gives 1 + 4 = 5 and is refused; level 50 gives 6, the cap, and passes.
        int starLevel = Math.min(6, 1 + (lvl / 10));
        if (starLevel < REQUIRED_STAR_LEVEL) {
            return class_1269.field_5811;
        }

        PlayerRpgData data = RpgData.get(sp);
		if (data.isAghanimScepterConsumed()) {
			return class_1269.field_5811;
		}

		// The scepter is spent for every class; exorcists get the scepter upgrade and every other
		// class gets the cone slash upgrade.
		data.setAghanimScepterConsumed(true);
		if ("exorcist".equals(data.getClassId())) {
			data.setExorcistScepterUnlocked(true);
		} else {
			data.setConeSlashUpgradeUnlocked(true);
		}
		RpgData.markDirty(sp);
		RpgData.sync(sp);
		RpgAdvancements.grantAghanimScepterActivated(sp);

		MCCompat.serverWorld(sp).method_8396(null, sp.method_24515(), this.useSound, class_3419.field_15248, 3.0f, 1.0f);
		if (!sp.method_31549().field_7477) {
			stack.method_7934(1);
		}
		return class_1269.field_5812.method_61393(stack);
	}
}
