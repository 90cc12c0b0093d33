// Stand-in for Minecraft's EnchantmentScreen (intermediary class_486): three option slots over the enchantment screen handler.
package net.minecraft;

public class class_486 extends class_465<class_1718> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/gui/container/enchanting_table.png");
    private static final class_2960 BOOK_TEXTURE = class_2960.method_60656("textures/entity/enchanting_table_book.png");
    private static final class_2960 SLOT = class_2960.method_60656("container/enchanting_table/enchantment_slot");
    private static final class_2960 SLOT_DISABLED = class_2960.method_60656("container/enchanting_table/enchantment_slot_disabled");

    public class_486(class_1718 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        for (int option = 0; option < 3; option++) {
            double localX = click.comp_4798() - (x + 60);
            double localY = click.comp_4799() - (y + 14 + 19 * option);
            if (localX >= 0.0 && localY >= 0.0 && localX < 108.0 && localY < 19.0) {
                // The button press is sent for any option row; Minecraft first asks the handler
                // whether the player may take that option.
                this.field_22787.field_1761.method_2900(this.field_2797.field_7763, option);
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        context.method_25290(class_10799.field_56883, TEXTURE, x, y, 0.0F, 0.0F, this.field_2792, this.field_2779, 256, 256);
        this.method_52223(context, x, y);
        for (int option = 0; option < 3; option++) {
            int power = this.field_2797.field_7808[option];
            // Only the enabled or disabled slot sprite is chosen; Minecraft also draws hover
            // highlights, lapis cost icons and the enchantment glyph text, and greys out options
            // the player cannot afford.
            context.method_52706(class_10799.field_56883, power == 0 ? SLOT_DISABLED : SLOT, x + 60, y + 14 + 19 * option, 108, 19);
            if (power > 0) {
                String cost = Integer.toString(power);
                context.method_25303(this.field_22793, cost, x + 60 + 104 - this.field_22793.method_1727(cost), y + 16 + 19 * option + 7, -8323296);
            }
        }
    }

    private void method_52223(class_332 context, int x, int y) {
        // The book is drawn as a flat texture; Minecraft renders the animated book model here.
        context.method_25290(class_10799.field_56883, BOOK_TEXTURE, x + 14, y + 14, 0.0F, 0.0F, 38, 31, 64, 32);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        this.method_2380(context, mouseX, mouseY);
    }
}
