// Stand-in for Minecraft's NbtString (intermediary class_2519).
package net.minecraft;

/**
 * The record's own toString is kept, unlike the game's SNBT string form.
 */
public record class_2519(String value) implements class_2520 {
    /** of */
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public void standinWrite(StringBuilder out) {
        out.append('"');
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\');
            out.append(c);
        }
        out.append('"');
    }
}
