package heritage.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Shared helpers of the item tooltip clients: the Shift check, the hold-Shift hint and long
 * translated lines wrapped at word boundaries.
 */
public final class TooltipUtil {
    /** Longest wrapped line, in characters. */
    private static final int WRAP_LENGTH = 40;

    private TooltipUtil() {
    }

    public static boolean isShiftDown() {
        return class_437.method_25442();
    }

    /**
     * The hint matches the one WeaponTypePassiveTooltipClient removes: the hint in dark gray with
     * "Shift" in yellow.
     */
    public static void addHoldShiftHint(List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43469(
                "tooltip.heritage.hold_shift",
                class_2561.method_43470("Shift").method_27692(class_124.field_1054)
        ).method_27692(class_124.field_1063));
    }

    /**
     * Adds the translation of the key as one or more lines in the given colour. A word longer than
     * the limit stays whole on its own line.
     */
    public static void addWrapped(List<class_2561> tooltip, String key, class_124 color) {
        for (String line : wrap(class_2561.method_43471(key).getString())) {
            tooltip.add(class_2561.method_43470(line).method_27692(color));
        }
    }

    private static List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > WRAP_LENGTH) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        lines.add(line.toString());
        return lines;
    }
}
