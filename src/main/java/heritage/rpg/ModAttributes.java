/*
 * Registers eight custom attributes under the heritage namespace and adds them to the default
 * attribute set of class_1299.field_6097, so entities of that type carry them from creation. The
 * public holders stay null until init() runs; readers such as PassivePlayerRegen and
 * DebuffAttributeUtil check for null or an absent attribute instance.
 */
package heritage.rpg;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1320;
import net.minecraft.class_1329;
import net.minecraft.class_1657;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Кастомные атрибуты игрока.
 */
public final class ModAttributes {

    /** % к урону навыков (0.0..10.0) */
    public static class_6880<class_1320> SKILL_DAMAGE;

    /** % к урону ближнего боя (0.0..10.0) */
    public static class_6880<class_1320> MELEE_WEAPON_DAMAGE;

    /** % к урону дальнего боя (0.0..10.0) */
    public static class_6880<class_1320> RANGED_WEAPON_DAMAGE;

    /** Получаемое лечение (-0.95..10.0) */
    public static class_6880<class_1320> HEALING_RECEIVED;

    /** Сопротивление вредным эффектам: сокращает их длительность на владельце (-0.95..10.0) */
    public static class_6880<class_1320> EFFECT_RESISTANCE;

    /** Вампиризм (0.0..10.0) */
    public static class_6880<class_1320> VAMPIRISM;

    /** Пассивная регенерация */
    public static class_6880<class_1320> PASSIVE_REGENERATION;

    /** Длительность полезных эффектов на владельце (-0.95..10.0) */
    public static class_6880<class_1320> BENEFICIAL_EFFECT_DURATION;

    private ModAttributes() {
    }

    public static void init() {
        // SKILL_DAMAGE is assigned first, so a non-null value means an earlier call got at least
        // that far, and a second call returns without registering the ids again.
        if (SKILL_DAMAGE != null) {
            return;
        }

        // Each attribute gets a translation key, a default and a range whose bounds match the
        // field comment; the three damage attributes default to 1.0 and the rest to 0.0.
        SKILL_DAMAGE = class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("heritage", "skill_damage"),
                new class_1329(
                        "attribute.name.heritage.skill_damage",
                        1.0, 0.0, 10.0
                ).method_26829(true)
        );

        MELEE_WEAPON_DAMAGE = class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("heritage", "melee_weapon_damage"),
                new class_1329(
                        "attribute.name.heritage.melee_weapon_damage",
                        1.0, 0.0, 10.0
                ).method_26829(true)
        );

        RANGED_WEAPON_DAMAGE = class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("heritage", "ranged_weapon_damage"),
                new class_1329(
                        "attribute.name.heritage.ranged_weapon_damage",
                        1.0, 0.0, 10.0
                ).method_26829(true)
        );

        HEALING_RECEIVED = class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("heritage", "healing_received"),
                new class_1329(
                        "attribute.name.heritage.healing_received",
                        0.0, -0.95, 10.0
                ).method_26829(true)
        );

        VAMPIRISM = class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("heritage", "vampirism"),
                new class_1329(
                        "attribute.name.heritage.vampirism",
                        0.0, 0.0, 10.0
                ).method_26829(true)
        );

        // With a floor of -0.95, this attribute alone can bring DebuffAttributeUtil's divisor 1.0
        // + resistance down to 0.05.
        EFFECT_RESISTANCE = class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("heritage", "effect_resistance"),
                new class_1329(
                        "attribute.name.heritage.effect_resistance",
                        0.0, -0.95, 10.0
                ).method_26829(true)
        );

        // PassivePlayerRegen adds this value directly to its per-second heal, so 1.0 here adds 1.0
        // per second, or 0.05 per tick.
        PASSIVE_REGENERATION = class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("heritage", "passive_regeneration"),
                new class_1329(
                        "attribute.name.heritage.passive_regeneration",
                        0.0, 0.0, 10.0
                ).method_26829(true)
        );

        BENEFICIAL_EFFECT_DURATION = class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("heritage", "beneficial_effect_duration"),
                new class_1329(
                        "attribute.name.heritage.beneficial_effect_duration",
                        0.0, -0.95, 10.0
                ).method_26829(true)
        );

        // The builder starts from class_1657.method_26956() and then adds all eight; this must
        // follow the assignments above, since each method_26867 call receives the field's value at
        // that moment.
        FabricDefaultAttributeRegistry.register(
                class_1299.field_6097,
                class_1657.method_26956()
                        .method_26867(SKILL_DAMAGE)
                        .method_26867(MELEE_WEAPON_DAMAGE)
                        .method_26867(RANGED_WEAPON_DAMAGE)
                        .method_26867(HEALING_RECEIVED)
                        .method_26867(EFFECT_RESISTANCE)
                        .method_26867(VAMPIRISM)
                        .method_26867(PASSIVE_REGENERATION)
                        .method_26867(BENEFICIAL_EFFECT_DURATION)
        );

        // Prints only on the call that actually registers the attributes.
        System.out.println("[RPG] Registered player attributes: skill_damage, melee_weapon_damage, ranged_weapon_damage, healing_received, effect_resistance, vampirism, passive_regeneration, beneficial_effect_duration");
    }
}
