// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): a menu's slots, synced ints and button clicks; client and server share it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    private final class_3917<?> type;
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /** getType */
    public class_3917<?> method_17358() {
        return type;
    }

    /** addSlot */
    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** addProperty: client and server share the handler, so a synced int needs no copying. */
    protected class_3915 method_17362(class_3915 property) {
        return property;
    }

    /** getSlot */
    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    /** canUse */
    public abstract boolean method_7597(class_1657 player);

    /** quickMove (shift-click) */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** onButtonClick */
    public boolean method_7604(class_1657 player, int id) {
        return false;
    }

    /** onContentChanged */
    public void method_7609(class_1263 inventory) {
        this.method_7623();
    }

    /** sendContentUpdates: client and server share this handler in the stand-in, so there is nothing to send. */
    public void method_7623() {
    }

    /** onClosed */
    public void method_7595(class_1657 player) {
    }

    /** canUse: the block is still there and the player within 8 blocks of it */
    protected static boolean method_17695(class_3914 context, class_1657 player, class_2248 block) {
        return context.method_17395((world, pos) -> world.method_8320(pos).method_27852(block)
                && player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0, true);
    }

    /** Stand-in click: takes the whole stack of a slot into the player's inventory (dropped when full). */
    public class_1799 standinTake(class_1657 player, int index) {
        class_1735 slot = method_7611(index);
        if (!slot.method_7681() || !slot.method_7674(player)) return class_1799.field_8037;
        class_1799 stack = slot.method_7677().method_7972();
        slot.method_53512(class_1799.field_8037);
        slot.method_7667(player, stack);
        giveOrDrop(player, stack.method_7972());
        return stack;
    }

    /** Stand-in click: puts the stack into a slot (replacing what was there, which goes to the player). */
    public boolean standinPut(class_1657 player, int index, class_1799 stack) {
        class_1735 slot = method_7611(index);
        if (!stack.method_7960() && !slot.method_7680(stack)) return false;
        class_1799 old = slot.method_7677();
        slot.method_53512(stack);
        if (!old.method_7960()) giveOrDrop(player, old);
        return true;
    }

    /** Moves a container slot's stack to the player, or a player slot's stack into the first free container slot that takes it. */
    class_1799 moveStack(class_1657 player, int index, int containerSlots) {
        class_1735 slot = method_7611(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        if (index < containerSlots) {
            if (!slot.method_7674(player)) return class_1799.field_8037;
            class_1799 moved = stack.method_7972();
            if (!player.method_31548().method_7394(moved)) return class_1799.field_8037;
            slot.method_53512(class_1799.field_8037);
            slot.method_7667(player, stack);
            return stack;
        }
        for (int i = 0; i < containerSlots; i++) {
            class_1735 target = method_7611(i);
            if (!target.method_7681() && target.method_7680(stack)) {
                target.method_53512(stack.method_7972());
                slot.method_53512(class_1799.field_8037);
                return stack;
            }
        }
        return class_1799.field_8037;
    }

    /** Adds the 27 main and 9 hotbar slots of the player's inventory. */
    void addPlayerSlots(class_1661 inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        }
        for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col, x + col * 18, y + 58));
    }

    static void giveOrDrop(class_1657 player, class_1799 stack) {
        if (!stack.method_7960() && !player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }
}
