// Stand-in for Minecraft's NbtElement (intermediary class_2520): one NBT value; numbers and int arrays as nested records.
package net.minecraft;

public interface class_2520 {
    /** copy */
    class_2520 method_10707();

    /** Writes this value in the stand-in's text form (see class_2487.standinWrite). */
    void standinWrite(StringBuilder out);

    /** A number tag: byte, short, int, long, float or double (the boxed type says which). */
    record StandinNumber(Number value) implements class_2520 {
        @Override
        public class_2520 method_10707() {
            return this;
        }

        @Override
        public void standinWrite(StringBuilder out) {
            out.append(value);
            if (value instanceof Byte) out.append('b');
            else if (value instanceof Short) out.append('s');
            else if (value instanceof Long) out.append('L');
            else if (value instanceof Float) out.append('f');
            else if (value instanceof Double) out.append('d');
        }
    }

    /** An int array tag. */
    record StandinIntArray(int[] value) implements class_2520 {
        @Override
        public class_2520 method_10707() {
            return new StandinIntArray(value.clone());
        }

        @Override
        public void standinWrite(StringBuilder out) {
            out.append("[I;");
            for (int i = 0; i < value.length; i++) out.append(i == 0 ? "" : ",").append(value[i]);
            out.append(']');
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StandinIntArray a && java.util.Arrays.equals(a.value, value);
        }

        @Override
        public int hashCode() {
            return java.util.Arrays.hashCode(value);
        }
    }
}
