// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named NBT values, with a text round trip for saving.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2487 implements class_2520 {
    /** CODEC: the compound stands for itself. */
    public static final Codec<class_2487> field_25128 = Codec.standinIdentity(class_2487.class);

    /**
     * Entries keep insertion order, which sets the written order, while the game's NbtCompound
     * keeps a HashMap, whose iteration order is not insertion order.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    public void method_10569(String key, int v) {
        entries.put(key, new StandinNumber(v));
    }

    /** putLong */
    public void method_10544(String key, long v) {
        entries.put(key, new StandinNumber(v));
    }

    public void method_10548(String key, float v) {
        entries.put(key, new StandinNumber(v));
    }

    public void method_10549(String key, double v) {
        entries.put(key, new StandinNumber(v));
    }

    /** putBoolean: stored as a byte */
    public void method_10556(String key, boolean v) {
        entries.put(key, new StandinNumber((byte) (v ? 1 : 0)));
    }

    public void method_10582(String key, String v) {
        entries.put(key, new class_2519(v));
    }

    public void method_10539(String key, int[] v) {
        entries.put(key, new StandinIntArray(v));
    }

    /** get */
    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    private Number number(String key) {
        return entries.get(key) instanceof StandinNumber n ? n.value() : null;
    }

    /** getInt(key, fallback) */
    public int method_68083(String key, int fallback) {
        Number n = number(key);
        return n == null ? fallback : n.intValue();
    }

    /** getLong(key, fallback) */
    public long method_68080(String key, long fallback) {
        Number n = number(key);
        return n == null ? fallback : n.longValue();
    }

    /** getFloat(key, fallback) */
    public float method_66563(String key, float fallback) {
        Number n = number(key);
        return n == null ? fallback : n.floatValue();
    }

    /** getDouble(key, fallback) */
    public double method_68563(String key, double fallback) {
        Number n = number(key);
        return n == null ? fallback : n.doubleValue();
    }

    /** getBoolean(key, fallback) */
    public boolean method_68566(String key, boolean fallback) {
        Number n = number(key);
        return n == null ? fallback : n.byteValue() != 0;
    }

    /** getString(key, fallback) */
    public String method_68564(String key, String fallback) {
        return entries.get(key) instanceof class_2519 s ? s.value() : fallback;
    }

    /** getIntArray */
    public Optional<int[]> method_10561(String key) {
        return entries.get(key) instanceof StandinIntArray a ? Optional.of(a.value()) : Optional.empty();
    }

    /** getCompound */
    public Optional<class_2487> method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? Optional.of(c) : Optional.empty();
    }

    /** getCompoundOrEmpty */
    public class_2487 method_68568(String key) {
        return method_10562(key).orElseGet(class_2487::new);
    }

    /** getListOrEmpty */
    public class_2499 method_68569(String key) {
        return entries.get(key) instanceof class_2499 l ? l : new class_2499();
    }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        // Gives the double-quoted form below, where every key is quoted, while the game's
        // NbtCompound.toString gives SNBT, where simple keys stay unquoted.
        return standinWrite();
    }

    /** The whole compound as text: {"key":value,...}; standinRead gives back an equal compound. */
    public String standinWrite() {
        StringBuilder sb = new StringBuilder();
        standinWrite(sb);
        return sb.toString();
    }

    @Override
    public void standinWrite(StringBuilder out) {
        out.append('{');
        boolean first = true;
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (!first) out.append(',');
            first = false;
            new class_2519(e.getKey()).standinWrite(out);
            out.append(':');
            e.getValue().standinWrite(out);
        }
        out.append('}');
    }

    public static class_2487 standinRead(String text) {
        Reader r = new Reader(text);
        class_2520 v = r.value();
        if (!(v instanceof class_2487 c)) throw new IllegalArgumentException("not a compound: " + text);
        return c;
    }

    private static final class Reader {
        private final String s;
        private int i;

        Reader(String s) {
            this.s = s;
        }

        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end of NBT text");
            return s.charAt(i);
        }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("expected '" + c + "' at " + i + " in NBT text");
            i++;
        }

        class_2520 value() {
            char c = peek();
            if (c == '{') {
                class_2487 comp = new class_2487();
                i++;
                if (peek() == '}') {
                    i++;
                    return comp;
                }
                do {
                    String key = string();
                    expect(':');
                    comp.entries.put(key, value());
                } while (comma());
                expect('}');
                return comp;
            }
            if (c == '"') return new class_2519(string());
            if (c == '[') {
                i++;
                if (s.startsWith("I;", i)) {
                    i += 2;
                    java.util.List<Integer> ints = new java.util.ArrayList<>();
                    if (peek() != ']') {
                        do ints.add(((StandinNumber) value()).value().intValue());
                        while (comma());
                    }
                    expect(']');
                    return new StandinIntArray(ints.stream().mapToInt(Integer::intValue).toArray());
                }
                class_2499 list = new class_2499();
                if (peek() != ']') {
                    do list.add(value());
                    while (comma());
                }
                expect(']');
                return list;
            }
            int start = i;
            for (String special : new String[] {"-Infinity", "Infinity", "NaN"}) {
                if (s.startsWith(special, i)) i += special.length();
            }
            while (i < s.length() && "-+.0123456789eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            char suffix = i < s.length() ? s.charAt(i) : ' ';
            switch (suffix) {
                case 'b': i++; return new StandinNumber(Byte.parseByte(num));
                case 's': i++; return new StandinNumber(Short.parseShort(num));
                case 'L': i++; return new StandinNumber(Long.parseLong(num));
                case 'f': i++; return new StandinNumber(Float.parseFloat(num));
                case 'd': i++; return new StandinNumber(Double.parseDouble(num));
                default: return new StandinNumber(Integer.parseInt(num));
            }
        }

        private boolean comma() {
            if (peek() == ',') {
                i++;
                return true;
            }
            return false;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') c = s.charAt(i++);
                sb.append(c);
            }
            i++;
            return sb.toString();
        }
    }
}
