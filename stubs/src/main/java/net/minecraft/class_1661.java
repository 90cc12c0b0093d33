// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots (0-8 hotbar) with a selected slot, then feet, legs, chest, head and offhand (the player's equipment).
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    private static final class_1304[] EQUIPMENT = { class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171 };
    private final class_1657 player;
    private final class_1799[] main = new class_1799[36];
    private int selectedSlot;

    public class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(main, class_1799.field_8037);
    }

    public int standinSelectedSlot() { return selectedSlot; }

    public void standinSelectSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Hotbar slot " + slot);
        selectedSlot = slot;
    }

    public class_1799 standinSelectedStack() { return main[selectedSlot]; }

    /** The equipment slot an index stands for: the selected hotbar slot is the main hand; other main slots have none. */
    class_1304 slotOf(int index) {
        if (index >= main.length) return EQUIPMENT[index - main.length];
        return index == selectedSlot ? class_1304.field_6173 : null;
    }

    @Override
    public int method_5439() { return main.length + EQUIPMENT.length; }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < main.length) return main[slot];
        return player.method_6118(EQUIPMENT[slot - main.length]);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < main.length) main[slot] = stack;
        else player.method_5673(EQUIPMENT[slot - main.length], stack);
    }

    @Override
    public void method_5431() {}

    /** Merges into stacks of the same item first, then the first empty main slot; false if something is left. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int i = 0; i < main.length && !stack.method_7960(); i++) {
            class_1799 slot = main[i];
            if (!slot.method_7960() && canMerge(slot, stack)) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7939(slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < main.length && !stack.method_7960(); i++) {
            if (main[i].method_7960()) {
                main[i] = stack.method_7972();
                stack.method_7939(0);
            }
        }
        return stack.method_7960();
    }

    private static boolean canMerge(class_1799 a, class_1799 b) {
        return a.method_7914() > 1 && class_1799.method_31577(a, b);
    }

    /** Copies every slot from another inventory (player copy on respawn). */
    void standinCopyFrom(class_1661 other) {
        for (int i = 0; i < method_5439(); i++) method_5447(i, other.method_5438(i));
        selectedSlot = other.selectedSlot;
    }
}
