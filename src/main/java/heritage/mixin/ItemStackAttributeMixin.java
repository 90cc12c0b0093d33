/*
 * Changes the attribute modifiers a class_1799 reports through method_57354, which takes a slot
 * and a BiConsumer of attribute holders and modifiers. Before the target runs, the consumer is
 * wrapped so a cult armor piece scales its own armor and toughness modifiers. After the target
 * runs, further modifiers are fed to the consumer in a fixed order: enchantment and curse effects,
 * then a cult melee bonus, then the first material bonus whose item and slot both match. Each
 * added modifier uses a fixed identifier in the "heritage" namespace, chosen by source and slot.
 * Bonuses for this mod's passive regeneration and effect resistance attributes are skipped while
 * those attributes are null.
 */
package heritage.mixin;

import heritage.cult.CultEquipmentHelper;
import heritage.enchant.HeritageCurseEffects;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.rpg.ModAttributes;

import java.util.function.BiConsumer;

import net.minecraft.class_1304;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1799.class)
public class ItemStackAttributeMixin {

    /**
     * Namespace for every identifier built below. isHeritageItem also compares it against an
     * item's registry namespace to tell this mod's items apart from others with the same path.
     */
    private static final String MOD_ID = "heritage";

    /**
     * Iron pieces get only a toughness bonus, with one identifier per slot. Because each slot has
     * its own id, pieces worn in different slots never share an id.
     */
    private static final class_2960 IRON_TOUGHNESS_HEAD = class_2960.method_60655(MOD_ID, "iron_toughness_head");
    private static final class_2960 IRON_TOUGHNESS_CHEST = class_2960.method_60655(MOD_ID, "iron_toughness_chest");
    private static final class_2960 IRON_TOUGHNESS_LEGS = class_2960.method_60655(MOD_ID, "iron_toughness_legs");
    private static final class_2960 IRON_TOUGHNESS_FEET = class_2960.method_60655(MOD_ID, "iron_toughness_feet");

    /**
     * Diamond pieces get a max health bonus and a passive regeneration bonus, each with its own
     * identifier per slot.
     */
    private static final class_2960 DIAMOND_MAX_HP_HEAD = class_2960.method_60655(MOD_ID, "diamond_max_health_head");
    private static final class_2960 DIAMOND_MAX_HP_CHEST = class_2960.method_60655(MOD_ID, "diamond_max_health_chest");
    private static final class_2960 DIAMOND_MAX_HP_LEGS = class_2960.method_60655(MOD_ID, "diamond_max_health_legs");
    private static final class_2960 DIAMOND_MAX_HP_FEET = class_2960.method_60655(MOD_ID, "diamond_max_health_feet");
    private static final class_2960 DIAMOND_REGEN_HEAD = class_2960.method_60655(MOD_ID, "diamond_passive_regeneration_head");
    private static final class_2960 DIAMOND_REGEN_CHEST = class_2960.method_60655(MOD_ID, "diamond_passive_regeneration_chest");
    private static final class_2960 DIAMOND_REGEN_LEGS = class_2960.method_60655(MOD_ID, "diamond_passive_regeneration_legs");
    private static final class_2960 DIAMOND_REGEN_FEET = class_2960.method_60655(MOD_ID, "diamond_passive_regeneration_feet");

    /**
     * Netherite identifiers follow the same pattern as diamond: max health and regeneration, one
     * of each per slot.
     */
    private static final class_2960 NETHERITE_MAX_HP_HEAD = class_2960.method_60655(MOD_ID, "netherite_max_health_head");
    private static final class_2960 NETHERITE_MAX_HP_CHEST = class_2960.method_60655(MOD_ID, "netherite_max_health_chest");
    private static final class_2960 NETHERITE_MAX_HP_LEGS = class_2960.method_60655(MOD_ID, "netherite_max_health_legs");
    private static final class_2960 NETHERITE_MAX_HP_FEET = class_2960.method_60655(MOD_ID, "netherite_max_health_feet");
    private static final class_2960 NETHERITE_REGEN_HEAD = class_2960.method_60655(MOD_ID, "netherite_passive_regeneration_head");
    private static final class_2960 NETHERITE_REGEN_CHEST = class_2960.method_60655(MOD_ID, "netherite_passive_regeneration_chest");
    private static final class_2960 NETHERITE_REGEN_LEGS = class_2960.method_60655(MOD_ID, "netherite_passive_regeneration_legs");
    private static final class_2960 NETHERITE_REGEN_FEET = class_2960.method_60655(MOD_ID, "netherite_passive_regeneration_feet");

    /**
     * Amethyst identifiers: max health and regeneration per slot, used by the last group of
     * branches in heritage$addArmorBonuses.
     */
    private static final class_2960 AMETHYST_MAX_HP_HEAD = class_2960.method_60655(MOD_ID, "amethyst_max_health_head");
    private static final class_2960 AMETHYST_MAX_HP_CHEST = class_2960.method_60655(MOD_ID, "amethyst_max_health_chest");
    private static final class_2960 AMETHYST_MAX_HP_LEGS = class_2960.method_60655(MOD_ID, "amethyst_max_health_legs");
    private static final class_2960 AMETHYST_MAX_HP_FEET = class_2960.method_60655(MOD_ID, "amethyst_max_health_feet");
    private static final class_2960 AMETHYST_REGEN_HEAD = class_2960.method_60655(MOD_ID, "amethyst_passive_regeneration_head");
    private static final class_2960 AMETHYST_REGEN_CHEST = class_2960.method_60655(MOD_ID, "amethyst_passive_regeneration_chest");
    private static final class_2960 AMETHYST_REGEN_LEGS = class_2960.method_60655(MOD_ID, "amethyst_passive_regeneration_legs");
    private static final class_2960 AMETHYST_REGEN_FEET = class_2960.method_60655(MOD_ID, "amethyst_passive_regeneration_feet");

    /**
     * Frost identifiers: max health and regeneration per slot.
     */
    private static final class_2960 FROST_MAX_HP_HEAD = class_2960.method_60655(MOD_ID, "frost_max_health_head");
    private static final class_2960 FROST_MAX_HP_CHEST = class_2960.method_60655(MOD_ID, "frost_max_health_chest");
    private static final class_2960 FROST_MAX_HP_LEGS = class_2960.method_60655(MOD_ID, "frost_max_health_legs");
    private static final class_2960 FROST_MAX_HP_FEET = class_2960.method_60655(MOD_ID, "frost_max_health_feet");
    private static final class_2960 FROST_REGEN_HEAD = class_2960.method_60655(MOD_ID, "frost_passive_regeneration_head");
    private static final class_2960 FROST_REGEN_CHEST = class_2960.method_60655(MOD_ID, "frost_passive_regeneration_chest");
    private static final class_2960 FROST_REGEN_LEGS = class_2960.method_60655(MOD_ID, "frost_passive_regeneration_legs");
    private static final class_2960 FROST_REGEN_FEET = class_2960.method_60655(MOD_ID, "frost_passive_regeneration_feet");

    /**
     * Phoenix identifiers: max health and regeneration per slot.
     */
    private static final class_2960 PHOENIX_MAX_HP_HEAD = class_2960.method_60655(MOD_ID, "phoenix_max_health_head");
    private static final class_2960 PHOENIX_MAX_HP_CHEST = class_2960.method_60655(MOD_ID, "phoenix_max_health_chest");
    private static final class_2960 PHOENIX_MAX_HP_LEGS = class_2960.method_60655(MOD_ID, "phoenix_max_health_legs");
    private static final class_2960 PHOENIX_MAX_HP_FEET = class_2960.method_60655(MOD_ID, "phoenix_max_health_feet");
    private static final class_2960 PHOENIX_REGEN_HEAD = class_2960.method_60655(MOD_ID, "phoenix_passive_regeneration_head");
    private static final class_2960 PHOENIX_REGEN_CHEST = class_2960.method_60655(MOD_ID, "phoenix_passive_regeneration_chest");
    private static final class_2960 PHOENIX_REGEN_LEGS = class_2960.method_60655(MOD_ID, "phoenix_passive_regeneration_legs");
    private static final class_2960 PHOENIX_REGEN_FEET = class_2960.method_60655(MOD_ID, "phoenix_passive_regeneration_feet");

    /**
     * Identifiers for enchantment-driven modifiers. Agility has separate main hand and off hand
     * ids, so a stack that reports from both hands produces two distinct modifiers.
     */
    private static final class_2960 ENCHANT_ATTACK_SPEED =
            class_2960.method_60655(MOD_ID, "enchantment_attack_speed");
    private static final class_2960 ENCHANT_AGILITY_MAINHAND =
            class_2960.method_60655(MOD_ID, "enchantment_agility_mainhand");
    private static final class_2960 ENCHANT_AGILITY_OFFHAND =
            class_2960.method_60655(MOD_ID, "enchantment_agility_offhand");
    private static final class_2960 ENCHANT_REGENERATION_HEAD =
            class_2960.method_60655(MOD_ID, "enchantment_regeneration_head");
    private static final class_2960 ENCHANT_EFFECT_RESISTANCE_HEAD =
            class_2960.method_60655(MOD_ID, "enchantment_effect_resistance_head");

    /**
     * Curse identifiers, one for armor and one for toughness in each of the four armor slots.
     * crackArmorId and crackToughnessId choose among them.
     */
    private static final class_2960 CURSE_CRACK_ARMOR_HEAD =
            class_2960.method_60655(MOD_ID, "curse_crack_armor_head");
    private static final class_2960 CURSE_CRACK_ARMOR_CHEST =
            class_2960.method_60655(MOD_ID, "curse_crack_armor_chest");
    private static final class_2960 CURSE_CRACK_ARMOR_LEGS =
            class_2960.method_60655(MOD_ID, "curse_crack_armor_legs");
    private static final class_2960 CURSE_CRACK_ARMOR_FEET =
            class_2960.method_60655(MOD_ID, "curse_crack_armor_feet");
    private static final class_2960 CURSE_CRACK_TOUGHNESS_HEAD =
            class_2960.method_60655(MOD_ID, "curse_crack_toughness_head");
    private static final class_2960 CURSE_CRACK_TOUGHNESS_CHEST =
            class_2960.method_60655(MOD_ID, "curse_crack_toughness_chest");
    private static final class_2960 CURSE_CRACK_TOUGHNESS_LEGS =
            class_2960.method_60655(MOD_ID, "curse_crack_toughness_legs");
    private static final class_2960 CURSE_CRACK_TOUGHNESS_FEET =
            class_2960.method_60655(MOD_ID, "curse_crack_toughness_feet");

    /**
     * Only one id is needed here, because the cult melee bonus is added for the main hand slot
     * alone.
     */
    private static final class_2960 CULT_MELEE_ATTACK = class_2960.method_60655(MOD_ID, "cult_melee_attack_damage");

    /**
     * Astral identifiers: max health and regeneration per slot.
     */
    private static final class_2960 ASTRAL_MAX_HP_HEAD = class_2960.method_60655(MOD_ID, "astral_max_health_head");
    private static final class_2960 ASTRAL_MAX_HP_CHEST = class_2960.method_60655(MOD_ID, "astral_max_health_chest");
    private static final class_2960 ASTRAL_MAX_HP_LEGS = class_2960.method_60655(MOD_ID, "astral_max_health_legs");
    private static final class_2960 ASTRAL_MAX_HP_FEET = class_2960.method_60655(MOD_ID, "astral_max_health_feet");
    private static final class_2960 ASTRAL_REGEN_HEAD = class_2960.method_60655(MOD_ID, "astral_passive_regeneration_head");
    private static final class_2960 ASTRAL_REGEN_CHEST = class_2960.method_60655(MOD_ID, "astral_passive_regeneration_chest");
    private static final class_2960 ASTRAL_REGEN_LEGS = class_2960.method_60655(MOD_ID, "astral_passive_regeneration_legs");
    private static final class_2960 ASTRAL_REGEN_FEET = class_2960.method_60655(MOD_ID, "astral_passive_regeneration_feet");

    /**
     * A cult armor piece reports its own armor and toughness times the cult armor multiplier.
     */
    @ModifyVariable(method = "method_57354", at = @At("HEAD"), argsOnly = true)
    private BiConsumer<class_6880<class_1320>, class_1322> heritage$scaleCultArmor(BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        // Looks up the scale factor for this stack. The cast through Object is needed because the
        // mixin class is not statically the target type.
        double multiplier = CultEquipmentHelper.armorStatMultiplier((class_1799)(Object)this);
        // A factor of exactly 1.0 would leave every value unchanged, so the original consumer is
        // returned and no wrapper is built.
        if (multiplier == 1.0D) return consumer;
        // Only field_23724 (armor) and field_23725 (toughness) are rebuilt, keeping the same id
        // and operation but multiplying the value. Every other attribute passes through untouched.
        // For example, an 8.0 armor modifier with a factor of 1.5 is reported as 12.0.
        return (attribute, modifier) -> consumer.accept(attribute, attribute == class_5134.field_23724 || attribute == class_5134.field_23725
                ? new class_1322(modifier.comp_2447(), modifier.comp_2449() * multiplier, modifier.comp_2450()) : modifier);
    }

    /**
     * This runs at TAIL, so the target has already reported the stack's own modifiers before any
     * of the additions below.
     */
    @Inject(method = "method_57354", at = @At("TAIL"))

    private void heritage$addArmorBonuses(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> consumer, CallbackInfo ci) {
        class_1799 self = (class_1799)(Object)this;
        // Enchantment and curse modifiers are added first. This matters because the material chain
        // below returns early, and anything placed after it would be skipped.
        addEnchantmentAttributeModifiers(self, slot, consumer);
        // A cult melee weapon adds its flat bonus to attack damage in the main hand.
        double cultBonus = CultEquipmentHelper.cultMeleeBaseAttackBonus(self);
        // The bonus is added only when it is positive and the slot is field_6173, the slot that
        // the agility code below pairs with its main hand id.
        if (cultBonus > 0.0 && slot == class_1304.field_6173) add(consumer, class_5134.field_23721, CULT_MELEE_ATTACK, cultBonus);

        // Iron pieces add toughness only: 0.5 on head and feet, 1.0 on chest and legs. Each branch
        // needs both the exact item and its own slot. A matching branch returns, which ends the
        // whole chain.
        if (self.method_31574(class_1802.field_8743) && slot == class_1304.field_6169) { add(consumer, class_5134.field_23725, IRON_TOUGHNESS_HEAD, 0.5); return; }
        if (self.method_31574(class_1802.field_8523) && slot == class_1304.field_6174) { add(consumer, class_5134.field_23725, IRON_TOUGHNESS_CHEST, 1.0); return; }
        if (self.method_31574(class_1802.field_8396) && slot == class_1304.field_6172) { add(consumer, class_5134.field_23725, IRON_TOUGHNESS_LEGS, 1.0); return; }
        if (self.method_31574(class_1802.field_8660) && slot == class_1304.field_6166) { add(consumer, class_5134.field_23725, IRON_TOUGHNESS_FEET, 0.5); return; }

        // Each diamond piece adds 1.0 max health (field_23716) and 0.05 regeneration. If the
        // regeneration attribute is missing, addPassiveRegen drops only that part, and max health
        // is still added.
        if (self.method_31574(class_1802.field_8805) && slot == class_1304.field_6169) { add(consumer, class_5134.field_23716, DIAMOND_MAX_HP_HEAD, 1.0); addPassiveRegen(consumer, DIAMOND_REGEN_HEAD, 0.05); return; }
        if (self.method_31574(class_1802.field_8058) && slot == class_1304.field_6174) { add(consumer, class_5134.field_23716, DIAMOND_MAX_HP_CHEST, 1.0); addPassiveRegen(consumer, DIAMOND_REGEN_CHEST, 0.05); return; }
        if (self.method_31574(class_1802.field_8348) && slot == class_1304.field_6172) { add(consumer, class_5134.field_23716, DIAMOND_MAX_HP_LEGS, 1.0); addPassiveRegen(consumer, DIAMOND_REGEN_LEGS, 0.05); return; }
        if (self.method_31574(class_1802.field_8285) && slot == class_1304.field_6166) { add(consumer, class_5134.field_23716, DIAMOND_MAX_HP_FEET, 1.0); addPassiveRegen(consumer, DIAMOND_REGEN_FEET, 0.05); return; }

        // Each netherite piece adds 2.0 max health and 0.1 regeneration, so a full set gives 8.0
        // and 0.4.
        if (self.method_31574(class_1802.field_22027) && slot == class_1304.field_6169) { add(consumer, class_5134.field_23716, NETHERITE_MAX_HP_HEAD, 2.0); addPassiveRegen(consumer, NETHERITE_REGEN_HEAD, 0.1); return; }
        if (self.method_31574(class_1802.field_22028) && slot == class_1304.field_6174) { add(consumer, class_5134.field_23716, NETHERITE_MAX_HP_CHEST, 2.0); addPassiveRegen(consumer, NETHERITE_REGEN_CHEST, 0.1); return; }
        if (self.method_31574(class_1802.field_22029) && slot == class_1304.field_6172) { add(consumer, class_5134.field_23716, NETHERITE_MAX_HP_LEGS, 2.0); addPassiveRegen(consumer, NETHERITE_REGEN_LEGS, 0.1); return; }
        if (self.method_31574(class_1802.field_22030) && slot == class_1304.field_6166) { add(consumer, class_5134.field_23716, NETHERITE_MAX_HP_FEET, 2.0); addPassiveRegen(consumer, NETHERITE_REGEN_FEET, 0.1); return; }

        // Phoenix pieces are matched by this mod's namespace and path, not by a vanilla item
        // constant. Each adds 3.5 max health and 0.375 regeneration, so four pieces give 14.0 and
        // 1.5.
        if (isHeritageItem(self, "phoenix_helmet") && slot == class_1304.field_6169) { add(consumer, class_5134.field_23716, PHOENIX_MAX_HP_HEAD, 3.5); addPassiveRegen(consumer, PHOENIX_REGEN_HEAD, 0.375); return; }
        if (isHeritageItem(self, "phoenix_chestplate") && slot == class_1304.field_6174) { add(consumer, class_5134.field_23716, PHOENIX_MAX_HP_CHEST, 3.5); addPassiveRegen(consumer, PHOENIX_REGEN_CHEST, 0.375); return; }
        if (isHeritageItem(self, "phoenix_leggings") && slot == class_1304.field_6172) { add(consumer, class_5134.field_23716, PHOENIX_MAX_HP_LEGS, 3.5); addPassiveRegen(consumer, PHOENIX_REGEN_LEGS, 0.375); return; }
        if (isHeritageItem(self, "phoenix_boots") && slot == class_1304.field_6166) { add(consumer, class_5134.field_23716, PHOENIX_MAX_HP_FEET, 3.5); addPassiveRegen(consumer, PHOENIX_REGEN_FEET, 0.375); return; }

        // Each frost piece adds 2.0 max health and 0.1 regeneration.
        if (isHeritageItem(self, "frost_helmet") && slot == class_1304.field_6169) { add(consumer, class_5134.field_23716, FROST_MAX_HP_HEAD, 2.0); addPassiveRegen(consumer, FROST_REGEN_HEAD, 0.1); return; }
        if (isHeritageItem(self, "frost_chestplate") && slot == class_1304.field_6174) { add(consumer, class_5134.field_23716, FROST_MAX_HP_CHEST, 2.0); addPassiveRegen(consumer, FROST_REGEN_CHEST, 0.1); return; }
        if (isHeritageItem(self, "frost_leggings") && slot == class_1304.field_6172) { add(consumer, class_5134.field_23716, FROST_MAX_HP_LEGS, 2.0); addPassiveRegen(consumer, FROST_REGEN_LEGS, 0.1); return; }
        // This branch has no return, so control goes on to the astral and amethyst checks. Each of
        // those needs a different item, so none of them can also match.
        if (isHeritageItem(self, "frost_boots") && slot == class_1304.field_6166) { add(consumer, class_5134.field_23716, FROST_MAX_HP_FEET, 2.0); addPassiveRegen(consumer, FROST_REGEN_FEET, 0.1); }

        // Each astral piece adds 2.0 max health and 0.125 regeneration, so a full set gives 8.0
        // and 0.5.
        if (isHeritageItem(self, "astral_helmet") && slot == class_1304.field_6169) { add(consumer, class_5134.field_23716, ASTRAL_MAX_HP_HEAD, 2.0); addPassiveRegen(consumer, ASTRAL_REGEN_HEAD, 0.125); return; }
        if (isHeritageItem(self, "astral_chestplate") && slot == class_1304.field_6174) { add(consumer, class_5134.field_23716, ASTRAL_MAX_HP_CHEST, 2.0); addPassiveRegen(consumer, ASTRAL_REGEN_CHEST, 0.125); return; }
        if (isHeritageItem(self, "astral_leggings") && slot == class_1304.field_6172) { add(consumer, class_5134.field_23716, ASTRAL_MAX_HP_LEGS, 2.0); addPassiveRegen(consumer, ASTRAL_REGEN_LEGS, 0.125); return; }
        if (isHeritageItem(self, "astral_boots") && slot == class_1304.field_6166) { add(consumer, class_5134.field_23716, ASTRAL_MAX_HP_FEET, 2.0); addPassiveRegen(consumer, ASTRAL_REGEN_FEET, 0.125); return; }

        // Each amethyst piece adds 2.5 max health and 0.125 regeneration. The last branch needs no
        // return because nothing follows it.
        if (isHeritageItem(self, "amethyst_helmet") && slot == class_1304.field_6169) { add(consumer, class_5134.field_23716, AMETHYST_MAX_HP_HEAD, 2.5); addPassiveRegen(consumer, AMETHYST_REGEN_HEAD, 0.125); return; }
        if (isHeritageItem(self, "amethyst_chestplate") && slot == class_1304.field_6174) { add(consumer, class_5134.field_23716, AMETHYST_MAX_HP_CHEST, 2.5); addPassiveRegen(consumer, AMETHYST_REGEN_CHEST, 0.125); return; }
        if (isHeritageItem(self, "amethyst_leggings") && slot == class_1304.field_6172) { add(consumer, class_5134.field_23716, AMETHYST_MAX_HP_LEGS, 2.5); addPassiveRegen(consumer, AMETHYST_REGEN_LEGS, 0.125); return; }
        if (isHeritageItem(self, "amethyst_boots") && slot == class_1304.field_6166) { add(consumer, class_5134.field_23716, AMETHYST_MAX_HP_FEET, 2.5); addPassiveRegen(consumer, AMETHYST_REGEN_FEET, 0.125); }
    }

    /**
     * Turns the stack's enchantment and curse effects into modifiers for the given slot. Each
     * effect is read from HeritageEnchantmentEffects or HeritageCurseEffects and produces at most
     * one modifier. Positive bonuses are required for enchantments, while the crack curse acts
     * only on a negative multiplier.
     */
    private static void addEnchantmentAttributeModifiers(
            class_1799 stack,
            class_1304 slot,
            BiConsumer<class_6880<class_1320>, class_1322> consumer
    ) {
        if (slot == class_1304.field_6173) {
            // Attack speed applies only in slot field_6173. A result of zero or less adds nothing.
            double attackSpeedBonus = HeritageEnchantmentEffects.getAttackSpeedBonus(stack);
            if (attackSpeedBonus > 0.0) {
                // This uses operation field_6331, which differs from the field_6328 that add()
                // uses for the other bonuses.
                consumer.accept(
                        class_5134.field_23723,
                        new class_1322(
                                ENCHANT_ATTACK_SPEED,
                                attackSpeedBonus,
                                class_1322.class_1323.field_6331
                        )
                );
            }
        }

        // Agility applies in either hand slot. The id is chosen by slot, so each hand's modifier
        // stays distinct.
        if (slot == class_1304.field_6173 || slot == class_1304.field_6171) {
            double agilityBonus = HeritageEnchantmentEffects.getAgilityMovementBonus(stack);
            if (agilityBonus > 0.0) {
                consumer.accept(
                        class_5134.field_23719,
                        new class_1322(
                                slot == class_1304.field_6173
                                        ? ENCHANT_AGILITY_MAINHAND
                                        : ENCHANT_AGILITY_OFFHAND,
                                agilityBonus,
                                class_1322.class_1323.field_6331
                        )
                );
            }
        }

        // A negative multiplier takes away that share of the piece's own armor and toughness
        double crackMultiplier = HeritageCurseEffects.getCrackArmorMultiplier(stack);
        // This applies only to the four armor slots. The values to reduce come from the tables
        // below, keyed by item path, not from the stack's actual modifiers. For example, a diamond
        // chestplate (8.0 armor, 2.0 toughness) with a multiplier of -0.25 gets -2.0 armor and
        // -0.5 toughness.
        if (crackMultiplier < 0.0 && isArmorEquipmentSlot(slot)) {
            double ownArmor = getOwnArmorValue(stack, slot);
            double ownToughness = getOwnArmorToughness(stack, slot);
            // Zero values are skipped. Items not found in the table get no armor reduction.
            if (ownArmor > 0.0) {
                consumer.accept(
                        class_5134.field_23724,
                        new class_1322(
                                crackArmorId(slot),
                                ownArmor * crackMultiplier,
                                class_1322.class_1323.field_6328
                        )
                );
            }
            // Pieces with no toughness entry, such as iron or leather, get no toughness modifier
            // at all.
            if (ownToughness > 0.0) {
                consumer.accept(
                        class_5134.field_23725,
                        new class_1322(
                                crackToughnessId(slot),
                                ownToughness * crackMultiplier,
                                class_1322.class_1323.field_6328
                        )
                );
            }
        }

        // Regeneration from enchantment is checked only in slot field_6169. The null guard skips
        // it when the attribute is not available.
        if (slot == class_1304.field_6169 && ModAttributes.PASSIVE_REGENERATION != null) {
            double regenerationBonus = HeritageEnchantmentEffects.getRegenerationBonus(stack);
            if (regenerationBonus > 0.0) {
                addPassiveRegen(consumer, ENCHANT_REGENERATION_HEAD, regenerationBonus);
            }
        }

        // Effect resistance also comes only from slot field_6169, and is skipped when that
        // attribute is null.
        if (slot == class_1304.field_6169 && ModAttributes.EFFECT_RESISTANCE != null) {
            double effectResistanceBonus = HeritageEnchantmentEffects.getEffectResistanceBonus(stack);
            if (effectResistanceBonus > 0.0) {
                add(consumer, ModAttributes.EFFECT_RESISTANCE, ENCHANT_EFFECT_RESISTANCE_HEAD, effectResistanceBonus);
            }
        }
    }

    /**
     * These four slots are the ones matchesArmorSlot pairs with the helmet, chestplate, leggings
     * and boots suffixes.
     */
    private static boolean isArmorEquipmentSlot(class_1304 slot) {
        return slot == class_1304.field_6169
                || slot == class_1304.field_6174
                || slot == class_1304.field_6172
                || slot == class_1304.field_6166;
    }

    /**
     * Returns the armor value the table assigns to this item in this slot, or 0.0 for any other
     * slot or item. Only the registry path is compared, so an item from any namespace with a
     * listed path gets that value.
     */
    private static double getOwnArmorValue(class_1799 stack, class_1304 slot) {
        if (!isArmorEquipmentSlot(slot)) {
            return 0.0;
        }

        // Gets the item's registry identifier. Only its path part is used for the lookups below.
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        String path = itemId.method_12832();
        // A piece reported from the wrong slot, such as boots checked for slot field_6169, returns
        // 0.0 before the table is consulted.
        if (!matchesArmorSlot(path, slot)) {
            return 0.0;
        }

        // Most modded materials share diamond's numbers. Frost differs on chest and legs (9.0 and
        // 7.0), and phoenix matches iron's 3/6/5/2 pattern except for a 3.0 helmet.
        return switch (path) {
            case "leather_helmet", "golden_helmet", "chainmail_helmet" -> 1.0;
            case "leather_chestplate", "golden_chestplate", "chainmail_chestplate" -> 3.0;
            case "leather_leggings" -> 2.0;
            case "golden_leggings", "chainmail_leggings" -> 3.0;
            case "leather_boots", "golden_boots", "chainmail_boots" -> 1.0;
            case "iron_helmet" -> 2.0;
            case "iron_chestplate" -> 6.0;
            case "iron_leggings" -> 5.0;
            case "iron_boots" -> 2.0;
            case "diamond_helmet", "netherite_helmet", "amethyst_helmet", "astral_helmet", "frost_helmet" -> 3.0;
            case "diamond_chestplate", "netherite_chestplate", "amethyst_chestplate", "astral_chestplate" -> 8.0;
            case "diamond_leggings", "netherite_leggings", "amethyst_leggings", "astral_leggings" -> 6.0;
            case "diamond_boots", "netherite_boots", "amethyst_boots", "astral_boots", "frost_boots" -> 3.0;
            case "frost_chestplate" -> 9.0;
            case "frost_leggings" -> 7.0;
            case "phoenix_helmet" -> 3.0;
            case "phoenix_chestplate" -> 6.0;
            case "phoenix_leggings" -> 5.0;
            case "phoenix_boots" -> 2.0;
            default -> 0.0;
        };
    }

    /**
     * Returns the toughness the table assigns to this item in this slot, using the same slot and
     * suffix guards as getOwnArmorValue.
     */
    private static double getOwnArmorToughness(class_1799 stack, class_1304 slot) {
        if (!isArmorEquipmentSlot(slot)) {
            return 0.0;
        }

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        String path = itemId.method_12832();
        if (!matchesArmorSlot(path, slot)) {
            return 0.0;
        }

        // Only six materials have toughness, with one value per material for every slot.
        // Everything else, including iron and leather, falls to 0.0.
        return switch (path) {
            case "diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots" -> 2.0;
            case "netherite_helmet", "netherite_chestplate", "netherite_leggings", "netherite_boots" -> 3.0;
            case "amethyst_helmet", "amethyst_chestplate", "amethyst_leggings", "amethyst_boots" -> 3.5;
            case "astral_helmet", "astral_chestplate", "astral_leggings", "astral_boots" -> 4.0;
            case "frost_helmet", "frost_chestplate", "frost_leggings", "frost_boots" -> 4.0;
            case "phoenix_helmet", "phoenix_chestplate", "phoenix_leggings", "phoenix_boots" -> 2.5;
            default -> 0.0;
        };
    }

    /**
     * Since && binds tighter than ||, each slot is tested only with its own suffix. For example,
     * "frost_boots" with field_6166 gives true, and with field_6169 gives false.
     */
    private static boolean matchesArmorSlot(String path, class_1304 slot) {
        return slot == class_1304.field_6169 && path.endsWith("_helmet")
                || slot == class_1304.field_6174 && path.endsWith("_chestplate")
                || slot == class_1304.field_6172 && path.endsWith("_leggings")
                || slot == class_1304.field_6166 && path.endsWith("_boots");
    }

    /**
     * Callers reach this only after isArmorEquipmentSlot has passed, so the default branch is not
     * taken from this class.
     */
    private static class_2960 crackArmorId(class_1304 slot) {
        return switch (slot) {
            case field_6169 -> CURSE_CRACK_ARMOR_HEAD;
            case field_6174 -> CURSE_CRACK_ARMOR_CHEST;
            case field_6172 -> CURSE_CRACK_ARMOR_LEGS;
            case field_6166 -> CURSE_CRACK_ARMOR_FEET;
            default -> CURSE_CRACK_ARMOR_CHEST;
        };
    }

    /**
     * This mirrors crackArmorId for toughness, with the same slot mapping and the same chest
     * default.
     */
    private static class_2960 crackToughnessId(class_1304 slot) {
        return switch (slot) {
            case field_6169 -> CURSE_CRACK_TOUGHNESS_HEAD;
            case field_6174 -> CURSE_CRACK_TOUGHNESS_CHEST;
            case field_6172 -> CURSE_CRACK_TOUGHNESS_LEGS;
            case field_6166 -> CURSE_CRACK_TOUGHNESS_FEET;
            default -> CURSE_CRACK_TOUGHNESS_CHEST;
        };
    }

    /**
     * Every add() modifier uses operation field_6328 and the given id, so the id alone separates
     * these bonuses on the same attribute.
     */
    private static void add(BiConsumer<class_6880<class_1320>, class_1322> consumer,
                            class_6880<class_1320> attribute, class_2960 id, double value) {
        consumer.accept(attribute,
                new class_1322(id, value, class_1322.class_1323.field_6328));
    }

    /**
     * When the regeneration attribute is null, the call returns silently. This lets armor branches
     * add max health without checking for the attribute themselves.
     */
    private static void addPassiveRegen(BiConsumer<class_6880<class_1320>, class_1322> consumer,
                                        class_2960 id, double value) {
        if (ModAttributes.PASSIVE_REGENERATION == null) return;
        add(consumer, ModAttributes.PASSIVE_REGENERATION, id, value);
    }

    /**
     * A null or empty stack is never a match. Both the namespace and the full path must be equal,
     * so an item with the same path in another namespace fails.
     */
    private static boolean isHeritageItem(class_1799 stack, String path) {
        if (stack == null || stack.method_7960()) return false;
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        return MOD_ID.equals(itemId.method_12836()) && path.equals(itemId.method_12832());
    }
}
