// Stand-in for Minecraft's BrewingStandBlockEntity (intermediary class_2589): brews bottles (slots 0-2) with an ingredient (3) and blaze powder fuel (4).
package net.minecraft;

import java.util.Set;

public class class_2589 extends class_2586 {
    private static final class_2591<class_2589> TYPE = new class_2591<>(class_2589::new, Set.of());
    public static final int BREW_TIME = 400;
    private final class_2371<class_1799> slots = class_2371.method_10213(5, class_1799.field_8037);
    private int brewTime;
    private int fuel;
    private class_1792 itemBrewing;

    public class_2589(class_2338 pos, class_2680 state) {
        super(TYPE, pos, state);
    }

    /** The five slots: bottles 0-2, ingredient 3, fuel 4. */
    public class_2371<class_1799> standinSlots() {
        return slots;
    }

    @Override
    public void standinTick() {
        method_31665(field_11863, field_11867, method_11010(), this);
    }

    /** tick */
    public static void method_31665(class_1937 world, class_2338 pos, class_2680 state, class_2589 blockEntity) {
        // Unlike Minecraft's tick, this one never writes the bottle properties back into the block
        // state at pos, so the state stays as it was while bottles come and go.
        class_1799 fuelStack = blockEntity.slots.get(4);
        if (blockEntity.fuel <= 0 && isFuel(fuelStack)) {
            blockEntity.fuel = 20;
            fuelStack.method_7934(1);
            blockEntity.method_5431();
        }
        boolean craftable = method_11028(blockEntity.slots);
        class_1799 ingredient = blockEntity.slots.get(3);
        if (blockEntity.brewTime > 0) {
            blockEntity.brewTime--;
            if (blockEntity.brewTime == 0 && craftable) {
                method_11029(world, pos, blockEntity.slots);
            } else if (!craftable || !ingredient.method_31574(blockEntity.itemBrewing)) {
                blockEntity.brewTime = 0;
            }
            blockEntity.method_5431();
        } else if (craftable && blockEntity.fuel > 0) {
            blockEntity.fuel--;
            blockEntity.brewTime = BREW_TIME;
            blockEntity.itemBrewing = ingredient.method_7909();
            blockEntity.method_5431();
        }
    }

    private static boolean isFuel(class_1799 stack) {
        return !stack.method_7960() && "blaze_powder".equals(class_7923.field_41178.method_10221(stack.method_7909()).method_12832());
    }

    /** canCraft: the ingredient brews at least one of the bottles. */
    private static boolean method_11028(class_2371<class_1799> slots) {
        class_1799 ingredient = slots.get(3);
        class_1845 registry = class_1845.standinGet();
        if (ingredient.method_7960() || !registry.method_8077(ingredient)) return false;
        for (int i = 0; i < 3; i++) {
            class_1799 input = slots.get(i);
            if (!input.method_7960() && registry.method_8072(input, ingredient)) return true;
        }
        return false;
    }

    /** craft: brews each bottle and uses up one ingredient. */
    public static void method_11029(class_1937 world, class_2338 pos, class_2371<class_1799> slots) {
        class_1799 ingredient = slots.get(3);
        class_1845 registry = class_1845.standinGet();
        for (int i = 0; i < 3; i++) {
            slots.set(i, registry.method_8078(ingredient, slots.get(i)));
        }
        // Minecraft's craft also handles the ingredient's recipe remainder, putting it in slot 3
        // once the stack is empty or else dropping it. This stub only decrements the stack.
        ingredient.method_7934(1);
        slots.set(3, ingredient);
        world.method_20290(1035, pos, 0);
    }
}
