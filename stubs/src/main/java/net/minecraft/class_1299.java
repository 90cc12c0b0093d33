// Stand-in for Minecraft's EntityType (intermediary class_1299): factory, spawn group and size; vanilla types the mod names.
package net.minecraft;

public class class_1299<T extends class_1297> {
    /**
     * Only these few vanilla types are registered in this stub; the game registers every entity
     * type it has.
     */
    public static final class_1299<class_1657> field_6097 = vanilla("player", null, class_1311.field_17715, 0.6F, 1.8F);
    public static final class_1299<class_1538> field_6112 = vanilla("lightning_bolt", class_1538::new, class_1311.field_17715, 0.0F, 0.0F);
    public static final class_1299<class_1642> field_6051 = vanilla("zombie", class_1642::new, class_1311.field_6302, 0.6F, 1.95F);
    public static final class_1299<class_1613> field_6137 = vanilla("skeleton", class_1613::new, class_1311.field_6302, 0.6F, 1.99F);
    public static final class_1299<class_1639> field_6076 = vanilla("wither_skeleton", class_1639::new, class_1311.field_6302, 0.7F, 2.4F);
    public static final class_1299<class_1634> field_6059 = vanilla("vex", class_1634::new, class_1311.field_6302, 0.4F, 0.8F);
    public static final class_1299<class_1564> field_6090 = vanilla("evoker", class_1564::new, class_1311.field_6302, 0.6F, 1.95F);
    // Types the stand-in's own vanilla entities are made with (arrows, drops, orbs, bobbers, the wandering trader).
    public static final class_1299<class_1667> field_6122 = vanilla("arrow", class_1667::new, class_1311.field_17715, 0.5F, 0.5F);
    public static final class_1299<class_1542> field_6052 = vanilla("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F);
    public static final class_1299<class_1303> field_6044 = vanilla("experience_orb", class_1303::new, class_1311.field_17715, 0.5F, 0.5F);
    public static final class_1299<class_1536> field_6103 = vanilla("fishing_bobber", null, class_1311.field_17715, 0.25F, 0.25F);
    public static final class_1299<class_3989> field_17713 = vanilla("wandering_trader", class_3989::new, class_1311.field_17715, 0.6F, 1.95F);

    static {
        // Default attributes are stored for just these five types here; the game keeps them for
        // every living entity type.
        class_5132.standinPut(field_6051, class_1642.method_26940().method_26866());
        class_5132.standinPut(field_6137, class_1547.method_26905().method_26866());
        class_5132.standinPut(field_6076, class_1547.method_26905().method_26866());
        class_5132.standinPut(field_6059, class_1588.method_26918().method_26868(class_5134.field_23716, 14.0).method_26868(class_5134.field_23721, 4.0).method_26866());
        class_5132.standinPut(field_6090, class_1564.method_26912().method_26866());
    }

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;
    private final class_5321<class_1299<?>> key;

    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, class_5321<class_1299<?>> key) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
        this.key = key;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String path, class_4049<T> factory, class_1311 group, float width, float height) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_1299<T> type = class_1220.method_5903(factory, group).method_17687(width, height)
                .method_5905(class_5321.method_29179(class_7924.field_41266, id));
        return class_2378.method_10230(class_7923.field_41177, id, type);
    }

    /** create: a new entity of this type in the world, or null for types made otherwise (players). */
    public T method_5883(class_1937 world, class_3730 reason) {
        return factory == null ? null : factory.create(this, world);
    }

    public class_1311 method_5891() { return spawnGroup; }

    public class_4048 method_18386() { return dimensions; }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return class_7923.field_41177.method_47983(this).method_40220(tag);
    }

    @Override
    public String toString() { return "EntityType[" + key.method_29177() + "]"; }

    /** EntityFactory: makes an entity of a type in a world. The type is raw so that constructor references of classes with several constructors still infer T. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        @SuppressWarnings("rawtypes")
        T create(class_1299 type, class_1937 world);
    }

    /** Builder: factory, spawn group and size, built with the type's registry key. */
    public static class class_1220<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 spawnGroup;
        private class_4048 dimensions = class_4048.method_18385(0.6F, 1.8F);

        private class_1220(class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        public static <T extends class_1297> class_1220<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1220<>(factory, spawnGroup);
        }

        public class_1220<T> method_17687(float width, float height) {
            return standinDimensions(class_4048.method_18385(width, height));
        }

        public class_1220<T> standinDimensions(class_4048 dimensions) {
            this.dimensions = dimensions;
            return this;
        }

        public class_1299<T> method_5905(class_5321<class_1299<?>> key) {
            return new class_1299<>(factory, spawnGroup, dimensions, key);
        }
    }
}
