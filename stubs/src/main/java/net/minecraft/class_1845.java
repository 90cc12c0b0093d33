// Stand-in for Minecraft's BrewingRecipeRegistry (intermediary class_1845): a small plain list of brewing recipes.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public class class_1845 {
    static final class_6880<class_1842> WATER = class_6880.method_40223(new class_1842("water", List.of()));
    static final class_6880<class_1842> AWKWARD = class_6880.method_40223(new class_1842("awkward", List.of()));
    static final class_6880<class_1842> HEALING = class_6880.method_40223(new class_1842("healing", List.of(new class_1293(class_1294.field_5915, 1, 0))));
    // After the potions above: the recipe lists read them when the instance is built.
    private static final class_1845 INSTANCE = new class_1845();

    private record PotionRecipe(class_6880<class_1842> from, class_1792 ingredient, class_6880<class_1842> to) {
    }

    private record ItemRecipe(class_1792 from, class_1792 ingredient, class_1792 to) {
    }

    /**
     * Just two potion recipes and two item conversions, where the game registers every vanilla
     * brewing recipe; any other pair finds no recipe, and craft returns the input unchanged.
     */
    private final List<PotionRecipe> potionRecipes = List.of(
            new PotionRecipe(WATER, class_1802.standinNetherWart, AWKWARD),
            new PotionRecipe(AWKWARD, class_1802.field_8597, HEALING));
    private final List<ItemRecipe> itemRecipes = List.of(
            new ItemRecipe(class_1802.field_8574, class_1802.standinGunpowder, class_1802.field_8436),
            new ItemRecipe(class_1802.field_8436, class_1802.standinDragonBreath, class_1802.field_8150));

    /** The registry the brewing stand uses. */
    public static class_1845 standinGet() {
        // One registry is shared by every world, where the game builds one per world from its
        // enabled features.
        return INSTANCE;
    }

    private static boolean isPotionItem(class_1799 stack) {
        return stack.method_31574(class_1802.field_8574) || stack.method_31574(class_1802.field_8436) || stack.method_31574(class_1802.field_8150);
    }

    private static Optional<class_6880<class_1842>> potionOf(class_1799 stack) {
        return stack.method_58695(class_9334.field_49651, class_1844.field_49274).potion;
    }

    /** isValidIngredient */
    public boolean method_8077(class_1799 stack) {
        return potionRecipes.stream().anyMatch(r -> stack.method_31574(r.ingredient))
                || itemRecipes.stream().anyMatch(r -> stack.method_31574(r.ingredient));
    }

    /** hasRecipe */
    public boolean method_8072(class_1799 input, class_1799 ingredient) {
        if (!isPotionItem(input)) {
            return false;
        }
        Optional<class_6880<class_1842>> potion = potionOf(input);
        return itemRecipes.stream().anyMatch(r -> input.method_31574(r.from) && ingredient.method_31574(r.ingredient))
                || potionRecipes.stream().anyMatch(r -> potion.map(r.from::equals).orElse(false) && ingredient.method_31574(r.ingredient));
    }

    /** craft: the brewed result, or the input unchanged */
    public class_1799 method_8078(class_1799 ingredient, class_1799 input) {
        if (input.method_7960()) {
            return input;
        }
        for (ItemRecipe r : itemRecipes) {
            if (input.method_31574(r.from) && ingredient.method_31574(r.ingredient)) {
                return input.method_60503(r.to);
            }
        }
        Optional<class_6880<class_1842>> potion = potionOf(input);
        for (PotionRecipe r : potionRecipes) {
            if (potion.map(r.from::equals).orElse(false) && ingredient.method_31574(r.ingredient)) {
                class_1799 out = input.method_7972();
                out.method_57379(class_9334.field_49651, new class_1844(Optional.of(r.to), Optional.empty(), List.of(), Optional.empty()));
                return out;
            }
        }
        return input;
    }
}
