// Stand-in's own record of particles a world spawned (nothing is drawn).
package standin;

import net.minecraft.class_2394;

public record Particle(class_2394 effect, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
}
