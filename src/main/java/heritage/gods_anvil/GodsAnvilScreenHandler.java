/*
 * Runs the anvil menu, which holds only the player's inventory slots and turns button clicks into
 * recipe selection or crafting. The chosen index lives in a synced property, so the screen reads
 * what the server set. Crafting draws straight from the player's inventory: canCraft sums the
 * counts, createOutput runs before consumeRecipe removes the ingredients, and the result is either
 * inserted into the inventory or dropped.
 */
package heritage.gods_anvil;

import heritage.rpg.RpgAdvancements;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3914;
import net.minecraft.class_3915;

public class GodsAnvilScreenHandler extends class_1703 {

    private final class_3914 context;
    /**
     * Index into getDisplayRecipes, or -1 for none; it is registered in the constructor so its
     * value is synced to the client.
     */
    private final class_3915 selectedRecipeIndex = class_3915.method_17403();
    // Button ids below this select a recipe; ids from here on craft recipe (id - CRAFT_BUTTON_BASE)
    public static final int CRAFT_BUTTON_BASE = 1000;

    /**
     * Used by the factory of the registered screen handler type; its empty context has no world or
     * position bound to it.
     */
    public GodsAnvilScreenHandler(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, class_3914.field_17304);
    }

    public GodsAnvilScreenHandler(int syncId, class_1661 playerInventory, class_3914 context) {
        super(GodsAnvilRegistries.GODS_ANVIL_SCREEN_HANDLER, syncId);
        this.context = context;
        this.method_17362(this.selectedRecipeIndex);

        int startX = 8;
        int startY = 84;

        // Main inventory indices 9 to 35 sit in three rows of nine, 18 pixels apart; for example,
        // row 1, column 2 is index 20 at (44, 102). The hotbar row follows at y 142.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.method_7621(new class_1735(playerInventory, col + row * 9 + 9,
                        startX + col * 18, startY + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(playerInventory, col, startX + col * 18, 142));
        }
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return method_17695(this.context, player, GodsAnvilRegistries.GODS_ANVIL_BLOCK);
    }

    /**
     * Shift-clicking moves nothing, because the menu has no slots of its own.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        List<GodsAnvilRecipe> recipes = getDisplayRecipes();

        if (id >= 0 && id < recipes.size()) {
            this.setSelectedRecipeIndex(id);
            return true;
        }

        // With 25 recipes, ids 1000 to 1024 craft; ids 25 to 999 and ids above 1024 fall through
        // to false.
        if (id >= CRAFT_BUTTON_BASE) {
            int recipeIndex = id - CRAFT_BUTTON_BASE;
            if (recipeIndex >= 0 && recipeIndex < recipes.size()) {
                GodsAnvilRecipe recipe = recipes.get(recipeIndex);
                if (!canCraft(player.method_31548(), recipe)) {
                    return false;
                }

                // The output is built before consumeRecipe, so the amethyst base piece is still in
                // the inventory and its components can be copied.
                class_1799 output = recipe.createOutput(this.context, player.method_31548());
                consumeRecipe(player.method_31548(), recipe);

                // Inserting a copy leaves output unchanged for the advancement call; whatever the
                // inventory could not take stays in toInsert and is dropped by the player.
                class_1799 toInsert = output.method_7972();
                player.method_31548().method_7394(toInsert);
                if (!toInsert.method_7960()) {
                    player.method_7328(toInsert, false);
                }

                if (player instanceof class_3222 serverPlayer) {
                    RpgAdvancements.grantGodsAnvilCraft(serverPlayer, output);
                }

                this.context.method_17393((world, pos) ->
                        world.method_20290(1044, pos, 0));
                return true;
            }
        }

        return false;
    }

    public List<GodsAnvilRecipe> getDisplayRecipes() {
        return GodsAnvilRecipe.DISPLAY_RECIPES;
    }

    public class_3914 getContext() {
        return this.context;
    }

    public int getSelectedRecipeIndex() {
        return this.selectedRecipeIndex.method_17407();
    }

    public void setSelectedRecipeIndex(int index) {
        if (index >= 0 && index < getDisplayRecipes().size()) {
            this.selectedRecipeIndex.method_17404(index);
        } else {
            this.selectedRecipeIndex.method_17404(-1);
        }
    }

    public GodsAnvilRecipe getSelectedRecipe() {
        int index = getSelectedRecipeIndex();
        List<GodsAnvilRecipe> recipes = getDisplayRecipes();
        if (index < 0 || index >= recipes.size()) {
            return null;
        }
        return recipes.get(index);
    }

    public boolean hasSelectedRecipe() {
        return getSelectedRecipe() != null;
    }

    public boolean canCraftSelected(class_1661 inventory) {
        GodsAnvilRecipe recipe = getSelectedRecipe();
        return recipe != null && canCraft(inventory, recipe);
    }

    /**
     * Sums matching stacks across the whole inventory, so an ingredient may be split over several
     * slots. For example, if 64 are needed and there are stacks of 40 and 30, found goes to 40,
     * then 70, and the check passes.
     */
    public boolean canCraft(class_1661 inventory, GodsAnvilRecipe recipe) {
        for (GodsAnvilRecipe.IngredientCount ingredient : recipe.ingredients()) {
            int found = 0;
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 stack = inventory.method_5438(i);
                if (stack.method_31574(ingredient.item())) {
                    found += stack.method_7947();
                    if (found >= ingredient.count()) {
                        break;
                    }
                }
            }
            if (found < ingredient.count()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expects canCraft to have returned true, so each ingredient can be taken in full. Stacks are
     * drained in slot order: in the 40 and 30 example, 40 come from the first stack and 24 from
     * the second, which leaves 6.
     */
    private void consumeRecipe(class_1661 inventory, GodsAnvilRecipe recipe) {
        for (GodsAnvilRecipe.IngredientCount ingredient : recipe.ingredients()) {
            int remaining = ingredient.count();
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 stack = inventory.method_5438(i);
                if (stack.method_31574(ingredient.item())) {
                    int taken = Math.min(stack.method_7947(), remaining);
                    stack.method_7934(taken);
                    remaining -= taken;
                    if (remaining <= 0) break;
                }
            }
        }
    }

}
