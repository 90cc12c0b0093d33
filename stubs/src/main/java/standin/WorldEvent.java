// Stand-in's own record of a world event (a numbered sound/particle effect the game sends to clients; nothing is played).
package standin;

import net.minecraft.class_2338;

public record WorldEvent(int id, class_2338 pos, int data) {
}
