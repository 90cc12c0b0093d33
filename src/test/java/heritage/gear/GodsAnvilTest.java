/*
 * Places the gods' anvil as a player would, opens its screen, and crafts either by clicking
 * panel-relative points or by sending a button id straight to the screen handler. Afterwards it
 * counts items across the whole inventory to check what a recipe took and gave. openAnvil must run
 * before click or selectAndCraft, because clicks are located from where the open screen drew its
 * "offers" title. Each test uses its own x, 20 blocks apart, so the anvils stay separate.
 */
package heritage.gear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModItems;
import heritage.client.gods_anvil.GodsAnvilScreen;
import heritage.gods_anvil.GodsAnvilBlockEntity;
import heritage.gods_anvil.GodsAnvilRegistries;
import heritage.gods_anvil.GodsAnvilScreenHandler;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

import standin.Drawn;

/** The gods' anvil placed, used, and crafting from the player's inventory. */
class GodsAnvilTest extends PlainTestBase {

    /** Places the anvil on a stone floor at (x, 64, 2) as the player would and opens it. */
    private static GodsAnvilScreen openAnvil(class_3222 self, int x) {
        // A player without a class gets the class choice screen with each RPG sync (every 10 ticks): start just after one.
        while (game.server().method_3780() % 10 != 1) game.tick();
        // The stone floor at y 63 gives the held anvil a top face to be placed against, so the
        // anvil lands one block up at y 64.
        class_3218 world = self.method_51469();
        class_2338 floor = new class_2338(x, 63, 2);
        world.method_8652(floor, class_2246.field_10340.method_9564(), 3);
        player.equip(class_1304.field_6173, new class_1799(GodsAnvilRegistries.GODS_ANVIL_BLOCK.method_8389()));
        player.useBlock(floor, class_2350.field_11036, class_1268.field_5808);
        class_2338 anvil = floor.method_10084();
        assertSame(GodsAnvilRegistries.GODS_ANVIL_BLOCK, world.method_8320(anvil).method_26204());
        assertInstanceOf(GodsAnvilBlockEntity.class, world.method_8321(anvil));
        // With the main hand emptied, the second use opens the anvil instead of placing another
        // block.
        player.equip(class_1304.field_6173, class_1799.field_8037);
        player.useBlock(anvil, class_2350.field_11036, class_1268.field_5808);
        assertInstanceOf(GodsAnvilScreenHandler.class, self.field_7512);
        // One tick lets the opened screen show before player.screen() is read.
        game.tick();
        return assertInstanceOf(GodsAnvilScreen.class, player.screen());
    }

    /** Clicks at a point of the anvil screen, given relative to its panel (found from where its "offers" title was drawn). */
    private static void click(int localX, int localY) {
        // The translated "offers" title is matched against drawn text. The panel origin lies 184
        // left of and 6 above where the title was drawn, so local (200, 23) maps to (title.x + 16,
        // title.y + 17).
        String offers = class_2561.method_43471("screen.heritage.gods_anvil.offers").getString();
        Drawn title = player.drawn().stream().filter(d -> offers.equals(d.text())).findFirst().orElseThrow();
        player.click(title.x() - 184 + localX, title.y() - 6 + localY, 0);
        game.tick();
    }

    private static void selectAndCraft(int recipe) {
        // Recipe rows start at local y 18 and are 22 apart, and the +5 aims inside the row. Recipe
        // 4, for example, is clicked at local (200, 111). The second click at (80, 65) then
        // crafts.
        click(200, 18 + recipe * 22 + 5);
        click(80, 65);
    }

    /**
     * Adds the counts of every matching slot, so an item split over several stacks is counted in
     * full.
     */
    private static int count(class_1661 inventory, class_1792 item) {
        int n = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_31574(item)) n += inventory.method_5438(i).method_7947();
        }
        return n;
    }

    @Test
    void anvilCraftsAMagicIngotFromTheInventoryAndUsesUpTheInputs() {
        class_3222 self = plainPlayer(3400, 64, 0);
        openAnvil(self, 3400);
        class_1661 inventory = self.method_31548();
        // The items are given after the screen opens, and the craft draws them from the player's
        // inventory.
        player.give(new class_1799(class_1802.field_22020, 1));
        player.give(new class_1799(ModItems.ENCHANTED_AMETHYST, 6));

        selectAndCraft(0);

        // Recipe 0 turns the single vanilla item and 4 of the 6 enchanted amethyst into one ingot,
        // leaving 2 amethyst.
        assertEquals(1, count(inventory, ModItems.MAGIC_AMETHYST_INGOT));
        assertEquals(0, count(inventory, class_1802.field_22020));
        assertEquals(2, count(inventory, ModItems.ENCHANTED_AMETHYST));
    }

    @Test
    void aShortInputGivesNothingAndTakesNothing() {
        class_3222 self = plainPlayer(3420, 64, 0);
        openAnvil(self, 3420);
        class_1661 inventory = self.method_31548();
        player.give(new class_1799(class_1802.field_22020, 1));
        // Three enchanted amethyst is one short of the four recipe 0 uses, so nothing is crafted
        // and nothing is taken.
        player.give(new class_1799(ModItems.ENCHANTED_AMETHYST, 3));

        selectAndCraft(0);

        assertEquals(0, count(inventory, ModItems.MAGIC_AMETHYST_INGOT));
        assertEquals(1, count(inventory, class_1802.field_22020));
        assertEquals(3, count(inventory, ModItems.ENCHANTED_AMETHYST));
        // The plain player is not in creative mode, so breaking the anvil fails.
        assertFalse(player.breakBlock(new class_2338(3420, 64, 2)), "only a creative player breaks the anvil");
    }

    @Test
    void inputsAddUpOverStacksAndAnUpgradedPieceKeepsTheAmethystPiecesWear() {
        class_3222 self = plainPlayer(3440, 64, 0);
        openAnvil(self, 3440);
        GodsAnvilScreenHandler handler = (GodsAnvilScreenHandler) self.field_7512;
        class_1661 inventory = self.method_31548();
        player.give(new class_1799(ModItems.PHOENIX_FEATHER, 3));
        player.give(new class_1799(ModItems.TOPAZ, 5));
        player.give(new class_1799(class_1802.field_8773, 32));
        player.give(new class_1799(class_1802.field_8494, 40));
        player.give(new class_1799(class_1802.field_8494, 24));
        // The bow recipe is found by its output rather than by a fixed row. createOutput is called
        // with null here.
        int bowRecipe = handler.getDisplayRecipes().indexOf(handler.getDisplayRecipes().stream()
                .filter(r -> r.createOutput(null).method_31574(ModItems.PHOENIX_BOW)).findFirst().orElseThrow());
        // Sends CRAFT_BUTTON_BASE plus the recipe index to the handler directly. The 40 and 24 of
        // the vanilla item, spread over two stacks, must all be used up.
        assertTrue(handler.method_7604(self, bowRecipe + GodsAnvilScreenHandler.CRAFT_BUTTON_BASE));
        assertEquals(1, count(inventory, ModItems.PHOENIX_BOW));
        assertEquals(0, count(inventory, class_1802.field_8494));

        class_1799 worn = new class_1799(ModItems.AMETHYST_HELMET);
        // The amethyst helmet carries the value 17 in this component, and the phoenix helmet it is
        // upgraded into must keep the same 17.
        worn.method_57379(class_9334.field_49629, 17);
        player.give(worn);
        player.give(new class_1799(ModItems.FIRE_PHOENIX_INGOT));
        selectAndCraft(4);
        // findSlot fails the test if no phoenix helmet was made.
        class_1799 phoenix = inventory.method_5438(findSlot(inventory, ModItems.PHOENIX_HELMET));
        assertEquals(17, phoenix.method_58694(class_9334.field_49629));
        assertEquals(0, count(inventory, ModItems.AMETHYST_HELMET));
        assertEquals(0, count(inventory, ModItems.FIRE_PHOENIX_INGOT));
    }

    @Test
    void theAnvilScreenDrawsItsBackgroundOncePerFrame() {
        class_3222 self = plainPlayer(3460, 64, 0);
        openAnvil(self, 3460);
        game.tick();
        class_2960 background = class_2960.method_60656("textures/gui/container/inventory.png");
        // After an extra tick, the inventory background texture must appear exactly once among the
        // drawn items.
        assertEquals(1, player.drawn().stream().filter(d -> background.equals(d.texture())).count());
    }

    /**
     * Returns the first matching slot index, or throws an AssertionError naming the item so the
     * test fails there.
     */
    private static int findSlot(class_1661 inventory, class_1792 item) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_31574(item)) return i;
        }
        throw new AssertionError("no " + item);
    }
}
