/*
 * Adds the Phoenix Bow description to item tooltips on the client. init registers one listener
 * that returns at once for any stack whose item is not a PhoenixBowItem. Otherwise it appends a
 * spacer and either a collapsed view or an expanded one. The collapsed view holds both section
 * titles and the hold-Shift hint from TooltipUtil. The expanded view, used while TooltipUtil
 * reports Shift down, holds the bold active title with nine wrapped lines, the bold passive title
 * with six, and a final group of two keys. Shift is read anew on each callback, so nothing is
 * cached between tooltips.
 */
package heritage.client;

import heritage.weapon.PhoenixBow.PhoenixBowItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class PhoenixBowTooltipClient {

    /**
     * Private constructor, since the class is only reached through the static init.
     */
    private PhoenixBowTooltipClient() {
    }

    /**
     * Call once during client setup, since every call registers another listener and would
     * duplicate all appended lines.
     */
    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            // Leaves tooltips of every other item untouched.
            if (!(stack.method_7909() instanceof PhoenixBowItem)) {
                return;
            }

            // Spacer added in both views so this text sits below whatever lines the list already
            // holds.
            tooltip.add(class_2561.method_43473());

            // Collapsed view (no Shift)
            if (!TooltipUtil.isShiftDown()) {
                // The collapsed view shows only the titles, formatted with one style rather than
                // the bold pair used when expanded.
                tooltip.add(class_2561.method_43471("tooltip.heritage.phoenix_bow.active_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43471("tooltip.heritage.phoenix_bow.passive_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                // Hint comes last, then the early return stops the expanded lines from being added
                // as well.
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            // Expanded view (Shift held)
            tooltip.add(class_2561.method_43471("tooltip.heritage.phoenix_bow.active_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            // Active keys 1 to 9 share one format; the call order fixes the line order, and how a
            // key is split into lines is left to TooltipUtil.addWrapped.
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_4", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_5", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_6", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_7", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_8", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.active_9", class_124.field_1080);

            // Spacer between the active and passive sections.
            tooltip.add(class_2561.method_43473());
            tooltip.add(class_2561.method_43471("tooltip.heritage.phoenix_bow.passive_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            // Six passive keys follow the bold passive title, in the same format as the active
            // lines.
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.passive_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.passive_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.passive_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.passive_4", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.passive_5", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.passive_6", class_124.field_1080);

            // A further spacer sets the two dot keys apart as their own group with no title.
            tooltip.add(class_2561.method_43473());
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.dot_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_bow.dot_2", class_124.field_1080);
        });
    }
}
