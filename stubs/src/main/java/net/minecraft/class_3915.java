// Stand-in for Minecraft's Property (intermediary class_3915): one int a screen handler keeps in sync.
package net.minecraft;

public abstract class class_3915 {
    /** get */
    public abstract int method_17407();

    /** set */
    public abstract void method_17404(int value);

    /** create: a property holding its own value */
    public static class_3915 method_17403() {
        return new class_3915() {
            private int value;

            @Override
            public int method_17407() {
                return value;
            }

            @Override
            public void method_17404(int value) {
                this.value = value;
            }
        };
    }

    /** create: element index of an array */
    public static class_3915 method_17406(int[] array, int index) {
        return new class_3915() {
            @Override
            public int method_17407() {
                return array[index];
            }

            @Override
            public void method_17404(int value) {
                array[index] = value;
            }
        };
    }
}
