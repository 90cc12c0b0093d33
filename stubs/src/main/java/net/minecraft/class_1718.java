// Stand-in for Minecraft's EnchantmentScreenHandler (intermediary class_1718): three enchantment offers from the item and the bookshelves around the table.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import standin.SimpleInventory;

public class class_1718 extends class_1703 {
    private final class_1263 field_7809 = new SimpleInventory(2, this::method_7609);
    private final class_3914 field_7813;
    private final class_5819 field_7811 = class_5819.method_43047();
    private final class_3915 field_7814 = class_3915.method_17403();
    public final int[] field_7808 = new int[3];
    public final int[] field_7812 = new int[]{-1, -1, -1};
    public final int[] field_7810 = new int[]{-1, -1, -1};

    public class_1718(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, class_3914.field_17304);
    }

    public class_1718(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.field_17334, syncId);
        this.field_7813 = context;
        this.method_7621(new class_1735(this.field_7809, 0, 15, 47));
        this.method_7621(new class_1735(this.field_7809, 1, 35, 47));
        addPlayerSlots(playerInventory, 8, 84);
        this.method_17362(class_3915.method_17406(this.field_7808, 0));
        this.method_17362(class_3915.method_17406(this.field_7808, 1));
        this.method_17362(class_3915.method_17406(this.field_7808, 2));
        this.method_17362(class_3915.method_17406(this.field_7812, 0));
        this.method_17362(class_3915.method_17406(this.field_7812, 1));
        this.method_17362(class_3915.method_17406(this.field_7812, 2));
        this.method_17362(class_3915.method_17406(this.field_7810, 0));
        this.method_17362(class_3915.method_17406(this.field_7810, 1));
        this.method_17362(class_3915.method_17406(this.field_7810, 2));
        // Seeded from a fresh random number. Minecraft uses the player's stored enchanting seed,
        // which changes only when they enchant, so its offers stay the same across reopenings.
        this.method_17362(this.field_7814).method_17404(this.field_7811.method_43054());
    }

    /** onContentChanged: one offer per row, its level from the bookshelf power, its enchantment drawn by weight. */
    @Override
    public void method_7609(class_1263 inventory) {
        if (inventory != this.field_7809) return;
        class_1799 stack = inventory.method_5438(0);
        // Only emptiness is checked. Minecraft also clears the offers when the item cannot be
        // enchanted.
        if (stack.method_7960()) {
            for (int i = 0; i < 3; i++) {
                this.field_7808[i] = 0;
                this.field_7812[i] = -1;
                this.field_7810[i] = -1;
            }
            return;
        }
        this.field_7813.method_17393((world, pos) -> {
            class_2378<class_1887> registry = world.method_30349().method_30530(class_7924.field_41265);
            class_2359<class_6880<class_1887>> indexed = registry.method_40295();
            int power = 0;
            for (class_2338 offset : class_2331.field_36535) {
                if (class_2331.method_40445(world, pos, offset)) power++;
            }
            this.field_7811.method_43052(this.field_7814.method_17407());
            for (int i = 0; i < 3; i++) {
                this.field_7808[i] = class_1890.method_8227(this.field_7811, i, power, stack);
                this.field_7812[i] = -1;
                this.field_7810[i] = -1;
                if (this.field_7808[i] < i + 1) this.field_7808[i] = 0;
            }
            for (int i = 0; i < 3; i++) {
                if (this.field_7808[i] <= 0) continue;
                List<class_1889> entries = class_1890.method_8229(this.field_7808[i], stack,
                        registry.method_46735(class_9636.field_51547).method_40239());
                Optional<class_1889> entry = class_6011.method_34986(this.field_7811, entries, e -> e.comp_3486().comp_349().method_58445());
                if (entry.isPresent()) {
                    this.field_7812[i] = indexed.method_10206(entry.get().comp_3486());
                    this.field_7810[i] = entry.get().comp_3487();
                }
            }
            this.method_7623();
        });
    }

    /** onButtonClick: applies offer id for id + 1 lapis and id + 1 levels. */
    @Override
    public boolean method_7604(class_1657 player, int id) {
        if (id < 0 || id >= this.field_7808.length) return false;
        class_1799 stack = this.field_7809.method_5438(0);
        class_1799 lapis = this.field_7809.method_5438(1);
        int cost = id + 1;
        boolean creative = player.method_31549().field_7477;
        if ((lapis.method_7960() || lapis.method_7947() < cost) && !creative) return false;
        if (this.field_7808[id] <= 0 || stack.method_7960() || (player.field_7520 < cost || player.field_7520 < this.field_7808[id]) && !creative) return false;
        boolean[] applied = {false};
        this.field_7813.method_17393((world, pos) -> {
            class_6880<class_1887> enchantment = world.method_30349().method_30530(class_7924.field_41265).method_40295().method_10200(this.field_7812[id]);
            if (enchantment == null) return;
            class_1799 enchanted = stack;
            if (stack.method_31574(class_1802.field_8529)) {
                enchanted = stack.method_60503(class_1802.field_8598);
                this.field_7809.method_5447(0, enchanted);
            }
            // Only the shown enchantment is applied. Minecraft applies the whole list generated
            // from the seed for that offer, which can hold several enchantments.
            enchanted.method_7978(enchantment, this.field_7810[id]);
            player.method_7286(enchanted, cost);
            lapis.method_57008(cost, player);
            if (lapis.method_7960()) this.field_7809.method_5447(1, class_1799.field_8037);
            this.field_7809.method_5431();
            this.field_7814.method_17404(this.field_7811.method_43054());
            this.method_7609(this.field_7809);
            applied[0] = true;
        });
        return applied[0];
    }

    /** getLapisCount */
    public int method_7638() {
        class_1799 lapis = this.field_7809.method_5438(1);
        return lapis.method_7960() ? 0 : lapis.method_7947();
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return method_17695(this.field_7813, player, class_2246.field_10485);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return moveStack(player, slot, 2);
    }

    /** onClosed: the item and lapis go back to the player. */
    @Override
    public void method_7595(class_1657 player) {
        for (int i = 0; i < 2; i++) {
            class_1799 stack = this.field_7809.method_5438(i);
            this.field_7809.method_5447(i, class_1799.field_8037);
            giveOrDrop(player, stack);
        }
    }
}
