// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the vanilla sounds the mod names, registered under vanilla ids.
package net.minecraft;

/** Ids follow the game's sound ids as far as the stand-in knows them; nothing is played, only recorded. */
public final class class_3417 {
    /**
     * The stub declares only these few sounds, while the game's class declares every vanilla
     * sound, so any other sound field is absent here.
     */
    public static final class_3414 field_14545 = register("entity.illusioner.mirror_move");
    public static final class_3414 field_14550 = register("entity.evoker.prepare_summon");
    public static final class_3414 field_14600 = register("entity.arrow.shoot");
    public static final class_3414 field_14608 = register("entity.vex.charge");
    public static final class_3414 field_14626 = register("item.crossbow.loading_end");
    public static final class_3414 field_14627 = register("block.beacon.power_select");
    public static final class_3414 field_14696 = register("entity.illusioner.prepare_blindness");
    public static final class_3414 field_14706 = register("entity.player.attack.sweep");
    public static final class_3414 field_14765 = register("item.crossbow.loading_start");
    public static final class_3414 field_14792 = register("entity.evoker.cast_spell");
    public static final class_3414 field_14810 = register("item.trident.thunder");
    public static final class_3414 field_14840 = register("entity.player.attack.strong");
    public static final class_3414 field_14843 = register("entity.player.hurt_freeze");
    public static final class_3414 field_14858 = register("block.beacon.activate");
    public static final class_3414 field_14860 = register("item.crossbow.loading_middle");
    public static final class_3414 field_14865 = register("entity.wither.spawn");
    public static final class_3414 field_14869 = register("entity.phantom.flap");
    public static final class_3414 field_14879 = register("entity.illusioner.cast_spell");
    public static final class_3414 field_14880 = register("entity.lightning_bolt.thunder");
    public static final class_3414 field_14890 = register("entity.enderman.teleport");
    public static final class_3414 field_14891 = register("entity.player.levelup");
    public static final class_3414 field_14905 = register("entity.vex.ambient");
    public static final class_3414 field_14908 = register("entity.wither.shoot");
    public static final class_3414 field_14917 = register("entity.arrow.hit");
    public static final class_3414 field_14941 = register("entity.wither.ambient");
    public static final class_3414 field_14956 = register("entity.evoker.prepare_attack");
    public static final class_3414 field_14970 = register("entity.blaze.shoot");
    public static final class_3414 field_14993 = register("item.firecharge.use");
    public static final class_3414 field_15001 = register("item.trident.throw");
    public static final class_3414 field_15016 = register("item.trident.hit");
    public static final class_3414 field_15045 = register("entity.evoker.fangs_attack");
    public static final class_3414 field_15047 = register("entity.experience_orb.pickup");
    public static final class_3414 field_15081 = register("block.glass.break");
    public static final class_3414 field_15104 = register("item.trident.hit_ground");
    public static final class_3414 field_15119 = register("block.enchantment_table.use");
    public static final class_3414 field_15150 = register("item.shield.block");
    public static final class_3414 field_15152 = register("entity.generic.explode");
    public static final class_3414 field_15187 = register("item.crossbow.shoot");
    public static final class_3414 field_15193 = register("entity.evoker.prepare_wololo");
    public static final class_3414 field_15213 = register("item.trident.return");
    public static final class_3414 field_21944 = register("block.respawn_anchor.deplete");
    public static final class_3414 field_21945 = register("particle.soul_escape");
    public static final class_3414 field_21949 = register("block.respawn_anchor.charge");
    public static final class_3414 field_26944 = register("block.amethyst_block.hit");
    public static final class_3414 field_26980 = register("block.amethyst_block.chime");
    public static final class_3414 field_47193 = register("entity.breeze.wind_burst");
    public static final class_3414 field_47195 = register("entity.wind_charge.wind_burst");
    public static final class_3414 field_49044 = register("entity.wind_charge.throw");
    public static final class_6880.class_6883<class_3414> field_20613 = registerReference("item.honey_bottle.drink");
    public static final class_6880.class_6883<class_3414> field_21866 = registerReference("item.armor.equip_netherite");

    private class_3417() {
    }

    private static class_3414 register(String id) {
        class_2960 identifier = class_2960.method_60656(id);
        return class_2378.method_10230(class_7923.field_41172, identifier, class_3414.method_47908(identifier));
    }

    private static class_6880.class_6883<class_3414> registerReference(String id) {
        class_2960 identifier = class_2960.method_60656(id);
        return class_2378.method_47985(class_7923.field_41172, identifier, class_3414.method_47908(identifier));
    }
}
