/*
 * Appends the Spirit Spear description to item tooltips on the client. init registers a single
 * listener that returns immediately unless the stack's item is a SpiritSpearItem. A match gets a
 * spacer and then one of two views. Without Shift the view has both titles and the hold-Shift
 * hint. With Shift, as reported by TooltipUtil, the bold active title is followed by four active
 * keys, then a spacer and the bold passive title with six passive keys. No state is kept, so each
 * tooltip request rebuilds the lines from the current Shift state.
 */
package heritage.client;

import heritage.weapon.spirit_spear.SpiritSpearItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class SpiritSpearTooltipClient {

    /**
     * Private constructor, as the class exposes only the static init.
     */
    private SpiritSpearTooltipClient() {
    }

    /**
     * Call once during client setup; every additional call registers another listener and repeats
     * the appended text.
     */
    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            // Non-matching items keep their tooltips unchanged.
            if (!(stack.method_7909() instanceof SpiritSpearItem)) return;

            // Spacer added in both views, placing this text below the lines already present.
            tooltip.add(class_2561.method_43473());

            // Collapsed view (no Shift)
            if (!TooltipUtil.isShiftDown()) {
                // The collapsed view shows only the titles, with a single format, as a brief
                // summary.
                tooltip.add(class_2561.method_43471("tooltip.heritage.spirit_spear.active_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43471("tooltip.heritage.spirit_spear.passive_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                // After the hint the listener returns, so the expanded lines are skipped.
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            // Expanded view (Shift held)
            tooltip.add(class_2561.method_43471("tooltip.heritage.spirit_spear.active_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            // The active lines are added in the order of these calls, each with the same format
            // passed to TooltipUtil.addWrapped.
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.active_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.active_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.active_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.active_5", class_124.field_1080);

            // Spacer between the active and passive sections.
            tooltip.add(class_2561.method_43473());
            tooltip.add(class_2561.method_43471("tooltip.heritage.spirit_spear.passive_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            // The six passive keys follow the bold passive title in call order.
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.passive_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.passive_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.passive_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.passive_4", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.passive_5", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.spirit_spear.passive_6", class_124.field_1080);
        });
    }
}
