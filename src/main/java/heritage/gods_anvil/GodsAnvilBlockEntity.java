/*
 * Stores nothing of its own: it titles the anvil menu with a translatable name and, when asked,
 * builds a GodsAnvilScreenHandler whose context is this entity's world and position.
 */
package heritage.gods_anvil;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_3914;

public class GodsAnvilBlockEntity extends class_2586 implements class_3908 {

    public GodsAnvilBlockEntity(class_2338 pos, class_2680 state) {
        super(GodsAnvilRegistries.GODS_ANVIL_BE, pos, state);
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43471("block.heritage.gods_anvil");
    }

    @Override
    public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
        // That context lets the handler's reach check and crafting effect act on this anvil.
        return new GodsAnvilScreenHandler(syncId, inv, class_3914.method_17392(this.field_11863, this.field_11867));
    }

}
