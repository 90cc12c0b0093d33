// Stand-in's own record of a sound a world played (nothing is heard).
package standin;

import net.minecraft.class_3414;
import net.minecraft.class_3419;

public record Sound(class_3414 sound, class_3419 category, double x, double y, double z, float volume, float pitch) {
}
