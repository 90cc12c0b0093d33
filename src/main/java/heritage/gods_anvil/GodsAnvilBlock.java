/*
 * Defines the anvil block, which has a block entity and opens the anvil menu when used. Using it
 * on the server first passes the server player to RpgAdvancements.grantGodsAnvilFound and then
 * opens the menu from the block entity, so that call is made on each server-side use.
 */
package heritage.gods_anvil;

import com.mojang.serialization.MapCodec;

import heritage.rpg.RpgAdvancements;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class GodsAnvilBlock extends class_2237 {

    public static final MapCodec<GodsAnvilBlock> CODEC = method_54094(GodsAnvilBlock::new);

    public GodsAnvilBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    /**
     * Each placed anvil gets its own GodsAnvilBlockEntity, which acts as the menu factory in the
     * use handler below.
     */
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GodsAnvilBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // The client returns straight away, so the menu is only ever opened from the server side.
        if (world.method_8608()) {
            return class_1269.field_5812;
        }
        class_2586 be = world.method_8321(pos);
        // If the block entity at pos is missing or of another type, nothing opens, but the same
        // result is still returned.
        if (be instanceof GodsAnvilBlockEntity anvil) {
            if (player instanceof class_3222 serverPlayer) {
                RpgAdvancements.grantGodsAnvilFound(serverPlayer);
            }
            player.method_17355(anvil);
        }
        return class_1269.field_21466;
    }

}
