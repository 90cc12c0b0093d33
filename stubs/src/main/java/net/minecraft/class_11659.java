// Stand-in for Minecraft's OrderedRenderCommandQueue (intermediary class_11659): records the items submitted for drawing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11659 {
    public record Item(class_1799 stack, class_811 mode, double[] translation) {
    }

    private final List<Item> items = new ArrayList<>();

    public void standinSubmitItem(class_1799 stack, class_811 mode, class_4587 matrices) {
        items.add(new Item(stack, mode, matrices.standinTranslation()));
    }

    public List<Item> standinItems() {
        return items;
    }
}
