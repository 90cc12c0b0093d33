/*
 * Adds this weapon's description to item tooltips on the client. init registers one tooltip
 * listener that ignores every stack whose item is not a NecroticScytheItem. For a match it appends
 * a spacer, then one of two views. Without Shift it shows the two section titles and a hold-Shift
 * hint; while TooltipUtil reports Shift down it shows each title in bold followed by its wrapped
 * description keys. Shift is re-read on every callback, so the view follows the key with no stored
 * state.
 */
package heritage.client;

import heritage.weapon.necrotic_scythe.NecroticScytheItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class NecroticScytheTooltipClient {

    /**
     * Private constructor, since the class only offers the static init.
     */
    private NecroticScytheTooltipClient() {
    }

    /**
     * Call once during client setup: each call registers another listener, so a second call would
     * append every line twice.
     */
    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            // Returns before touching the list, so tooltips of other items are left unchanged.
            if (!(stack.method_7909() instanceof NecroticScytheItem)) {
                return;
            }

            // Spacer added in both views so the weapon text starts below the lines already in the
            // list.
            tooltip.add(class_2561.method_43473());

            // Collapsed view (no Shift)
            if (!TooltipUtil.isShiftDown()) {
                // The collapsed view lists only the section titles, with a single format, as a
                // short summary.
                tooltip.add(class_2561.method_43471("tooltip.heritage.necrotic_scythe.active_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43471("tooltip.heritage.necrotic_scythe.passive_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                // Return right after the hint so none of the expanded lines are appended.
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            // Expanded view (Shift held)
            tooltip.add(class_2561.method_43471("tooltip.heritage.necrotic_scythe.active_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            // Active keys 1 to 7 all take the same format; the order of these calls is the order
            // shown.
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.active_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.active_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.active_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.active_4", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.active_5", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.active_6", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.active_7", class_124.field_1080);

            // Spacer separating the active section from the passive one.
            tooltip.add(class_2561.method_43473());
            tooltip.add(class_2561.method_43471("tooltip.heritage.necrotic_scythe.passive_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.passive_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.necrotic_scythe.passive_2", class_124.field_1080);
        });
    }
}
