// Stand-in for Minecraft's MerchantEntity (intermediary class_3988): fills its offers the first time they are asked for; a player using it gets them.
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

    /** A player uses the merchant: its offers go to that player's client (kept with the sent packets), as the trade screen opens. */
    @Override
    public class_1269 standinInteract(class_1657 player, class_1268 hand) {
        if (!(player instanceof class_3222 trader) || !method_5805()) return class_1269.field_5811;
        trader.field_13987.method_14364(method_8264());
        return class_1269.field_5812;
    }

    /** fillRecipes */
    protected abstract void method_7237();
}
