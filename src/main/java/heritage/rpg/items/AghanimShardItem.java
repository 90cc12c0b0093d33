/*
 * Handles right-click use of a one-time item that, on the server, grants a class-dependent upgrade
 * once the player's star level is at least 5. Star level is derived from the displayed level in
 * OneTalentState. The shard consumed flag in PlayerRpgData blocks a second use even with another
 * stack. After setting the flags it marks the data dirty, syncs it, grants the advancement, plays
 * the sound and removes one item unless the player is in creative mode.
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
 * Aghanim Shard: one-time consumable that unlocks the counter upgrade (Exorcist: the shard upgrade).
 * Requires star level 5 or higher.
 */
public class AghanimShardItem extends class_1792 {
    private static final int REQUIRED_STAR_LEVEL = 5;

    private final class_3414 useSound;

    public AghanimShardItem(class_1792.class_1793 settings, class_3414 useSound) {
        super(settings);
        this.useSound = useSound;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 stack = user.method_5998(hand);
		if (world.method_8608()) {
			// Passes on the client so that only the server changes data.
			return class_1269.field_5811;
		}
		if (!(user instanceof class_3222 sp)) {
			return class_1269.field_5811;
		}

        int lvl = heritage.talents.one.OneTalentState.get(MCCompat.server(sp)).getDisplayedLevel(sp);
        // One star per ten levels, starting at 1 and capped at 6: level 39 gives 4 and is refused,
        // level 40 gives 5 and passes.
        int starLevel = Math.min(6, 1 + (lvl / 10));
        if (starLevel < REQUIRED_STAR_LEVEL) {
            return class_1269.field_5811;
        }

        PlayerRpgData data = RpgData.get(sp);
		if (data.isAghanimShardConsumed()) {
			return class_1269.field_5811;
		}

		// The consumed flag is set for every class; exorcists get the shard upgrade instead of the
		// counter upgrade.
		data.setAghanimShardConsumed(true);
		if ("exorcist".equals(data.getClassId())) {
			data.setExorcistShardUnlocked(true);
		} else {
			data.setCounterUpgradeUnlocked(true);
		}
		RpgData.markDirty(sp);
		RpgData.sync(sp);
		RpgAdvancements.grantAghanimShardActivated(sp);

		MCCompat.serverWorld(sp).method_8396(null, sp.method_24515(), this.useSound, class_3419.field_15248, 3.0f, 1.0f);
		if (!sp.method_31549().field_7477) {
			stack.method_7934(1);
		}
		return class_1269.field_5812.method_61393(stack);
	}
}
