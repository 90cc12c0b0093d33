/*
 * Appends extra lines to the tooltip of any stack whose item is a TridentLikeWeaponItem. Shift is
 * read each time the tooltip is built, so the view switches as soon as the key changes. Without
 * Shift it shows a blank line, the active and passive titles, another blank line and the
 * hold-Shift hint. With Shift each title is shown with an extra formatting and followed by its
 * four description keys, which go through TooltipUtil.addWrapped. All text comes from translation
 * keys, so the wording lives in language files.
 */
package heritage.client;

import heritage.weapon.TridentLikeWeapon.TridentLikeWeaponItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Custom tooltip for the Ancient Trident.
 *
 * Shows hidden summary by default and details when SHIFT is held.
 */
@Environment(EnvType.CLIENT)
public final class AncientTridentTooltipClient {
    private AncientTridentTooltipClient() {
    }

    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            // instanceof also matches any subclass of TridentLikeWeaponItem, so every such item
            // gets these lines.
            if (!(stack.method_7909() instanceof TridentLikeWeaponItem)) {
                return;
            }

            // Blank line keeps these lines apart from the ones already in the list.
            tooltip.add(class_2561.method_43473());

            boolean shift = TooltipUtil.isShiftDown();

            // Summary view returns early so none of the detail keys are added.
            if (!shift) {
                tooltip.add(class_2561.method_43471("tooltip.heritage.ancient_trident.active_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43471("tooltip.heritage.ancient_trident.passive_title")
                        .method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            // SHIFT details
            tooltip.add(class_2561.method_43471("tooltip.heritage.ancient_trident.active_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            // Each description key is handed to addWrapped with formatting field_1080 instead of
            // being added directly.
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.ancient_trident.active_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.ancient_trident.active_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.ancient_trident.active_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.ancient_trident.active_4", class_124.field_1080);

            // Blank line separates the active block from the passive block.
            tooltip.add(class_2561.method_43473());

            // Same key as the summary title, with field_1067 added for the detailed view.
            tooltip.add(class_2561.method_43471("tooltip.heritage.ancient_trident.passive_title")
                    .method_27695(class_124.field_1075, class_124.field_1067));
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.ancient_trident.passive_1", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.ancient_trident.passive_2", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.ancient_trident.passive_3", class_124.field_1080);
            TooltipUtil.addWrapped(tooltip, "tooltip.heritage.ancient_trident.passive_4", class_124.field_1080);
        });
    }
}
