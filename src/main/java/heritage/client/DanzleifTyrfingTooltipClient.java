/*
 * Appends extra lines to the tooltip of any stack whose item is a DanzleifTyrfingItem. Shift is
 * checked each time the tooltip is built, so the view changes as soon as the key does. Without
 * Shift it adds a blank line, the active and passive titles, another blank line and the hold-Shift
 * hint. With Shift each title gains field_1067 and is followed by four description keys passed
 * through TooltipUtil.addWrapped. All wording comes from translation keys.
 */
package heritage.client;

import heritage.weapon.DanzleifTyrfing.DanzleifTyrfingItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Custom tooltip for Danzleif and Tyrfing.
 *
 * By default shows only a hidden summary and a hint to hold Shift for details.
 */
@Environment(EnvType.CLIENT)
public final class DanzleifTyrfingTooltipClient {
    private DanzleifTyrfingTooltipClient() {
    }

    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            // instanceof also matches subclasses of DanzleifTyrfingItem, so they get the same
            // lines.
            if (!(stack.method_7909() instanceof DanzleifTyrfingItem)) {
                return;
            }

            // Blank line keeps these lines apart from those already in the list.
            tooltip.add(class_2561.method_43473());

            boolean shift = TooltipUtil.isShiftDown();

            // Summary view returns early so no description keys are added.
            if (!shift) {
                tooltip.add(class_2561.method_43471("tooltip.heritage.danzleif_tyrfing.active_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43471("tooltip.heritage.danzleif_tyrfing.passive_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            // SHIFT details
            tooltip.add(class_2561.method_43471("tooltip.heritage.danzleif_tyrfing.active_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            // Each description key goes through addWrapped with formatting field_1080 instead of
            // being added directly.
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.danzleif_tyrfing.active_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.danzleif_tyrfing.active_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.danzleif_tyrfing.active_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.danzleif_tyrfing.active_4", class_124.field_1080);

            // Blank line separates the active block from the passive block.
            tooltip.add(class_2561.method_43473());

            // Same key as the summary title, with field_1067 added for the detailed view.
            tooltip.add(class_2561.method_43471("tooltip.heritage.danzleif_tyrfing.passive_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.danzleif_tyrfing.passive_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.danzleif_tyrfing.passive_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.danzleif_tyrfing.passive_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.danzleif_tyrfing.passive_4", class_124.field_1080);
        });
    }
}
