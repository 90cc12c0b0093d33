// Stand-in for Minecraft's Text (intermediary class_2561): literal or translatable content, style and siblings.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.List;

public interface class_2561 extends Message, class_5348 {
    /** The text with its siblings, translation keys resolved through class_2477 (the key itself when missing). */
    @Override
    String getString();

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** copy */
    class_5250 method_27661();

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("", null, new Object[0]);
    }
}
