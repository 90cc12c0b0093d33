// Stand-in for Minecraft's TooltipDisplayComponent (intermediary class_10712): which components a tooltip hides.
package net.minecraft;

import java.util.Set;

public final class class_10712 {
    private static final class_10712 DEFAULT = new class_10712(false, Set.of());
    final boolean hideTooltip;
    final Set<class_9331<?>> hidden;

    public class_10712(boolean hideTooltip, Set<class_9331<?>> hidden) {
        this.hideTooltip = hideTooltip;
        this.hidden = Set.copyOf(hidden);
    }

    public static class_10712 standinDefault() {
        return DEFAULT;
    }

    public boolean standinShows(class_9331<?> type) {
        return !hideTooltip && !hidden.contains(type);
    }
}
