/*
 * Adds extra tooltip lines for four chestplate items, chosen by comparing the stack against fixed
 * ModItems entries. Every builder follows one pattern: a leading blank line, then either a short
 * summary of titles plus the hold-Shift hint, or, while Shift is down, each title with added
 * formatting followed by its description keys through TooltipUtil.addWrapped. Shift is read each
 * time a tooltip is built, so the view switches live. The amethyst builder has one title, the
 * other three have two, and the phoenix builder uses field_1065 for its titles where the others
 * use field_1075.
 */
package heritage.client;

import heritage.ModItems;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Custom tooltips for armor items.
 *
 * By default shows only a hidden summary and a hint to hold Shift for details.
 */
@Environment(EnvType.CLIENT)
public final class ArmorTooltipClient {
    private ArmorTooltipClient() {
    }

    /**
     * A single listener serves all four items; each call adds another listener and would repeat
     * every line.
     */
    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            // The else-if chain means a stack gets at most one block, and any other item is left
            // untouched.
            if (stack.method_31574(ModItems.AMETHYST_CHESTPLATE)) {
                addAmethystChestplateTooltip(tooltip);
            } else if (stack.method_31574(ModItems.FROST_CHESTPLATE)) {
                addFrostChestplateTooltip(tooltip);
            } else if (stack.method_31574(ModItems.ASTRAL_CHESTPLATE)) {
                addAstralChestplateTooltip(tooltip);
            } else if (stack.method_31574(ModItems.PHOENIX_CHESTPLATE)) {
                addPhoenixChestplateTooltip(tooltip);
            }
        });
    }

    /**
     * One passive title with two description keys.
     */
    private static void addAmethystChestplateTooltip(List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43473());

        // Summary view: title, blank line and hint, then an early return so no detail keys are
        // added.
        if (!TooltipUtil.isShiftDown()) {
            tooltip.add(class_2561.method_43471("tooltip.heritage.amethyst_chestplate.passive_title")
                    .method_27692(class_124.field_1075));
            tooltip.add(class_2561.method_43473());
            TooltipUtil.addHoldShiftHint(tooltip);
            return;
        }

        // Same title key as the summary, with field_1067 added for the detailed view.
        tooltip.add(class_2561.method_43471("tooltip.heritage.amethyst_chestplate.passive_title")
                .method_27695(class_124.field_1075, class_124.field_1067));
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.amethyst_chestplate.passive_1", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.amethyst_chestplate.passive_2", class_124.field_1080);
    }

    /**
     * Two titles, each with three description keys in the detailed view.
     */
    private static void addFrostChestplateTooltip(List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43473());

        // Summary shows both titles before the hint.
        if (!TooltipUtil.isShiftDown()) {
            tooltip.add(class_2561.method_43471("tooltip.heritage.frost_chestplate.passive_title_1")
                    .method_27692(class_124.field_1075));
            tooltip.add(class_2561.method_43471("tooltip.heritage.frost_chestplate.passive_title_2")
                    .method_27692(class_124.field_1075));
            tooltip.add(class_2561.method_43473());
            TooltipUtil.addHoldShiftHint(tooltip);
            return;
        }

        // First title owns passive_1 through passive_3.
        tooltip.add(class_2561.method_43471("tooltip.heritage.frost_chestplate.passive_title_1")
                .method_27695(class_124.field_1075, class_124.field_1067));
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.frost_chestplate.passive_1", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.frost_chestplate.passive_2", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.frost_chestplate.passive_3", class_124.field_1080);

        // Blank line separates the first title's block from the second's.
        tooltip.add(class_2561.method_43473());

        // Second title owns passive_4 through passive_6.
        tooltip.add(class_2561.method_43471("tooltip.heritage.frost_chestplate.passive_title_2")
                .method_27695(class_124.field_1075, class_124.field_1067));
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.frost_chestplate.passive_4", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.frost_chestplate.passive_5", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.frost_chestplate.passive_6", class_124.field_1080);
    }

    /**
     * Two titles, with a split between them like the frost builder.
     */
    private static void addAstralChestplateTooltip(List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43473());

        // Summary shows both titles before the hint.
        if (!TooltipUtil.isShiftDown()) {
            tooltip.add(class_2561.method_43471("tooltip.heritage.astral_chestplate.passive_title_1")
                    .method_27692(class_124.field_1075));
            tooltip.add(class_2561.method_43471("tooltip.heritage.astral_chestplate.passive_title_2")
                    .method_27692(class_124.field_1075));
            tooltip.add(class_2561.method_43473());
            TooltipUtil.addHoldShiftHint(tooltip);
            return;
        }

        // First title owns passive_1 through passive_3.
        tooltip.add(class_2561.method_43471("tooltip.heritage.astral_chestplate.passive_title_1")
                .method_27695(class_124.field_1075, class_124.field_1067));
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.astral_chestplate.passive_1", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.astral_chestplate.passive_2", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.astral_chestplate.passive_3", class_124.field_1080);

        // Blank line separates the two title blocks.
        tooltip.add(class_2561.method_43473());

        // Second title is followed by the passive_4 and passive_6 keys.
        tooltip.add(class_2561.method_43471("tooltip.heritage.astral_chestplate.passive_title_2")
                .method_27695(class_124.field_1075, class_124.field_1067));
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.astral_chestplate.passive_4", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.astral_chestplate.passive_6", class_124.field_1080);
    }

    /**
     * Two titles using field_1065 as their formatting, and the longest detail list of the four
     * builders.
     */
    private static void addPhoenixChestplateTooltip(List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43473());

        // Summary shows both titles in field_1065 before the hint.
        if (!TooltipUtil.isShiftDown()) {
            tooltip.add(class_2561.method_43471("tooltip.heritage.phoenix_chestplate.passive_title_1")
                    .method_27692(class_124.field_1065));
            tooltip.add(class_2561.method_43471("tooltip.heritage.phoenix_chestplate.passive_title_2")
                    .method_27692(class_124.field_1065));
            tooltip.add(class_2561.method_43473());
            TooltipUtil.addHoldShiftHint(tooltip);
            return;
        }

        // Detailed view pairs field_1065 with field_1067.
        tooltip.add(class_2561.method_43471("tooltip.heritage.phoenix_chestplate.passive_title_1")
                .method_27695(class_124.field_1065, class_124.field_1067));
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_chestplate.passive_1", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_chestplate.passive_2", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_chestplate.passive_3", class_124.field_1080);

        // Blank line separates the two title blocks.
        tooltip.add(class_2561.method_43473());

        // Second title owns passive_4 through passive_8.
        tooltip.add(class_2561.method_43471("tooltip.heritage.phoenix_chestplate.passive_title_2")
                .method_27695(class_124.field_1065, class_124.field_1067));
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_chestplate.passive_4", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_chestplate.passive_5", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_chestplate.passive_6", class_124.field_1080);
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_chestplate.passive_7", class_124.field_1080);

        // The last line uses field_1063 rather than field_1080, so it is styled apart from the
        // lines above it.
        TooltipUtil.addWrapped(tooltip, "tooltip.heritage.phoenix_chestplate.passive_8", class_124.field_1063);
    }
}
