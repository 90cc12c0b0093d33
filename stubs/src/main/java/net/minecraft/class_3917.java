// Stand-in for Minecraft's ScreenHandlerType (intermediary class_3917): makes a menu of one kind (the client side uses it to pick the screen).
package net.minecraft;

public final class class_3917<T extends class_1703> {
    /**
     * Only three menu types exist in the stub; the game registers one for every vanilla menu.
     */
    public static final class_3917<class_1706> field_17329 = register("anvil", (syncId, inv) -> new class_1706(syncId, inv));
    public static final class_3917<class_1718> field_17334 = register("enchantment", (syncId, inv) -> new class_1718(syncId, inv));
    public static final class_3917<class_4862> field_22484 = register("smithing", (syncId, inv) -> new class_4862(syncId, inv));
    private final class_3918<T> factory;
    private final class_7699 requiredFeatures;

    public class_3917(class_3918<T> factory, class_7699 requiredFeatures) {
        this.factory = factory;
        this.requiredFeatures = requiredFeatures;
    }

    private static <T extends class_1703> class_3917<T> register(String id, class_3918<T> factory) {
        return class_2378.method_10230(class_7923.field_41187, class_2960.method_60656(id), new class_3917<>(factory, class_7701.field_40182));
    }

    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
