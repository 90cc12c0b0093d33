// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed-width font, every glyph 6 pixels wide and 9 high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int STANDIN_GLYPH_WIDTH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : STANDIN_GLYPH_WIDTH * text.codePointCount(0, text.length());
    }

    public int method_27525(class_2561 text) {
        return text == null ? 0 : method_1727(text.getString());
    }

    public String method_27523(String text, int width) {
        // This stub counts every code point as 6 pixels, where the game adds up each glyph's own
        // width from the font; trimming "abcdef" to width 20 keeps 3 glyphs, "abc".
        int glyphs = Math.max(0, width / STANDIN_GLYPH_WIDTH);
        if (text.codePointCount(0, text.length()) <= glyphs) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, glyphs));
    }

    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        String all = text.getString();
        if (all.isEmpty()) {
            return lines;
        }
        int glyphs = Math.max(1, width / STANDIN_GLYPH_WIDTH);
        for (String paragraph : all.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                int needed = line.length() == 0 ? word.length() : line.length() + 1 + word.length();
                if (needed > glyphs && line.length() > 0) {
                    lines.add(class_5481.standinOf(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
                while (line.length() > glyphs) {
                    lines.add(class_5481.standinOf(line.substring(0, glyphs)));
                    line.delete(0, glyphs);
                }
            }
            lines.add(class_5481.standinOf(line.toString()));
        }
        return lines;
    }
}
