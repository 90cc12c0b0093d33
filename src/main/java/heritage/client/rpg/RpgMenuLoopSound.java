/*
 * Builds a sound instance from the given sound, volume and pitch, with its other settings fixed
 * here; RpgMenuLoopSoundManager creates one on each start that actually plays.
 */
package heritage.client.rpg;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

@Environment(EnvType.CLIENT)
public final class RpgMenuLoopSound extends class_1102 {
	public RpgMenuLoopSound(class_3414 sound, float volume, float pitch) {
		super(sound, class_3419.field_15256, class_1113.method_43221());
		// Volume and pitch are stored exactly as passed in, with no range check.
		this.field_5442 = volume;
		this.field_5441 = pitch;
		this.field_5446 = true;
		this.field_5451 = 0;
		this.field_5440 = class_1113.class_1114.field_5478;
		this.field_18936 = true;
		this.field_5439 = 0.0D;
		this.field_5450 = 0.0D;
		this.field_5449 = 0.0D;
	}
}
