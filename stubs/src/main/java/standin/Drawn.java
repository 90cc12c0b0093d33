// Stand-in helper: one thing the client drew in a frame (kind "text", "fill", "outline", "texture", "item", "tooltip", "entity"), in screen coordinates.
package standin;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

public record Drawn(String kind, String text, class_2960 texture, class_1799 stack, int x, int y, int w, int h, int color) {
}
