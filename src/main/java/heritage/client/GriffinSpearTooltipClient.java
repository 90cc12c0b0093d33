/*
 * Adds the griffin spear's ability text to item tooltips. The listener returns early for every
 * other item. Otherwise it adds a blank spacer and then one of two views. Without Shift, it shows
 * only the two section titles in the title color, followed by a hold-Shift hint. With Shift, it
 * shows each title with an extra formatting flag, followed by its description lines. The keys are
 * fixed: six active lines and four passive lines. Each goes through TooltipUtil.addWrapped with
 * the same field_1080 formatting, so long translations are split across lines.
 */
package heritage.client;

import heritage.weapon.griffin.GriffinSpearItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class GriffinSpearTooltipClient {
    private GriffinSpearTooltipClient() {}

    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            if (!(stack.method_7909() instanceof GriffinSpearItem)) {
                return;
            }

            // The blank line separates these entries from the lines already in the tooltip list.
            tooltip.add(class_2561.method_43473());

            // Collapsed view, with titles only, so the tooltip stays short until Shift is held.
            if (!TooltipUtil.isShiftDown()) {
                tooltip.add(class_2561.method_43471("tooltip.heritage.griffin_spear.active_title").method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43471("tooltip.heritage.griffin_spear.passive_title").method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            // In the expanded view, the title gets field_1067 on top of its color, which sets it
            // apart from the collapsed title.
            tooltip.add(class_2561.method_43471("tooltip.heritage.griffin_spear.active_title").method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.active_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.active_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.active_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.active_4", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.active_5", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.active_6", class_124.field_1080);

            // Spacer between the active and passive sections.
            tooltip.add(class_2561.method_43473());
            tooltip.add(class_2561.method_43471("tooltip.heritage.griffin_spear.passive_title").method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.passive_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.passive_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.passive_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.griffin_spear.passive_4", class_124.field_1080);
        });
    }
}
