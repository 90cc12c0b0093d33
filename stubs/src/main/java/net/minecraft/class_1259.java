// Stand-in for Minecraft's BossBar (intermediary class_1259): name, progress, color and style.
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
    private final UUID uuid;
    private class_2561 name;
    private float percent = 1.0F;
    private class_1260 color;
    private final class_1261 style;

    protected class_1259(UUID uuid, class_2561 name, class_1260 color, class_1261 style) {
        this.uuid = uuid;
        this.name = name;
        this.color = color;
        this.style = style;
    }

    public void method_5413(class_2561 name) {
        this.name = name;
    }

    public void method_5408(float percent) {
        this.percent = percent;
    }

    public void method_5416(class_1260 color) {
        this.color = color;
    }

    public class_1261 standinStyle() {
        return style;
    }

    /** Color: the three the mod uses. */
    public enum class_1260 {
        field_5783, field_5784, field_5788
    }

    /** Style: the two the mod uses. */
    public enum class_1261 {
        field_5795, field_5796
    }
}
