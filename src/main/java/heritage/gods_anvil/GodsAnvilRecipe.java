/*
 * Describes an anvil recipe as a list of item-and-count requirements plus a factory that makes the
 * output stack, and DISPLAY_RECIPES lists every recipe the anvil offers. GodsAnvilScreenHandler
 * picks recipes from that list by index, checks and removes ingredients itself, and then calls
 * createOutput with the player inventory. For the twelve armor recipes that produce phoenix, frost
 * or astral pieces, createOutput copies a set of data components from the player's amethyst base
 * piece onto the new item, so those values carry over to the upgraded armor.
 */
package heritage.gods_anvil;

import heritage.ModItems;
import heritage.rpg.items.ModRpgUpgradeItems;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3914;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

/**
 * ingredients holds the required items with minimum counts; outputFactory is called once for each
 * createOutput call to build the result.
 */
public record GodsAnvilRecipe(List<IngredientCount> ingredients, OutputFactory outputFactory) {

    /**
     * Checks a list of stacks with one stack per ingredient: the sizes must be equal, and each
     * ingredient claims the first unused stack of its item that holds at least its count. For
     * ingredients (ingot 1, topaz 3, feather 1) and inputs (topaz 5, feather 1, ingot 2), every
     * ingredient finds its own stack, so the result is true. Extra items in a stack are allowed,
     * but a count split over two stacks is not. An empty input list matches only a recipe with no
     * ingredients.
     */
    public boolean matches(List<class_1799> inputs) {
        if (inputs.size() != this.ingredients.size()) {
            return false;
        }
        // Marks stacks that are already claimed, so one stack cannot satisfy two ingredients of
        // the same item.
        boolean[] used = new boolean[inputs.size()];
        for (IngredientCount ingredient : this.ingredients) {
            boolean found = false;
            for (int i = 0; i < inputs.size(); i++) {
                if (used[i]) {
                    continue;
                }
                class_1799 stack = inputs.get(i);
                if (stack.method_31574(ingredient.item()) && stack.method_7947() >= ingredient.count()) {
                    used[i] = true;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the factory's stack as it is, with no components copied from any inventory.
     */
    public class_1799 createOutput(class_3914 context) {
        return this.outputFactory.create(context);
    }

    /**
     * The copy reads the inventory in its current state, so it has to run while the base piece is
     * still there, before the ingredients are removed.
     */
    public class_1799 createOutput(class_3914 context, class_1661 inventory) {
        class_1799 output = this.outputFactory.create(context);
        copyArmorUpgradeComponents(inventory, output);
        return output;
    }

    /**
     * Copies only when the output is an upgraded armor piece and the recipe lists the matching
     * amethyst piece. The first inventory slot holding that piece is the source, and the method
     * returns after one copy even if several slots hold it.
     */
    private void copyArmorUpgradeComponents(class_1661 inventory, class_1799 output) {
        class_1792 sourceItem = getArmorUpgradeSourceItem(output);
        if (sourceItem == null) {
            return;
        }
        for (IngredientCount ingredient : this.ingredients) {
            if (ingredient.item() != sourceItem) {
                continue;
            }
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 source = inventory.method_5438(i);
                if (!source.method_31574(sourceItem)) {
                    continue;
                }
                copyUpgradeComponents(source, output);
                return;
            }
        }
    }

    /**
     * Maps each upgraded helmet, chestplate, leggings or boots, of any of the three kinds, to the
     * amethyst piece for the same slot; for example, FROST_LEGGINGS gives AMETHYST_LEGGINGS. Any
     * other output, such as an ingot or a weapon, gives null, and then no components are copied.
     */
    private static class_1792 getArmorUpgradeSourceItem(class_1799 output) {
        if (output.method_31574(ModItems.PHOENIX_HELMET)
                || output.method_31574(ModItems.FROST_HELMET)
                || output.method_31574(ModItems.ASTRAL_HELMET)) {
            return ModItems.AMETHYST_HELMET;
        }
        if (output.method_31574(ModItems.PHOENIX_CHESTPLATE)
                || output.method_31574(ModItems.FROST_CHESTPLATE)
                || output.method_31574(ModItems.ASTRAL_CHESTPLATE)) {
            return ModItems.AMETHYST_CHESTPLATE;
        }
        if (output.method_31574(ModItems.PHOENIX_LEGGINGS)
                || output.method_31574(ModItems.FROST_LEGGINGS)
                || output.method_31574(ModItems.ASTRAL_LEGGINGS)) {
            return ModItems.AMETHYST_LEGGINGS;
        }
        if (output.method_31574(ModItems.PHOENIX_BOOTS)
                || output.method_31574(ModItems.FROST_BOOTS)
                || output.method_31574(ModItems.ASTRAL_BOOTS)) {
            return ModItems.AMETHYST_BOOTS;
        }
        return null;
    }

    /**
     * Copies eight component types one at a time; if the source lacks a type, the output keeps its
     * own value for it.
     */
    private static void copyUpgradeComponents(class_1799 source, class_1799 output) {
        copyComponent(source, output, class_9334.field_49631);
        copyComponent(source, output, class_9334.field_49632);
        copyComponent(source, output, class_9334.field_49633);
        copyComponent(source, output, class_9334.field_49639);
        copyComponent(source, output, class_9334.field_49629);
        copyComponent(source, output, class_9334.field_49607);
        copyComponent(source, output, class_9334.field_49628);
        copyComponent(source, output, class_9334.field_49641);
    }

    /**
     * The type parameter ties the value read from the source to the same component type written to
     * the output.
     */
    private static <T> void copyComponent(class_1799 source, class_1799 output, class_9331<T> type) {
        T value = source.method_58694(type);
        if (value != null) {
            output.method_57379(type, value);
        }
    }

    /**
     * The order of this list sets the button ids used by the screen handler: index n is selected
     * by id n and crafted by id 1000 + n, so reordering, inserting or removing entries changes
     * which button crafts what. There are 25 entries, numbered 0 to 24. Some entries share the
     * same ingredient list: the two with 1 ingot, 1 legendary recipe, 32 and 32, and the four with
     * 2, 4, 32 and 64. For these, matches gives the same answer, and only the selected index
     * decides which one is crafted. Each factory ignores its context and builds a new stack on
     * every call.
     */
    public static final List<GodsAnvilRecipe> DISPLAY_RECIPES = List.of(
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(class_1802.field_22020, 1), new IngredientCount(ModItems.ENCHANTED_AMETHYST, 4)),
                    ctx -> new class_1799(ModItems.MAGIC_AMETHYST_INGOT)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 1), new IngredientCount(ModItems.TOPAZ, 3),
                            new IngredientCount(ModItems.PHOENIX_FEATHER, 1)),
                    ctx -> new class_1799(ModItems.FIRE_PHOENIX_INGOT)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 1), new IngredientCount(ModItems.SAPPHIRE, 3),
                            new IngredientCount(ModItems.HEART_OF_FROST, 1)),
                    ctx -> new class_1799(ModItems.ICE_INGOT)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.ASTRAL, 3), new IngredientCount(ModItems.ASTRAL_CORE, 1),
                            new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 1)),
                    ctx -> new class_1799(ModItems.ASTRAL_INGOT)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_HELMET, 1), new IngredientCount(ModItems.FIRE_PHOENIX_INGOT, 1)),
                    ctx -> new class_1799(ModItems.PHOENIX_HELMET)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_CHESTPLATE, 1), new IngredientCount(ModItems.FIRE_PHOENIX_INGOT, 1)),
                    ctx -> new class_1799(ModItems.PHOENIX_CHESTPLATE)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_LEGGINGS, 1), new IngredientCount(ModItems.FIRE_PHOENIX_INGOT, 1)),
                    ctx -> new class_1799(ModItems.PHOENIX_LEGGINGS)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_BOOTS, 1), new IngredientCount(ModItems.FIRE_PHOENIX_INGOT, 1)),
                    ctx -> new class_1799(ModItems.PHOENIX_BOOTS)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_HELMET, 1), new IngredientCount(ModItems.ICE_INGOT, 1)),
                    ctx -> new class_1799(ModItems.FROST_HELMET)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_CHESTPLATE, 1), new IngredientCount(ModItems.ICE_INGOT, 1)),
                    ctx -> new class_1799(ModItems.FROST_CHESTPLATE)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_LEGGINGS, 1), new IngredientCount(ModItems.ICE_INGOT, 1)),
                    ctx -> new class_1799(ModItems.FROST_LEGGINGS)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_BOOTS, 1), new IngredientCount(ModItems.ICE_INGOT, 1)),
                    ctx -> new class_1799(ModItems.FROST_BOOTS)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_HELMET, 1), new IngredientCount(ModItems.ASTRAL_INGOT, 1)),
                    ctx -> new class_1799(ModItems.ASTRAL_HELMET)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_CHESTPLATE, 1), new IngredientCount(ModItems.ASTRAL_INGOT, 1)),
                    ctx -> new class_1799(ModItems.ASTRAL_CHESTPLATE)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_LEGGINGS, 1), new IngredientCount(ModItems.ASTRAL_INGOT, 1)),
                    ctx -> new class_1799(ModItems.ASTRAL_LEGGINGS)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AMETHYST_BOOTS, 1), new IngredientCount(ModItems.ASTRAL_INGOT, 1)),
                    ctx -> new class_1799(ModItems.ASTRAL_BOOTS)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.AGHANIM_SHARD, 2), new IngredientCount(class_1802.field_8137, 1),
                            new IngredientCount(ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD, 10)),
                    ctx -> new class_1799(ModItems.CONE_SLASH_UPGRADE)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.TRIDENT_TIP, 3), new IngredientCount(ModItems.AQUAMARINE, 5),
                            new IngredientCount(class_1802.field_8773, 32), new IngredientCount(class_1802.field_8494, 64)),
                    ctx -> new class_1799(ModItems.ANCIENT_TRIDENT)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.PHOENIX_FEATHER, 3), new IngredientCount(ModItems.TOPAZ, 5),
                            new IngredientCount(class_1802.field_8773, 32), new IngredientCount(class_1802.field_8494, 64)),
                    ctx -> new class_1799(ModItems.PHOENIX_BOW)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 1), new IngredientCount(ModItems.LEGENDARY_RECIPE, 1),
                            new IngredientCount(class_1802.field_8773, 32), new IngredientCount(class_1802.field_8494, 32)),
                    ctx -> new class_1799(ModItems.DANZLEIF_AND_TYRFING)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 1), new IngredientCount(ModItems.LEGENDARY_RECIPE, 1),
                            new IngredientCount(class_1802.field_8773, 32), new IngredientCount(class_1802.field_8494, 32)),
                    ctx -> new class_1799(ModItems.GRIFFIN_SPEAR)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 2), new IngredientCount(ModItems.LEGENDARY_RECIPE, 4),
                            new IngredientCount(class_1802.field_8773, 32), new IngredientCount(class_1802.field_8494, 64)),
                    ctx -> new class_1799(ModItems.MJOLNIR)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 2), new IngredientCount(ModItems.LEGENDARY_RECIPE, 4),
                            new IngredientCount(class_1802.field_8773, 32), new IngredientCount(class_1802.field_8494, 64)),
                    ctx -> new class_1799(ModItems.NECROTIC_SCYTHE)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 2), new IngredientCount(ModItems.LEGENDARY_RECIPE, 4),
                            new IngredientCount(class_1802.field_8773, 32), new IngredientCount(class_1802.field_8494, 64)),
                    ctx -> new class_1799(ModItems.HEAVENLY_GUST_CROSSBOW)),
            new GodsAnvilRecipe(
                    List.of(new IngredientCount(ModItems.MAGIC_AMETHYST_INGOT, 2), new IngredientCount(ModItems.LEGENDARY_RECIPE, 4),
                            new IngredientCount(class_1802.field_8773, 32), new IngredientCount(class_1802.field_8494, 64)),
                    ctx -> new class_1799(ModItems.SPIRIT_SPEAR))
    );

    /**
     * One requirement: an item and the minimum number of it. matches wants this count in a single
     * stack, while the screen handler's canCraft sums it across the inventory.
     */
    public record IngredientCount(class_1792 item, int count) {
    }

    /**
     * Builds the output stack from the menu context. Each recipe here creates a new stack per
     * call, and createOutput may then set components on the stack it returns.
     */
    @FunctionalInterface
    public interface OutputFactory {
        class_1799 create(class_3914 context);
    }

}
