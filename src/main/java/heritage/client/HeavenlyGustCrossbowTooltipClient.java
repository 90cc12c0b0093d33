/*
 * Adds the heavenly gust crossbow's ability text to item tooltips. The listener returns early for
 * any other item. Otherwise it adds a blank spacer and then one of two views. Without Shift, it
 * shows just the two section titles in the title color and a hold-Shift hint. With Shift, it shows
 * each title with an extra formatting flag, followed by its description lines. The keys are fixed:
 * five active lines and four passive lines. Each goes through TooltipUtil.addWrapped with the same
 * field_1080 formatting, so long translations are split across several tooltip lines.
 */
package heritage.client;

import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustCrossbowItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class HeavenlyGustCrossbowTooltipClient {
    private HeavenlyGustCrossbowTooltipClient() {
    }

    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            if (!(stack.method_7909() instanceof HeavenlyGustCrossbowItem)) {
                return;
            }

            // The blank line keeps these entries apart from the lines already in the tooltip.
            tooltip.add(class_2561.method_43473());

            // Collapsed view: titles only, ending with the hint that Shift expands them.
            if (!TooltipUtil.isShiftDown()) {
                tooltip.add(class_2561.method_43471("tooltip.heritage.heavenly_gust_crossbow.active_title").method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43471("tooltip.heritage.heavenly_gust_crossbow.passive_title").method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            // The expanded title adds field_1067 to the same color used in the collapsed view.
            tooltip.add(class_2561.method_43471("tooltip.heritage.heavenly_gust_crossbow.active_title").method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.active_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.active_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.active_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.active_4", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.active_5", class_124.field_1080);

            // Spacer between the active and passive sections.
            tooltip.add(class_2561.method_43473());
            tooltip.add(class_2561.method_43471("tooltip.heritage.heavenly_gust_crossbow.passive_title").method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.passive_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.passive_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.passive_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.heavenly_gust_crossbow.passive_4", class_124.field_1080);
        });
    }
}
