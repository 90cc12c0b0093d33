/*
 * Draws a two-part container screen: a left area showing the selected recipe's ingredients, output
 * and a craft button above the player inventory, and a right column listing up to six recipes at a
 * time with a scrollbar. Recipe data, the selection and craftability all come from the handler in
 * field_2797; the screen itself keeps only the scroll offset, and each frame reads the selection
 * back from the handler. Clicks on a list entry or on the button are sent through method_2900 as
 * numeric ids. Drawing, clicking and tooltips each repeat the same layout arithmetic, so a change
 * to one must be mirrored in the others.
 */
package heritage.client.gods_anvil;

import heritage.gods_anvil.GodsAnvilRecipe;
import heritage.gods_anvil.GodsAnvilScreenHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class GodsAnvilScreen extends class_465<GodsAnvilScreenHandler> {
  private static final class_2960 INVENTORY_TEXTURE = class_2960.method_60656("textures/gui/container/inventory.png");

  /**
   * The 176-pixel left area plus the 118-pixel right column give the 294-pixel width set in the
   * constructor.
   */
  private static final int LEFT_WIDTH = 176;
  private static final int RIGHT_WIDTH = 118;
  /**
   * The preview box spans panel-local y 3 to 81.
   */
  private static final int PREVIEW_HEIGHT = 78;
  private static final int PREVIEW_OFFSET_Y = 3;

  /**
   * List coordinates are relative to the panel origin: entries start at x 180, 4 pixels inside the
   * right column, and are 110 wide, which leaves 4 pixels before the column's right edge at 294.
   */
  private static final int LIST_X = LEFT_WIDTH + 4;
  private static final int LIST_Y = 18;
  private static final int ENTRY_WIDTH = RIGHT_WIDTH - 8;
  private static final int ENTRY_HEIGHT = 20;
  /**
   * Entries sit 22 pixels apart, so six entries cover local y 18 to 150, the same band the scroll
   * handler tests.
   */
  private static final int ENTRY_STEP = ENTRY_HEIGHT + 2;
  private static final int VISIBLE_RECIPE_COUNT = 6;
  /**
   * Index of the first listed recipe; clampRecipeScrollOffset keeps it between 0 and the recipe
   * count minus six.
   */
  private int recipeScrollOffset = 0;

  public GodsAnvilScreen(GodsAnvilScreenHandler handler, class_1661 inventory, class_2561 title) {
    super(handler, inventory, title);
    this.field_2792 = LEFT_WIDTH + RIGHT_WIDTH;
    this.field_2779 = 166;
    // Move the default title labels off-screen; the foreground draws its own.
    this.field_25267 = -1000;
    this.field_25268 = -1000;
    this.field_25269 = -1000;
    this.field_25270 = -1000;
  }

  @Override
  protected void method_25426() {
    super.method_25426();
    // Keep the default title labels hidden after re-initialisation.
    this.field_25267 = -1000;
    this.field_25268 = -1000;
    this.field_25269 = -1000;
    this.field_25270 = -1000;
  }

  @Override
  protected void method_2388(class_332 context, int mouseX, int mouseY) {
    class_2561 craftingTitle = class_2561.method_43471("screen.heritage.gods_anvil.crafting");
    // 88 is half of the 176-pixel left area, so the title is centred over it.
    context.method_51439(this.field_22793, craftingTitle, 88 - this.field_22793.method_27525(craftingTitle) / 2, 6, 0xFF3F3426, false);
    context.method_51439(this.field_22793, class_2561.method_43471("screen.heritage.gods_anvil.offers"), LEFT_WIDTH + 8, 6, 0xFF3F3426, false);
    context.method_51439(this.field_22793, class_2561.method_43471("container.inventory"), 8, 74, 0xFF3F3426, false);

    int selected = this.field_2797.getSelectedRecipeIndex();
    // With no valid selection, only the three labels are drawn.
    if (selected < 0 || selected >= this.field_2797.getDisplayRecipes().size()) {
      return;
    }

    GodsAnvilRecipe recipe = this.field_2797.getDisplayRecipes().get(selected);

    int ingredientsStartX = 26;
    int ingredientsStartY = 23;
    int maxCols = 4;
    int maxRows = 2;

    int ingredientIndex = 0;
    // Ingredients fill a 4-by-2 grid with an 18-pixel step, so at most eight are shown; index 5,
    // for example, lands at column 1, row 1, which is (44, 41).
    for (GodsAnvilRecipe.IngredientCount ingredient : recipe.ingredients()) {
      int col = ingredientIndex % maxCols;
      int row = ingredientIndex / maxCols;
      if (row >= maxRows) {
        break;
      }

      int drawX = ingredientsStartX + col * 18;
      int drawY = ingredientsStartY + row * 18;
      class_1799 stack = new class_1799(ingredient.item(), ingredient.count());
      context.method_51427(stack, drawX, drawY);
      context.method_51431(this.field_22793, stack, drawX, drawY);
      ingredientIndex++;
    }

    context.method_51439(this.field_22793, class_2561.method_43470("→"), 112, 33, 0xFF404040, false);
    class_1799 output = recipe.createOutput(this.field_2797.getContext());
    context.method_51427(output, 132, 27);
    context.method_51431(this.field_22793, output, 132, 27);

    int buttonX = 50;
    int buttonY = 57;
    int buttonW = 78;
    int buttonH = 18;

    // Craftability is checked against the local player's inventory on every frame; with no client
    // or player, the button is drawn in the disabled colour.
    boolean canCraft = this.field_22787 != null
        && this.field_22787.field_1724 != null
        && this.field_2797.canCraft(this.field_22787.field_1724.method_31548(), recipe);

    boolean hovered = this.method_2378(buttonX, buttonY, buttonW, buttonH, mouseX, mouseY);
    int color;
    // The disabled colour takes precedence, so hovering over a button that cannot craft does not
    // highlight it.
    if (!canCraft) {
      color = 0xFF6E6760;
    } else if (hovered) {
      color = 0xFFB9AA84;
    } else {
      color = 0xFF9E8F6A;
    }

    context.method_25294(buttonX, buttonY, buttonX + buttonW, buttonY + buttonH, color);
    drawBorder(context, buttonX, buttonY, buttonW, buttonH, 0xFF5A5143);
    context.method_27534(this.field_22793, class_2561.method_43471("screen.heritage.gods_anvil.craft"), buttonX + buttonW / 2, buttonY + 5, 0xFFFFFFFF);
  }

  @Override
  protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
    // x and y are the panel's top-left corner on screen; all later rectangles are offset from it.
    int x = this.field_2776;
    int y = this.field_2800;

    // Only the lower 99 rows of the texture, from v 67, are drawn, so they end at local y 166, the
    // panel height.
    context.method_25290(
      class_10799.field_56883,
      INVENTORY_TEXTURE,
      x,
      y + 67,
      0.0F, 67.0F,
      176, 99,
      256, 256
    );

    // The preview box is painted after the texture, so it covers the texture's rows from local y
    // 67 to 81.
    context.method_25294(x, y + PREVIEW_OFFSET_Y, x + LEFT_WIDTH, y + PREVIEW_OFFSET_Y + PREVIEW_HEIGHT, 0xFFE7DCC4);

    drawBorder(context, x, y + PREVIEW_OFFSET_Y, LEFT_WIDTH, PREVIEW_HEIGHT, 0xFF8C816E);

    context.method_25294(x + LEFT_WIDTH, y, x + LEFT_WIDTH + RIGHT_WIDTH, y + this.field_2779, 0xFFE7DCC4);

    drawBorder(context, x + LEFT_WIDTH, y, RIGHT_WIDTH, this.field_2779, 0xFF6E6452);

    int listX = x + LIST_X;
    int listY = y + LIST_Y;
    int entryWidth = ENTRY_WIDTH;
    int visibleRecipes = Math.min(VISIBLE_RECIPE_COUNT, this.field_2797.getDisplayRecipes().size());
    // Clamping before the loop keeps recipeScrollOffset valid if the recipe count has dropped
    // since the last frame.
    this.clampRecipeScrollOffset();

    for (int i = 0; i < visibleRecipes; i++) {
      int recipeIndex = this.recipeScrollOffset + i;
      if (recipeIndex < 0 || recipeIndex >= this.field_2797.getDisplayRecipes().size()) {
        continue;
      }

      GodsAnvilRecipe recipe = this.field_2797.getDisplayRecipes().get(recipeIndex);
      // Entry i sits at local y 18 + 22i, matching the click and tooltip loops.
      int entryY = listY + i * ENTRY_STEP;
      boolean selected = recipeIndex == this.field_2797.getSelectedRecipeIndex();
      int bg = selected ? 0xFF3A3328 : 0xFF151515;
      int border = selected ? 0xFFE7D27A : 0xFF65E8F0;

      context.method_25294(listX, entryY, listX + entryWidth, entryY + ENTRY_HEIGHT, bg);
      drawBorder(context, listX, entryY, entryWidth, ENTRY_HEIGHT, border);

      // Up to four ingredient icons are drawn, 18 pixels apart; with four of them the arrow falls
      // at local x 256 and the output at 270, ending inside the 290 edge of the entry.
      int iconX = listX + 4;
      int maxRecipeIcons = 4;
      int shown = 0;
      for (GodsAnvilRecipe.IngredientCount ingredient : recipe.ingredients()) {
        if (shown >= maxRecipeIcons) {
          break;
        }
        class_1799 stack = new class_1799(ingredient.item(), ingredient.count());
        context.method_51427(stack, iconX, entryY + 2);
        context.method_51431(this.field_22793, stack, iconX, entryY + 2);
        iconX += 18;
        shown++;
      }

      context.method_51439(this.field_22793, class_2561.method_43470("→"), iconX, entryY + 6, 0xFFFFFFFF, false);
      class_1799 output = recipe.createOutput(this.field_2797.getContext());
      context.method_51427(output, iconX + 14, entryY + 2);
      context.method_51431(this.field_22793, output, iconX + 14, entryY + 2);
    }

    // Drawn last, so the scrollbar sits on top of the column fill.
    this.drawRecipeScrollbar(context, x, y);
  }

  @Override
  public boolean method_25402(class_11909 click, boolean doubleClick) {
    double mouseX = click.comp_4798();
    double mouseY = click.comp_4799();
    click.method_74245();

    if (this.field_22787 == null || this.field_22787.field_1761 == null) {
      return super.method_25402(click, doubleClick);
    }

    int localX = (int) (mouseX - this.field_2776);
    int localY = (int) (mouseY - this.field_2800);

    int listX = LIST_X;
    int listY = LIST_Y;
    int entryWidth = ENTRY_WIDTH;
    int visibleRecipes = Math.min(VISIBLE_RECIPE_COUNT, this.field_2797.getDisplayRecipes().size());
    this.clampRecipeScrollOffset();

    // After clamping, recipeScrollOffset + i never reaches the recipe count, because the offset is
    // at most the count minus six and i stays below six.
    for (int i = 0; i < visibleRecipes; i++) {
      int recipeIndex = this.recipeScrollOffset + i;
      int entryY = listY + i * ENTRY_STEP;

      if (localX >= listX && localX < listX + entryWidth
          && localY >= entryY && localY < entryY + ENTRY_HEIGHT) {
        // A list click sends the recipe index itself as the id.
        this.field_22787.field_1761.method_2900(this.field_2797.field_7763, recipeIndex);
        return true;
      }
    }

    int selected = this.field_2797.getSelectedRecipeIndex();
    if (selected >= 0) {
      int buttonX = 50;
      int buttonY = 57;
      int buttonW = 78;
      int buttonH = 18;
      if (localX >= buttonX && localX < buttonX + buttonW && localY >= buttonY && localY < buttonY + buttonH) {
        // The craft button sends 1000 plus the selected index; the two id ranges stay distinct
        // only while the list holds fewer than 1000 recipes.
        this.field_22787.field_1761.method_2900(this.field_2797.field_7763, 1000 + selected);
        return true;
      }
    }

    return super.method_25402(click, doubleClick);
  }

  @Override
  public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    int localX = (int) (mouseX - this.field_2776);
    int localY = (int) (mouseY - this.field_2800);
    boolean overRecipeList = localX >= LIST_X
        && localX < LIST_X + ENTRY_WIDTH
        && localY >= LIST_Y
        && localY < LIST_Y + VISIBLE_RECIPE_COUNT * ENTRY_STEP;

    if (overRecipeList && this.field_2797.getDisplayRecipes().size() > VISIBLE_RECIPE_COUNT) {
      // A negative vertical amount, which is downward wheel motion, advances the list by one.
      int direction = verticalAmount < 0.0D ? 1 : -1;
      this.recipeScrollOffset += direction;
      this.clampRecipeScrollOffset();
      return true;
    }

    return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
  }

  @Override
  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    // The game draws the background (method_25420) before calling this method, so it is not drawn
    // again here. The order matters: super's rendering goes first, then item tooltips, and
    // method_2380 runs on every path.
    super.method_25394(context, mouseX, mouseY, delta);

    // Tooltip hit tests repeat the background and foreground geometry; icons are 16 pixels square
    // within their 18-pixel step.
    int localX = mouseX - this.field_2776;
    int localY = mouseY - this.field_2800;

    int listX = LIST_X;
    int listY = LIST_Y;
    int visibleRecipes = Math.min(VISIBLE_RECIPE_COUNT, this.field_2797.getDisplayRecipes().size());
    this.clampRecipeScrollOffset();

    for (int i = 0; i < visibleRecipes; i++) {
      int recipeIndex = this.recipeScrollOffset + i;
      if (recipeIndex < 0 || recipeIndex >= this.field_2797.getDisplayRecipes().size()) {
        continue;
      }

      int entryY = listY + i * ENTRY_STEP;

      GodsAnvilRecipe recipe = this.field_2797.getDisplayRecipes().get(recipeIndex);
      int iconX = listX + 4;
      int maxRecipeIcons = 4;
      int shown = 0;

      for (GodsAnvilRecipe.IngredientCount ingredient : recipe.ingredients()) {
        if (shown >= maxRecipeIcons) {
          break;
        }

        class_1799 stack = new class_1799(ingredient.item(), ingredient.count());
        if (localX >= iconX && localX < iconX + 16 && localY >= entryY + 2 && localY < entryY + 18) {
          context.method_51446(this.field_22793, stack, mouseX, mouseY);
        }

        iconX += 18;
        shown++;
      }

      class_1799 output = recipe.createOutput(this.field_2797.getContext());
      // The output icon follows the last ingredient icon at iconX + 14, the same position the
      // background uses.
      if (localX >= iconX + 14 && localX < iconX + 30 && localY >= entryY + 2 && localY < entryY + 18) {
        context.method_51446(this.field_22793, output, mouseX, mouseY);
      }
    }

    int selected = this.field_2797.getSelectedRecipeIndex();
    if (selected < 0 || selected >= this.field_2797.getDisplayRecipes().size()) {
      // method_2380 still runs when there is no valid selection, before the early return.
      this.method_2380(context, mouseX, mouseY);
      return;
    }

    GodsAnvilRecipe recipe = this.field_2797.getDisplayRecipes().get(selected);

    int ingredientsStartX = 26;
    int ingredientsStartY = 23;
    int maxCols = 4;
    int maxRows = 2;
    int ingredientIndex = 0;

    for (GodsAnvilRecipe.IngredientCount ingredient : recipe.ingredients()) {
      int col = ingredientIndex % maxCols;
      int row = ingredientIndex / maxCols;
      if (row >= maxRows) {
        break;
      }

      int drawX = ingredientsStartX + col * 18;
      int drawY = ingredientsStartY + row * 18;
      class_1799 stack = new class_1799(ingredient.item(), ingredient.count());
      if (localX >= drawX && localX < drawX + 16 && localY >= drawY && localY < drawY + 16) {
        context.method_51446(this.field_22793, stack, mouseX, mouseY);
      }
      ingredientIndex++;
    }

    class_1799 output = recipe.createOutput(this.field_2797.getContext());
    // 132 to 148 by 27 to 43 is the 16-pixel output slot drawn by the foreground.
    if (localX >= 132 && localX < 148 && localY >= 27 && localY < 43) {
      context.method_51446(this.field_22793, output, mouseX, mouseY);
    }

    this.method_2380(context, mouseX, mouseY);
  }

  /**
   * Draws four 1-pixel strips along the inside edges of the given rectangle, so the border lies
   * within width by height and is not added around it.
   */
  private static void drawBorder(class_332 context, int x, int y, int width, int height, int color) {
    context.method_25294(x, y, x + width, y + 1, color);
    context.method_25294(x, y + height - 1, x + width, y + height, color);
    context.method_25294(x, y, x + 1, y + height, color);
    context.method_25294(x + width - 1, y, x + width, y + height, color);
  }

  private void clampRecipeScrollOffset() {
    // With 8 recipes, maxOffset is 2; with 3 recipes, it is 0, so the offset is pinned to the top.
    int maxOffset = Math.max(0, this.field_2797.getDisplayRecipes().size() - VISIBLE_RECIPE_COUNT);
    if (this.recipeScrollOffset < 0) {
      this.recipeScrollOffset = 0;
    } else if (this.recipeScrollOffset > maxOffset) {
      this.recipeScrollOffset = maxOffset;
    }
  }

  /**
   * Draws nothing when every recipe fits in the six visible entries.
   */
  private void drawRecipeScrollbar(class_332 context, int screenX, int screenY) {
    int recipeCount = this.field_2797.getDisplayRecipes().size();
    if (recipeCount <= VISIBLE_RECIPE_COUNT) {
      return;
    }

    // Track x is local 291, just right of the entries and inside the column's 1-pixel border at
    // 293.
    int trackX = screenX + LIST_X + ENTRY_WIDTH + 1;
    int trackY = screenY + LIST_Y;
    int trackHeight = 130;
    // With 10 recipes: maxOffset 4, thumb height 130*6/10 = 78, travel 52, and at offset 2 the
    // thumb starts 2*52/4 = 26 pixels down; past 48 recipes, the 16-pixel minimum thumb height
    // applies.
    int maxOffset = Math.max(1, recipeCount - VISIBLE_RECIPE_COUNT);
    int thumbHeight = Math.max(16, trackHeight * VISIBLE_RECIPE_COUNT / recipeCount);
    int thumbTravel = Math.max(1, trackHeight - thumbHeight);
    int thumbY = trackY + (recipeScrollOffset * thumbTravel / maxOffset);

    context.method_25294(trackX, trackY, trackX + 2, trackY + trackHeight, 0xFF5A5143);
    context.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbHeight, 0xFFE7D27A);
  }
}
