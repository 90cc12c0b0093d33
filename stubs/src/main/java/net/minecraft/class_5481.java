// Stand-in for Minecraft's OrderedText (intermediary class_5481): one laid-out line of text.
package net.minecraft;

public interface class_5481 {
    class_5481 field_26385 = standinOf("");

    /** The plain string of this line. */
    String standinString();

    /** The style of this line (the stand-in keeps one style per line). */
    default class_2583 standinStyle() {
        return class_2583.field_24360;
    }

    static class_5481 standinOf(String text) {
        return () -> text;
    }

    static class_5481 standinOf(class_2561 text) {
        return new class_5481() {
            @Override
            public String standinString() {
                return text.getString();
            }

            @Override
            public class_2583 standinStyle() {
                return text.method_10866();
            }
        };
    }
}
