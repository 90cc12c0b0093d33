// Stand-in for Minecraft's MerchantEntity (intermediary class_3988): fills its offers the first time they are asked for.
package net.minecraft;

public abstract class class_3988 extends class_1296 implements class_1915 {
    private class_1916 offers;

    protected class_3988(class_1299<? extends class_3988> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public class_1916 method_8264() {
        if (offers == null) {
            offers = new class_1916();
            method_7237();
        }
        return offers;
    }

    /** fillRecipes */
    protected abstract void method_7237();
}
