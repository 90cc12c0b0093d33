/*
 * Adds a weapon-type passive section to item tooltips through a Fabric tooltip callback. Items of
 * type OTHER are left unchanged. For every other type, earlier Shift and scroll hints are stripped
 * first. The callback then appends a collapsed title with a Shift hint or, while Shift is held, a
 * bold title followed by that type's description lines.
 */
package heritage.client;

import heritage.weapon.WeaponTypePassives;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class WeaponTypePassiveTooltipClient {
    private WeaponTypePassiveTooltipClient() {}

    public static void init() {
        ItemTooltipCallback.EVENT.register((stack, context, type, tooltip) -> {
            WeaponTypePassives.WeaponType weaponType = WeaponTypePassives.getWeaponType(stack);
            String typeId = getTypeId(weaponType);
            if (typeId == null) {
                return;
            }

            // Stripping the earlier hints leaves the Shift hint added below as the only one.
            removeExistingHoldShiftHints(tooltip);
            tooltip.add(class_2561.method_43473());

            String titleKey = "tooltip.heritage.weapon_type_passive." + typeId + ".title";
            if (!TooltipUtil.isShiftDown()) {
                tooltip.add(class_2561.method_43471(titleKey).method_27692(class_124.field_1075));
                tooltip.add(class_2561.method_43473());
                TooltipUtil.addHoldShiftHint(tooltip);
                return;
            }

            tooltip.add(class_2561.method_43471(titleKey).method_27695(class_124.field_1075, class_124.field_1067));

            int lineCount = getLineCount(typeId);
            // For hammer, getLineCount gives 2, so the keys ending in line1 and line2 are added,
            // and TooltipUtil wraps each one.
            for (int line = 1; line <= lineCount; line++) {
                TooltipUtil.addWrapped(
                        tooltip,
                        "tooltip.heritage.weapon_type_passive." + typeId + ".line" + line,
                        class_124.field_1080
                );
            }
        });
    }

    private static String getTypeId(WeaponTypePassives.WeaponType weaponType) {
        return switch (weaponType) {
            case SPEAR -> "spear";
            case SCYTHE -> "scythe";
            case SWORD -> "sword";
            case HAMMER -> "hammer";
            case CROSSBOW -> "crossbow";
            case BOW -> "bow";
            // Null tells the callback to leave the tooltip unchanged.
            case OTHER -> null;
        };
    }

    private static int getLineCount(String typeId) {
        return switch (typeId) {
            case "spear", "sword" -> 1;
            case "hammer" -> 2;
            case "scythe", "crossbow", "bow" -> 3;
            // Unknown ids give 0, so the loop adds no description lines.
            default -> 0;
        };
    }

    private static void removeExistingHoldShiftHints(List<class_2561> tooltip) {
        String hint = class_2561.method_43469(
                "tooltip.heritage.hold_shift",
                class_2561.method_43470("Shift").method_27692(class_124.field_1054)
        ).method_27692(class_124.field_1063).getString();
        String scrollHint = class_2561.method_43471("tooltip.heritage.scroll_description")
                .method_27692(class_124.field_1063).getString();

        // Lines are matched by their plain text, so a line whose styling differs from the rebuilt
        // hint is still removed.
        tooltip.removeIf(line -> line.getString().equals(hint) || line.getString().equals(scrollHint));

        // Only one trailing empty line is dropped, so the blank line the callback adds next does
        // not follow another blank.
        int lastIndex = tooltip.size() - 1;
        if (lastIndex >= 0 && tooltip.get(lastIndex).getString().isEmpty()) {
            tooltip.remove(lastIndex);
        }
    }
}
