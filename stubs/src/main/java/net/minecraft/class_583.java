// Stand-in for Minecraft's EntityModel (intermediary class_583): a root part posed from a render state.
package net.minecraft;

public abstract class class_583<S extends class_10017> {
    protected final class_630 standinRoot;

    protected class_583(class_630 root) {
        this.standinRoot = root;
    }

    public class_630 standinRoot() {
        return standinRoot;
    }

    public void method_2819(S state) {
        standinRoot.standinResetPose();
    }
}
