// Stand-in for Minecraft's text Style (intermediary class_2583): colour and bold/italic/underline/strikethrough/obfuscated.
package net.minecraft;

import java.util.Objects;

/**
 * Keeps only the colour and five flags. Minecraft's Style also holds click and hover events,
 * insertion text and font, which this stub lacks, so equals and hashCode here compare just these
 * six fields.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** The RGB colour, or null when none is set. */
    public Integer standinColor() {
        return color;
    }

    /** withColor(int rgb) */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** withBold */
    public class_2583 method_10982(Boolean v) {
        return new class_2583(color, v, italic, underlined, strikethrough, obfuscated);
    }

    /** withItalic */
    public class_2583 method_10978(Boolean v) {
        return new class_2583(color, bold, v, underlined, strikethrough, obfuscated);
    }

    /** withUnderline */
    public class_2583 method_30938(Boolean v) {
        return new class_2583(color, bold, italic, v, strikethrough, obfuscated);
    }

    /** withFormatting: a colour replaces the colour, a modifier turns on, reset clears all. */
    public class_2583 method_27706(class_124 f) {
        return switch (f) {
            case field_1070 -> field_24360;
            case field_1067 -> method_10982(true);
            case field_1056 -> method_10978(true);
            case field_1073 -> method_30938(true);
            case field_1055 -> new class_2583(color, bold, italic, underlined, true, obfuscated);
            case field_1051 -> new class_2583(color, bold, italic, underlined, strikethrough, true);
            default -> new class_2583(f.method_532(), bold, italic, underlined, strikethrough, obfuscated);
        };
    }

    /** withFormatting(Formatting...) */
    public class_2583 method_27705(class_124... fs) {
        class_2583 s = this;
        for (class_124 f : fs) s = s.method_27706(f);
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
            && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }
}
