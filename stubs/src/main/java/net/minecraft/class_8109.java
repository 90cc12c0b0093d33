// Stand-in for Minecraft's DamageSources (intermediary class_8109): builds damage sources from the damage type registry.
package net.minecraft;

public class class_8109 {
    private final class_2378<class_8110> registry;

    public class_8109(class_5455 registryManager) {
        this.registry = registryManager.method_30530(class_7924.field_42534);
    }

    /**
     * Every call builds a new source, unlike Minecraft, which builds entity-less sources such as
     * magic once and returns those.
     */
    private class_1282 create(class_5321<class_8110> key, class_1297 source, class_1297 attacker) {
        return new class_1282(registry.method_46747(key), source, attacker);
    }

    public class_1282 method_48831() { return create(class_8111.field_42349, null, null); }

    public class_1282 method_48813() { return create(class_8111.field_42337, null, null); }

    public class_1282 method_48815(class_1297 source, class_1297 attacker) { return create(class_8111.field_42329, source, attacker); }

    public class_1282 method_48802(class_1657 attacker) { return create(class_8111.PLAYER_ATTACK, attacker, attacker); }

    public class_1282 method_48812(class_1309 attacker) { return create(class_8111.MOB_ATTACK, attacker, attacker); }

    public class_1282 method_48803(class_1665 arrow, class_1297 attacker) { return create(class_8111.ARROW, arrow, attacker); }

    public class_1282 standinWither() { return create(class_8111.WITHER, null, null); }

    public class_1282 standinStarve() { return create(class_8111.STARVE, null, null); }
}
