// Stand-in for Minecraft's AnvilScreenHandler (intermediary class_1706): merges the enchantments of a book or a second same item into the first, for levels.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1706 extends class_4861 {
    private final class_3915 field_7770 = class_3915.method_17403();

    public class_1706(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, class_3914.field_17304);
    }

    public class_1706(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.field_17329, syncId, playerInventory, context, class_2246.field_10535, 27, 76);
        this.method_17362(field_7770);
    }

    /** getLevelCost */
    public int method_17369() {
        return field_7770.method_17407();
    }

    @Override
    protected boolean method_24927(class_1657 player, boolean present) {
        return (player.method_31549().field_7477 || player.field_7520 >= method_17369()) && method_17369() > 0;
    }

    @Override
    protected void method_24923(class_1657 player, class_1799 stack) {
        if (!player.method_31549().field_7477) player.method_7316(-method_17369());
        field_22480.method_5447(0, class_1799.field_8037);
        class_1799 addition = field_22480.method_5438(1);
        addition.method_7934(1);
        field_22480.method_5447(1, addition.method_7960() ? class_1799.field_8037 : addition);
        field_7770.method_17404(0);
        field_22481.method_17393((world, pos) -> world.method_20290(1030, pos, 0));
    }

    /** updateResult: each enchantment of the addition raises the item's (equal levels add one), up to its maximum, if compatible. */
    @Override
    public void method_24928() {
        class_1799 input = field_22480.method_5438(0);
        class_1799 addition = field_22480.method_5438(1);
        field_7770.method_17404(0);
        boolean book = addition.method_31574(class_1802.field_8598);
        if (input.method_7960() || addition.method_7960() || !(book || addition.method_31574(input.method_7909()))) {
            setOutput(class_1799.field_8037);
            return;
        }
        class_1799 result = input.method_7972();
        class_9304 current = class_1890.method_57532(input);
        class_9304 added = book ? addition.method_58695(class_9334.field_49643, class_9304.field_49385) : class_1890.method_57532(addition);
        int cost = 0;
        for (class_6880<class_1887> enchantment : added.method_57534()) {
            int have = current.method_57536(enchantment);
            int level = added.method_57536(enchantment);
            level = Math.min(have == level ? level + 1 : Math.max(have, level), enchantment.comp_349().method_8183());
            List<class_6880<class_1887>> others = new ArrayList<>(current.method_57534());
            others.remove(enchantment);
            // Whether the enchantment suits the item is not checked. Minecraft rejects it unless
            // the input is a book or the player is in creative.
            if (level <= have || !class_1890.method_8201(others, enchantment)) continue;
            result.method_7978(enchantment, level);
            // Cost here is just the sum of the new levels. Minecraft weighs each level by the
            // enchantment's anvil cost (halved from books), adds the prior-work penalty and
            // refuses totals of 40 or more outside creative.
            cost += level;
        }
        field_7770.method_17404(cost);
        setOutput(cost > 0 ? result : class_1799.field_8037);
        this.method_7623();
    }
}
