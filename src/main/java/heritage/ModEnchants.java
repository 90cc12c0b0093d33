/*
 * Names the mod's custom enchantments and looks two of them up at run time. Each string identifier
 * is turned into a registry key for the enchantment registry, so code can compare or resolve a key
 * against a server world's registries without holding the enchantment objects. Only sea glide and
 * stormcaller get lookup helpers here. Each helper resolves its key through the world's registry
 * manager, and the level getters build on the helper, returning 0 whenever the entry is absent.
 * Callers that need any other enchantment resolve its key themselves.
 */
package heritage;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/**
 * Holds constants and static lookups only, and nothing is cached between calls, so every lookup
 * goes back to the world's registry.
 */
public final class ModEnchants {
    private ModEnchants() {
    }

    /**
     * Every identifier uses the namespace from ModIds.MODID, so each reads as heritage:<path>. If
     * a path differs from the name of the registry entry, its key resolves to nothing.
     */
    public static final class_2960 SEA_GLIDE_ID = class_2960.method_60655(ModIds.MODID, "sea_glide");
    public static final class_2960 STORMCALLER_ID = class_2960.method_60655(ModIds.MODID, "stormcaller");
    public static final class_2960 ATTACK_SPEED_ID = class_2960.method_60655(ModIds.MODID, "attack_speed");
    public static final class_2960 RESISTANCE_ID = class_2960.method_60655(ModIds.MODID, "resistance");
    public static final class_2960 MAGIC_PROTECTION_ID = class_2960.method_60655(ModIds.MODID, "magic_protection");
    public static final class_2960 EFFECT_RESISTANCE_ID = class_2960.method_60655(ModIds.MODID, "effect_resistance");
    public static final class_2960 ACCURACY_ID = class_2960.method_60655(ModIds.MODID, "accuracy");
    public static final class_2960 MOB_EXPERIENCE_ID = class_2960.method_60655(ModIds.MODID, "mob_experience");
    public static final class_2960 ORE_EXPERIENCE_ID = class_2960.method_60655(ModIds.MODID, "ore_experience");
    public static final class_2960 MAGICAL_SPECTRUM_ID = class_2960.method_60655(ModIds.MODID, "magical_spectrum");
    public static final class_2960 DESOLATOR_ID = class_2960.method_60655(ModIds.MODID, "desolator");
    public static final class_2960 STUNNING_SHOT_ID = class_2960.method_60655(ModIds.MODID, "stunning_shot");
    public static final class_2960 STUN_ID = class_2960.method_60655(ModIds.MODID, "stun");
    public static final class_2960 VAMPIRISM_ID = class_2960.method_60655(ModIds.MODID, "vampirism");
    public static final class_2960 ECHO_STRIKE_ID = class_2960.method_60655(ModIds.MODID, "echo_strike");
    public static final class_2960 HASTE_ID = class_2960.method_60655(ModIds.MODID, "haste");
    public static final class_2960 EXQUISITE_WOOD_ID = class_2960.method_60655(ModIds.MODID, "exquisite_wood");
    public static final class_2960 FREEZE_ID = class_2960.method_60655(ModIds.MODID, "freeze");
    public static final class_2960 WEAKENING_ID = class_2960.method_60655(ModIds.MODID, "weakening");
    public static final class_2960 AGILITY_ID = class_2960.method_60655(ModIds.MODID, "agility");
    public static final class_2960 REGENERATION_ID = class_2960.method_60655(ModIds.MODID, "regeneration");
    public static final class_2960 NETHER_MINER_ID = class_2960.method_60655(ModIds.MODID, "nether_miner");
    public static final class_2960 VOID_CURSE_ID = class_2960.method_60655(ModIds.MODID, "void_curse");
    public static final class_2960 CRACK_ID = class_2960.method_60655(ModIds.MODID, "crack");
    public static final class_2960 DULLNESS_ID = class_2960.method_60655(ModIds.MODID, "dullness");
    public static final class_2960 ETHEREAL_CURSE_ID = class_2960.method_60655(ModIds.MODID, "ethereal_curse");
    public static final class_2960 MISFORTUNE_ID = class_2960.method_60655(ModIds.MODID, "misfortune");

    /**
     * Each key pairs the enchantment registry with the identifier of the same name above. These
     * fields must stay below the identifiers: static fields initialize in text order, so a key
     * moved above its identifier would be built from null.
     */
    public static final class_5321<class_1887> SEA_GLIDE_KEY = class_5321.method_29179(class_7924.field_41265, SEA_GLIDE_ID);
    public static final class_5321<class_1887> STORMCALLER_KEY = class_5321.method_29179(class_7924.field_41265, STORMCALLER_ID);
    public static final class_5321<class_1887> ATTACK_SPEED_KEY = class_5321.method_29179(class_7924.field_41265, ATTACK_SPEED_ID);
    public static final class_5321<class_1887> RESISTANCE_KEY = class_5321.method_29179(class_7924.field_41265, RESISTANCE_ID);
    public static final class_5321<class_1887> MAGIC_PROTECTION_KEY = class_5321.method_29179(class_7924.field_41265, MAGIC_PROTECTION_ID);
    public static final class_5321<class_1887> EFFECT_RESISTANCE_KEY = class_5321.method_29179(class_7924.field_41265, EFFECT_RESISTANCE_ID);
    public static final class_5321<class_1887> ACCURACY_KEY = class_5321.method_29179(class_7924.field_41265, ACCURACY_ID);
    public static final class_5321<class_1887> MOB_EXPERIENCE_KEY = class_5321.method_29179(class_7924.field_41265, MOB_EXPERIENCE_ID);
    public static final class_5321<class_1887> ORE_EXPERIENCE_KEY = class_5321.method_29179(class_7924.field_41265, ORE_EXPERIENCE_ID);
    public static final class_5321<class_1887> MAGICAL_SPECTRUM_KEY = class_5321.method_29179(class_7924.field_41265, MAGICAL_SPECTRUM_ID);
    public static final class_5321<class_1887> DESOLATOR_KEY = class_5321.method_29179(class_7924.field_41265, DESOLATOR_ID);
    public static final class_5321<class_1887> STUNNING_SHOT_KEY = class_5321.method_29179(class_7924.field_41265, STUNNING_SHOT_ID);
    public static final class_5321<class_1887> STUN_KEY = class_5321.method_29179(class_7924.field_41265, STUN_ID);
    public static final class_5321<class_1887> VAMPIRISM_KEY = class_5321.method_29179(class_7924.field_41265, VAMPIRISM_ID);
    public static final class_5321<class_1887> ECHO_STRIKE_KEY = class_5321.method_29179(class_7924.field_41265, ECHO_STRIKE_ID);
    public static final class_5321<class_1887> HASTE_KEY = class_5321.method_29179(class_7924.field_41265, HASTE_ID);
    public static final class_5321<class_1887> EXQUISITE_WOOD_KEY = class_5321.method_29179(class_7924.field_41265, EXQUISITE_WOOD_ID);
    public static final class_5321<class_1887> FREEZE_KEY = class_5321.method_29179(class_7924.field_41265, FREEZE_ID);
    public static final class_5321<class_1887> WEAKENING_KEY = class_5321.method_29179(class_7924.field_41265, WEAKENING_ID);
    public static final class_5321<class_1887> AGILITY_KEY = class_5321.method_29179(class_7924.field_41265, AGILITY_ID);
    public static final class_5321<class_1887> REGENERATION_KEY = class_5321.method_29179(class_7924.field_41265, REGENERATION_ID);
    public static final class_5321<class_1887> NETHER_MINER_KEY = class_5321.method_29179(class_7924.field_41265, NETHER_MINER_ID);
    public static final class_5321<class_1887> VOID_CURSE_KEY = class_5321.method_29179(class_7924.field_41265, VOID_CURSE_ID);
    public static final class_5321<class_1887> CRACK_KEY = class_5321.method_29179(class_7924.field_41265, CRACK_ID);
    public static final class_5321<class_1887> DULLNESS_KEY = class_5321.method_29179(class_7924.field_41265, DULLNESS_ID);
    public static final class_5321<class_1887> ETHEREAL_CURSE_KEY = class_5321.method_29179(class_7924.field_41265, ETHEREAL_CURSE_ID);
    public static final class_5321<class_1887> MISFORTUNE_KEY = class_5321.method_29179(class_7924.field_41265, MISFORTUNE_ID);

    /**
     * Resolves the entry again on every call through the world's registry manager. The Optional is
     * empty when the enchantment registry has no entry under SEA_GLIDE_KEY.
     */
    public static Optional<class_6880.class_6883<class_1887>> seaGlide(class_3218 world) {
        return world.method_30349().method_30530(class_7924.field_41265).method_46746(SEA_GLIDE_KEY);
    }

    /**
     * Returns the sea glide level on the stack, or 0 when the enchantment cannot be resolved in
     * this world, so callers can treat a missing enchantment like an unenchanted item.
     */
    public static int getSeaGlideLevel(class_3218 world, class_1799 stack) {
        Optional<class_6880.class_6883<class_1887>> opt = seaGlide(world);
        if (opt.isEmpty()) return 0;
        // The enchantment helper reads the level from the stack's enchantments, so a stack without
        // sea glide also yields 0 here.
        return class_1890.method_8225(opt.get(), stack);
    }

    /**
     * Same lookup as seaGlide but for STORMCALLER_KEY. The registry entry reference it returns can
     * be passed straight to the level query.
     */
    public static Optional<class_6880.class_6883<class_1887>> stormcaller(class_3218 world) {
        return world.method_30349().method_30530(class_7924.field_41265).method_46746(STORMCALLER_KEY);
    }

    /**
     * Mirrors getSeaGlideLevel: a missing registry entry gives 0, otherwise the result is the
     * stack's stormcaller level, for example 2 for a stack enchanted at level 2.
     */
    public static int getStormcallerLevel(class_3218 world, class_1799 stack) {
        Optional<class_6880.class_6883<class_1887>> opt = stormcaller(world);
        if (opt.isEmpty()) return 0;
        return class_1890.method_8225(opt.get(), stack);
    }

    /**
     * Any positive level counts. An unresolved enchantment and a stack without the enchantment
     * both return false, because both paths yield 0.
     */
    public static boolean hasStormcaller(class_3218 world, class_1799 stack) {
        return getStormcallerLevel(world, stack) > 0;
    }
}
