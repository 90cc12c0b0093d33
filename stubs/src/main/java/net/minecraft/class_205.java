// Stand-in for Minecraft's LocationCheckLootCondition (intermediary class_205): passes when the roll's place matches a location predicate.
package net.minecraft;

public final class class_205 {
    private class_205() {
    }

    /** builder */
    public static class_5341.class_210 method_884(class_2090.class_2091 predicate) {
        return () -> {
            class_2090 built = predicate.method_9021();
            return context -> context.world() != null && context.origin() != null
                    && built.standinTest(context.world(), context.origin().field_1352, context.origin().field_1351, context.origin().field_1350);
        };
    }
}
