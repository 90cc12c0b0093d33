package heritage.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class ScrollableItemTooltipClient {

    /**
     * These first rows always stay visible above the scrolling body.
     */
    private static final int PINNED_LINES = 3;

    /**
     * Maximum number of tooltip rows kept after compacting; longer Heritage tooltips become scrollable.
     */
    private static final int MAX_VISIBLE_LINES = 18;

    /**
     * Grace window after each compact call: wheel scroll is only intercepted while the
     * Heritage tooltip was just rendered.
     */
    private static final long ACTIVE_TOOLTIP_NANOS = 300_000_000L;

    /**
     * One shared scroll state, belonging to whichever Heritage item was compacted last.
     */
    private static String activeKey = "";
    private static int scrollOffset = 0;
    private static int maxScroll = 0;
    private static long lastTooltipNanos = 0L;

    private ScrollableItemTooltipClient() {}

    public static void init() {
    }

    /**
     * Pins the first summary lines and scrolls the remaining body lines so the final
     * tooltip has at most {@link #MAX_VISIBLE_LINES} rows.
     */
    public static void compact(class_1799 stack, List<class_2561> tooltip) {
        if (stack == null || stack.method_7960() || tooltip == null) {
            return;
        }
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null || !"heritage".equals(itemId.method_12836())) {
            return;
        }

        // The key includes the display name, so a renamed stack of the same item also starts from
        // the top.
        String key = itemId.toString() + "|" + stack.method_7964().getString();
        if (!key.equals(activeKey)) {
            // Switching to a different Heritage item resets the scroll to the top of its description.
            activeKey = key;
            scrollOffset = 0;
        }
        lastTooltipNanos = System.nanoTime();

        // Short tooltips are left as-is, and maxScroll 0 makes onMouseScroll pass the wheel
        // through.
        if (tooltip.size() <= MAX_VISIBLE_LINES) {
            maxScroll = 0;
            scrollOffset = 0;
            return;
        }

        // Example: 30 rows gives pinned 3, bodyVisible 15, bodySize 27, maxScroll 12. At offset 12
        // body rows 15..29 show, so there are 18 rows in total.
        int pinned = Math.min(PINNED_LINES, tooltip.size());
        int bodyVisible = Math.max(1, MAX_VISIBLE_LINES - pinned);
        int bodySize = tooltip.size() - pinned;
        maxScroll = Math.max(0, bodySize - bodyVisible);
        // Clamped here because the tooltip length can change between calls.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        List<class_2561> compact = new ArrayList<>(MAX_VISIBLE_LINES);
        for (int i = 0; i < pinned; i++) {
            compact.add(tooltip.get(i));
        }
        int from = pinned + scrollOffset;
        int to = Math.min(tooltip.size(), from + bodyVisible);
        for (int i = from; i < to; i++) {
            compact.add(tooltip.get(i));
        }
        // Rewrites the caller's list in place.
        tooltip.clear();
        tooltip.addAll(compact);
    }

    public static boolean onMouseScroll(double vertical) {
        // Returning false leaves the scroll event to normal handling.
        if (vertical == 0.0 || maxScroll <= 0) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1755 == null) {
            return false;
        }
        // vertical < 0 == wheel down → advance to lower lines. vertical > 0 == wheel up.
        if (System.nanoTime() - lastTooltipNanos > ACTIVE_TOOLTIP_NANOS) {
            return false;
        }
        int direction = vertical < 0.0 ? 1 : -1;
        // Fractional deltas round up to at least one row, e.g. 0.2 gives 1 and 2.5 gives 3.
        int step = Math.max(1, (int) Math.ceil(Math.abs(vertical)));
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset + direction * step));
        return true;
    }
}
