/*
 * Creates the anvil block when the class loads, and in registerAll registers it together with its
 * block item, block entity type and screen handler type under one shared identifier, then adds a
 * break check. The block entity and screen handler types stay null until registerAll runs.
 * GodsAnvilBlockEntity and GodsAnvilScreenHandler read those types in their constructors, so
 * registerAll must run before any anvil block entity or anvil menu is created.
 */
package heritage.gods_anvil;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7701;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class GodsAnvilRegistries {

    private GodsAnvilRegistries() {}

    private static final class_2960 GODS_ANVIL_ID = class_2960.method_60655(GodsAnvilMod.MOD_ID, "gods_anvil");

    private static final class_5321<class_2248> GODS_ANVIL_BLOCK_KEY =
            class_5321.method_29179(class_7924.field_41254, GODS_ANVIL_ID);

    private static final class_5321<class_1792> GODS_ANVIL_ITEM_KEY =
            class_5321.method_29179(class_7924.field_41197, GODS_ANVIL_ID);

    /**
     * The settings are copied from an existing block, keyed to the block registry key, and given
     * hardness 50 and blast resistance 3600000.
     */
    public static final class_2248 GODS_ANVIL_BLOCK = new GodsAnvilBlock(
            class_4970.class_2251.method_9630(class_2246.field_10535)
                    .method_63500(GODS_ANVIL_BLOCK_KEY)
                    .method_9629(50.0f, 3600000.0f)
                    .method_42327());

    public static class_2591<GodsAnvilBlockEntity> GODS_ANVIL_BE;

    public static class_3917<GodsAnvilScreenHandler> GODS_ANVIL_SCREEN_HANDLER;

    public static void registerAll() {
        class_2378.method_10230(class_7923.field_41175, GODS_ANVIL_ID, GODS_ANVIL_BLOCK);
        class_2378.method_10230(class_7923.field_41178, GODS_ANVIL_ID,
                new class_1747(GODS_ANVIL_BLOCK, new class_1792.class_1793().method_63686(GODS_ANVIL_ITEM_KEY)));
        // The block entity type is built for the anvil block alone, so only that block can host
        // this entity.
        GODS_ANVIL_BE = class_2378.method_10230(class_7923.field_41181, GODS_ANVIL_ID,
                FabricBlockEntityTypeBuilder.create(GodsAnvilBlockEntity::new, GODS_ANVIL_BLOCK).build());
        GODS_ANVIL_SCREEN_HANDLER = class_2378.method_10230(class_7923.field_41187, GODS_ANVIL_ID,
                new class_3917<>(GodsAnvilScreenHandler::new, class_7701.field_40182));
        // The anvil can only be broken by players for whom method_68878 holds
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) ->
                !state.method_27852(GODS_ANVIL_BLOCK) || player.method_68878());
    }

}
