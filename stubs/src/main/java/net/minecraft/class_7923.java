// Stand-in for Minecraft's Registries (intermediary class_7923): the static registries, plain maps created first.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_2370<>(class_7924.field_41197, class_2960.method_60656("air"));
    public static final class_7922<class_2248> field_41175 = new class_2370<>(class_7924.field_41254, class_2960.method_60656("air"));
    public static final class_7922<class_1299<?>> field_41177 = new class_2370<>(class_7924.field_41266, class_2960.method_60656("pig"));
    public static final class_2378<class_1291> field_41174 = new class_2370<>(class_7924.field_41208);
    public static final class_2378<class_3414> field_41172 = new class_2370<>(class_7924.field_41225);
    public static final class_2378<class_2396<?>> field_41180 = new class_2370<>(class_7924.field_41210);
    public static final class_2378<class_2591<?>> field_41181 = new class_2370<>(class_7924.field_41255);
    public static final class_2378<class_3917<?>> field_41187 = new class_2370<>(class_7924.field_41207);
    public static final class_2378<class_1320> field_41190 = new class_2370<>(class_7924.field_41251);
    public static final class_2378<class_1761> field_44687 = new class_2370<>(class_7924.field_44688);

    /**
     * Only these ten registries exist in this stub, unlike Minecraft's Registries, so standinByKey
     * gives null for any other key.
     */
    private static final class_2378<?>[] ALL = {field_41178, field_41175, field_41177, field_41174, field_41172, field_41180, field_41181,
        field_41187, field_41190, field_44687};

    private class_7923() {
    }

    /** The static registry under that key, or null. */
    public static class_2378<?> standinByKey(class_5321<?> registryKey) {
        for (class_2378<?> r : ALL) {
            if (r.method_46765() == registryKey) return r;
        }
        return null;
    }
}
