// Stand-in for Minecraft's NbtList (intermediary class_2499): a list of NBT values.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * toString is inherited from AbstractList and gives entries such as StandinNumber[value=1], while
 * the game's NbtList prints SNBT text.
 */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    @Override
    public class_2520 get(int i) {
        return values.get(i);
    }

    @Override
    public class_2520 set(int i, class_2520 e) {
        return values.set(i, e);
    }

    @Override
    public void add(int i, class_2520 e) {
        values.add(i, e);
    }

    @Override
    public class_2520 remove(int i) {
        return values.remove(i);
    }

    @Override
    public int size() {
        return values.size();
    }

    /** getString(index, fallback) */
    public String method_68577(int i, String fallback) {
        return i >= 0 && i < values.size() && values.get(i) instanceof class_2519 s ? s.value() : fallback;
    }

    /** getCompoundOrEmpty(index) */
    public class_2487 method_68582(int i) {
        return i >= 0 && i < values.size() && values.get(i) instanceof class_2487 c ? c : new class_2487();
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : values) copy.add(e.method_10707());
        return copy;
    }

    @Override
    public void standinWrite(StringBuilder out) {
        out.append('[');
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) out.append(',');
            values.get(i).standinWrite(out);
        }
        out.append(']');
    }
}
