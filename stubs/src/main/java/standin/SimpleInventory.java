// Stand-in for Minecraft's SimpleInventory: a fixed number of stacks that tells a listener when they change.
package standin;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import java.util.function.Consumer;

public class SimpleInventory implements class_1263 {
    private final class_2371<class_1799> stacks;
    private final Consumer<class_1263> onChange;

    /**
     * Takes one change listener here, which every setStack call notifies; Minecraft's
     * SimpleInventory takes only the size and adds listeners in a separate call.
     */
    public SimpleInventory(int size, Consumer<class_1263> onChange) {
        this.stacks = class_2371.method_10213(size, class_1799.field_8037);
        this.onChange = onChange;
    }

    public int method_5439() {
        return stacks.size();
    }

    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
    }

    public class_1799 method_5441(int slot) {
        class_1799 stack = method_5438(slot);
        stacks.set(slot, class_1799.field_8037);
        return stack;
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
        method_5431();
    }

    public void method_5431() {
        onChange.accept(this);
    }
}
