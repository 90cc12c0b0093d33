// Stand-in for Minecraft's MutableText (intermediary class_5250): the one Text implementation here.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** The translation key, or null for a literal. */
    public String standinKey() {
        return key;
    }

    /** The own content only, without siblings. */
    public String standinContent() {
        if (key == null) return literal;
        String pattern = class_2477.method_10517().method_48307(key);
        return format(pattern);
    }

    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(arg(next++));
                i++;
            } else if (Character.isDigit(d)) {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    out.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    out.append(c);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private String arg(int i) {
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof class_2561 t ? t.getString() : String.valueOf(a);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(standinContent());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        // The siblings come back as a read-only view in this stub, whereas Minecraft's MutableText
        // hands out its own list, which callers there can change.
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public class_5250 method_27661() {
        class_5250 c = new class_5250(literal, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    /** append */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> op) {
        this.style = op.apply(style);
        return this;
    }

    /** formatted */
    public class_5250 method_27692(class_124 f) {
        this.style = style.method_27706(f);
        return this;
    }

    /** formatted(Formatting...) */
    public class_5250 method_27695(class_124... fs) {
        this.style = style.method_27705(fs);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key)
            && Arrays.equals(args, t.args) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // This stub gives the plain string, like getString, whereas Minecraft's MutableText prints
        // a debug form of its content, style and siblings.
        return getString();
    }
}
