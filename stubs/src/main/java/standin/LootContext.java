// Stand-in helper: where and with which dice a loot table is rolled (Minecraft's LootContext, reduced to what the stand-in's loot reads).
package standin;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

public record LootContext(class_3218 world, class_243 origin, class_5819 random, class_1799 tool) {
    public LootContext(class_3218 world, class_243 origin, class_5819 random) {
        this(world, origin, random, class_1799.field_8037);
    }
}
