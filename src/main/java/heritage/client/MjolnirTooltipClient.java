/*
 * Adds Mjolnir's ability text to item tooltips. The listener returns early for anything that is
 * not a MjolnirItem, then adds a blank spacer. Without Shift, it shows only the active and passive
 * titles in the title color plus a hold-Shift hint. With Shift, it shows each title with an extra
 * formatting flag and its wrapped description lines. The keys are fixed: five active lines and
 * four passive lines. All of them go through TooltipUtil.addWrapped with the same field_1080
 * formatting, so long translations are broken across tooltip lines.
 */
package heritage.client;

import heritage.weapon.Mjolnir.MjolnirItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class MjolnirTooltipClient {
    private MjolnirTooltipClient() {}

    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            if (!(stack.method_7909() instanceof MjolnirItem)) {
                return;
            }

            // The blank line separates this text from the tooltip lines added before it.
            tooltip.add(class_2561.method_43473());

            // Collapsed view: both titles, a spacer, then the hint that Shift shows the details.
            if (!TooltipUtil.isShiftDown()) {
                tooltip.add(class_2561.method_43471("tooltip.heritage.mjolnir.active_title").method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43471("tooltip.heritage.mjolnir.passive_title").method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            // Active
            tooltip.add(class_2561.method_43471("tooltip.heritage.mjolnir.active_title").method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.active_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.active_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.active_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.active_4", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.active_5", class_124.field_1080);

            // Spacer between the active and passive sections.
            tooltip.add(class_2561.method_43473());
            // Passive
            tooltip.add(class_2561.method_43471("tooltip.heritage.mjolnir.passive_title").method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.passive_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.passive_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.passive_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.mjolnir.passive_4", class_124.field_1080);
        });
    }
}
