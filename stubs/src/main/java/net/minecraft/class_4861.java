// Stand-in for Minecraft's ForgingScreenHandler (intermediary class_4861): input slots, one output slot, then the player's inventory.
package net.minecraft;

import standin.SimpleInventory;

public abstract class class_4861 extends class_1703 {
    protected final class_3914 field_22481;
    protected final SimpleInventory field_22480;
    protected final SimpleInventory field_22479 = new SimpleInventory(1, inv -> { });
    private final class_2248 block;
    private final int inputs;

    protected class_4861(class_3917<?> type, int syncId, class_1661 playerInventory, class_3914 context, class_2248 block, int... inputX) {
        super(type, syncId);
        this.field_22481 = context;
        this.block = block;
        this.inputs = inputX.length;
        this.field_22480 = new SimpleInventory(inputs, this::method_7609);
        for (int i = 0; i < inputs; i++) method_7621(new class_1735(field_22480, i, inputX[i], 47));
        method_7621(new class_1735(field_22479, 0, 134, 47) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }

            @Override
            public boolean method_7674(class_1657 player) {
                return class_4861.this.method_24927(player, this.method_7681());
            }

            @Override
            public void method_7667(class_1657 player, class_1799 stack) {
                class_4861.this.method_24923(player, stack);
            }
        });
        addPlayerSlots(playerInventory, 8, 84);
    }

    /** canTakeOutput */
    protected abstract boolean method_24927(class_1657 player, boolean present);

    /** onTakeOutput */
    protected abstract void method_24923(class_1657 player, class_1799 stack);

    /** updateResult */
    public abstract void method_24928();

    @Override
    public void method_7609(class_1263 inventory) {
        super.method_7609(inventory);
        if (inventory == field_22480) this.method_24928();
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return method_17695(field_22481, player, block);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return moveStack(player, slot, inputs + 1);
    }

    /** onClosed: the inputs go back to the player. */
    @Override
    public void method_7595(class_1657 player) {
        // The inputs are handed back, but unlike Minecraft's handler, the base close handling is
        // not called, and in Minecraft that handling returns the stack held on the cursor.
        for (int i = 0; i < inputs; i++) giveOrDrop(player, field_22480.method_5441(i));
    }

    void setOutput(class_1799 stack) {
        field_22479.method_5447(0, stack);
    }
}
