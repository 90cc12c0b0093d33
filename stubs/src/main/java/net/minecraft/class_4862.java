// Stand-in for Minecraft's SmithingScreenHandler (intermediary class_4862): template + base + addition; knows the netherite upgrade.
package net.minecraft;

public class class_4862 extends class_4861 {
    public class_4862(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, class_3914.field_17304);
    }

    public class_4862(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.field_22484, syncId, playerInventory, context, null, 8, 26, 44);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // This is always usable here; Minecraft's handler checks that the smithing table is still
        // in place and that the player is within reach.
        return true;
    }

    @Override
    protected boolean method_24927(class_1657 player, boolean present) {
        return present;
    }

    @Override
    protected void method_24923(class_1657 player, class_1799 stack) {
        for (int i = 0; i < 3; i++) {
            class_1799 input = field_22480.method_5438(i);
            input.method_7934(1);
            field_22480.method_5447(i, input.method_7960() ? class_1799.field_8037 : input);
        }
        field_22481.method_17393((world, pos) -> world.method_20290(1044, pos, 0));
    }

    /** updateResult: netherite upgrade template + diamond gear + netherite ingot gives the netherite gear with the same components. */
    @Override
    public void method_24928() {
        class_1799 result = class_1799.field_8037;
        // Armor trims and every other smithing recipe give an empty output here; Minecraft looks
        // the inputs up in its smithing recipes.
        if (path(0).equals("netherite_upgrade_smithing_template") && path(2).equals("netherite_ingot") && path(1).startsWith("diamond_")) {
            class_1792 upgraded = class_7923.field_41178.method_10223(class_2960.method_60656("netherite_" + path(1).substring("diamond_".length())));
            if (upgraded != class_1802.field_8162) result = field_22480.method_5438(1).method_60503(upgraded);
        }
        setOutput(result);
    }

    private String path(int slot) {
        class_1799 stack = field_22480.method_5438(slot);
        return stack.method_7960() ? "" : class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
    }
}
