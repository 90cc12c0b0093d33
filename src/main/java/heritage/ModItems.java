/*
 * Creates the heritage items listed here and registers each one as a public static final field, so
 * the first use of the class runs every registration in declaration order. Small private helpers
 * build the settings objects. itemKey makes a key in the "heritage" namespace, and itemSettings
 * attaches that key to a fresh class_1792.class_1793. potionSettings and the two armor helpers
 * chain more calls onto that result. Each field stores what class_2378.method_10230 returns for
 * class_7923.field_41178, and the empty register method only forces this class to initialize.
 */
package heritage;

import heritage.armor.AmethystArmorItem;
import heritage.armor.FrostArmorItem;
import heritage.astral_armor.AstralArmorItem;
import heritage.consumable.DamagePotionItem;
import heritage.consumable.EliteHunterPotionItem;
import heritage.consumable.FisherPotionItem;
import heritage.consumable.FlightFeatherItem;
import heritage.consumable.GlassDoubleItem;
import heritage.consumable.ReturnScrollItem;
import heritage.item.DescribedItem;
import heritage.phoenix_armor.ModArmorMaterials;
import heritage.phoenix_armor.PhoenixArmorItem;
import heritage.rpg.items.AghanimShardItem;
import heritage.rpg.items.ConeSlashUpgradeItem;
import heritage.rpg.items.CultCrystalItem;
import heritage.weapon.DanzleifTyrfing.DanzleifTyrfingItem;
import heritage.weapon.Mjolnir.MjolnirItem;
import heritage.weapon.PhoenixBow.PhoenixBowItem;
import heritage.weapon.TridentLikeWeapon.TridentLikeWeaponItem;
import heritage.weapon.griffin.GriffinSpearItem;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustCrossbowItem;
import heritage.weapon.necrotic_scythe.NecroticScytheItem;
import heritage.weapon.spirit_spear.SpiritSpearItem;
import heritage.weapon.staff.CrystalStaffItem;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1844;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8051;
import net.minecraft.class_9334;

/**
 * Static field initializers run top to bottom when the class is first initialized, so a field can
 * safely read only fields declared above it, apart from the compile-time constants at the bottom.
 */
public final class ModItems {
    /**
     * Only static members are used, so the constructor is hidden and no instance can be created.
     */
    private ModItems() {}

    /**
     * Builds a key for the registry named by class_7924.field_41197 with namespace "heritage" and
     * the given path, so "mjolnir" yields the key for heritage:mjolnir.
     */
    private static class_5321<class_1792> itemKey(String name) {
        return class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("heritage", name));
    }

    /**
     * Each call returns a new settings object already carrying the key for name. Every
     * registration passes the same path string here and to the identifier given to method_10230,
     * so keep those two strings equal when adding an entry.
     */
    private static class_1792.class_1793 itemSettings(String name) {
        return new class_1792.class_1793().method_63686(itemKey(name));
    }

    /**
     * Used only by the three potions. The caller supplies the color and the full effect list, and
     * this method adds nothing else to the effect data.
     */
    private static class_1792.class_1793 potionSettings(
            String name,
            int color,
            List<class_1293> effects
    ) {
        // Chains method_7889(1) onto the keyed settings, then sets the class_9334.field_49651
        // component to a class_1844 whose second slot holds the color and whose third holds the
        // effects. The first and last slots stay empty, and callers chain further calls, such as
        // method_7894, onto the returned object.
        return itemSettings(name).method_7889(1).method_57349(
                class_9334.field_49651,
                new class_1844(Optional.empty(), Optional.of(color), effects, Optional.empty())
        );
    }

    /**
     * Takes the value type.method_56690 returns for a multiplier of 37 and adds 100 after that
     * call, so the bonus is not multiplied. If that call returned 407, method_7895 would receive
     * 507. It also applies rarity class_1814.field_8904 and calls method_24359. The frost, astral
     * and amethyst armor sets, cult versions included, all use this method.
     */
    private static class_1792.class_1793 amethystArmorSettings(String name, class_8051 type) {
        return itemSettings(name)
                .method_7895(type.method_56690(NETHERITE_DURABILITY_MULTIPLIER) + AMETHYST_DURABILITY_BONUS)
                .method_7894(class_1814.field_8904)
                .method_24359();
    }

    /**
     * Uses the same durability sum and rarity as amethystArmorSettings but skips the method_24359
     * call. That is the only difference between the two helpers, and the phoenix armor pieces,
     * cult versions included, use this one.
     */
    private static class_1792.class_1793 phoenixArmorSettings(String name, class_8051 type) {
        return itemSettings(name)
                .method_7895(type.method_56690(NETHERITE_DURABILITY_MULTIPLIER) + AMETHYST_DURABILITY_BONUS)
                .method_7894(class_1814.field_8904);
    }

    /**
     * The weapon entries follow the same pattern: a custom item class built from keyed settings
     * and registered under the same path. This one adds nothing to the settings from itemSettings.
     */
    public static final class_1792 ANCIENT_TRIDENT = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "ancient_trident"), new TridentLikeWeaponItem(itemSettings("ancient_trident")));
    public static final class_1792 DANZLEIF_AND_TYRFING = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "danzleif_and_tyrfing"), new DanzleifTyrfingItem(itemSettings("danzleif_and_tyrfing")));
    public static final class_1792 MJOLNIR = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "mjolnir"), new MjolnirItem(itemSettings("mjolnir")));
    /**
     * Only method_7889(1) is added here. TridentLikeWeaponItem, DanzleifTyrfingItem and
     * MjolnirItem get plain settings, so any limit they have comes from their own classes.
     */
    public static final class_1792 PHOENIX_BOW = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "phoenix_bow"), new PhoenixBowItem(itemSettings("phoenix_bow").method_7889(1)));
    /**
     * The only weapon in this group that sets a rarity, field_8904, which is the value most ingots
     * below also use.
     */
    public static final class_1792 NECROTIC_SCYTHE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "necrotic_scythe"), new NecroticScytheItem(itemSettings("necrotic_scythe").method_7889(1).method_7894(class_1814.field_8904)));
    public static final class_1792 HEAVENLY_GUST_CROSSBOW = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "heavenly_gust_crossbow"), new HeavenlyGustCrossbowItem(itemSettings("heavenly_gust_crossbow")));

    /**
     * An anonymous class_1792 subclass with no class of its own, so its behavior is the overridden
     * method below plus the rarity in its settings.
     */
    public static final class_1792 LEGENDARY_RECIPE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "legendary_recipe"), new class_1792(itemSettings("legendary_recipe").method_7894(class_1814.field_8904)) {
        @Override
        public boolean method_7886(class_1799 stack) {
            // Returns true for every stack, without looking at the stack's contents. The ingot,
            // core and enchanted amethyst entries below repeat this override.
            return true;
        }
    });

    /**
     * A plain class_1792 with no overrides. It keeps the same settings chain as the ingots below
     * (field_8904 and method_24359) but neither the method_7886 override nor a tooltip.
     */
    public static final class_1792 PHOENIX_FEATHER = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "phoenix_feather"), new class_1792(itemSettings("phoenix_feather").method_7894(class_1814.field_8904).method_24359()));

    /**
     * Combines the method_7886 override that always returns true with a single extra tooltip line.
     * ICE_INGOT, ASTRAL_INGOT, HEART_OF_FROST, ASTRAL and ASTRAL_CORE copy this shape and differ
     * only in path, rarity and text style.
     */
    public static final class_1792 FIRE_PHOENIX_INGOT = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "fire_phoenix_ingot"), new class_1792(itemSettings("fire_phoenix_ingot").method_7894(class_1814.field_8904).method_24359()) {
        @Override
        public boolean method_7886(class_1799 stack) {
            return true;
        }

        // Adds exactly one line to the consumer and ignores the stack, the context, the display
        // component and the type, so the text is the same in every situation.
        @Override
        public void method_67187(
                class_1799 stack,
                class_1792.class_9635 context,
                class_10712 displayComponent,
                Consumer<class_2561> tooltip,
                class_1836 type
        ) {
            // The translation key is "tooltip.heritage." followed by the registry path, so the
            // language files need an entry with that key. The class_124 constant sets the line's
            // formatting, and each ingot chooses its own.
            tooltip.accept(class_2561.method_43471("tooltip.heritage.fire_phoenix_ingot")
                    .method_27692(class_124.field_1065));
        }
    });

    /**
     * Uses the same class_124.field_1075 styling as HEART_OF_FROST, so the two tooltips share a
     * format.
     */
    public static final class_1792 ICE_INGOT = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "ice_ingot"), new class_1792(itemSettings("ice_ingot").method_7894(class_1814.field_8904).method_24359()) {
        @Override
        public boolean method_7886(class_1799 stack) {
            return true;
        }

        @Override
        public void method_67187(
                class_1799 stack,
                class_1792.class_9635 context,
                class_10712 displayComponent,
                Consumer<class_2561> tooltip,
                class_1836 type
        ) {
            tooltip.accept(class_2561.method_43471("tooltip.heritage.ice_ingot")
                    .method_27692(class_124.field_1075));
        }
    });

    /**
     * Styled with class_124.field_1076, which ASTRAL also uses.
     */
    public static final class_1792 ASTRAL_INGOT = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "astral_ingot"), new class_1792(itemSettings("astral_ingot").method_7894(class_1814.field_8904).method_24359()) {
        @Override
        public boolean method_7886(class_1799 stack) {
            return true;
        }

        @Override
        public void method_67187(
                class_1799 stack,
                class_1792.class_9635 context,
                class_10712 displayComponent,
                Consumer<class_2561> tooltip,
                class_1836 type
        ) {
            tooltip.accept(class_2561.method_43471("tooltip.heritage.astral_ingot")
                    .method_27692(class_124.field_1076));
        }
    });

    /**
     * Same settings and tooltip shape as ICE_INGOT, with its own translation key.
     */
    public static final class_1792 HEART_OF_FROST = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "heart_of_frost"), new class_1792(itemSettings("heart_of_frost").method_7894(class_1814.field_8904).method_24359()) {
        @Override
        public boolean method_7886(class_1799 stack) {
            return true;
        }

        @Override
        public void method_67187(
                class_1799 stack,
                class_1792.class_9635 context,
                class_10712 displayComponent,
                Consumer<class_2561> tooltip,
                class_1836 type
        ) {
            tooltip.accept(class_2561.method_43471("tooltip.heritage.heart_of_frost")
                    .method_27692(class_124.field_1075));
        }
    });

    /**
     * Unlike the ingot entries around it, this one takes rarity field_8903 instead of field_8904,
     * and its other settings match theirs.
     */
    public static final class_1792 ASTRAL = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "astral"), new class_1792(itemSettings("astral").method_7894(class_1814.field_8903).method_24359()) {
        @Override
        public boolean method_7886(class_1799 stack) {
            return true;
        }

        @Override
        public void method_67187(
                class_1799 stack,
                class_1792.class_9635 context,
                class_10712 displayComponent,
                Consumer<class_2561> tooltip,
                class_1836 type
        ) {
            tooltip.accept(class_2561.method_43471("tooltip.heritage.astral")
                    .method_27692(class_124.field_1076));
        }
    });

    /**
     * The only entry here styled with class_124.field_1064.
     */
    public static final class_1792 ASTRAL_CORE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "astral_core"), new class_1792(itemSettings("astral_core").method_7894(class_1814.field_8904).method_24359()) {
        @Override
        public boolean method_7886(class_1799 stack) {
            return true;
        }

        @Override
        public void method_67187(
                class_1799 stack,
                class_1792.class_9635 context,
                class_10712 displayComponent,
                Consumer<class_2561> tooltip,
                class_1836 type
        ) {
            tooltip.accept(class_2561.method_43471("tooltip.heritage.astral_core")
                    .method_27692(class_124.field_1064));
        }
    });

    /**
     * The field is named CONE_SLASH_UPGRADE, but the code registers and keys it under the path
     * "aghanim_scepter", so lookups by identifier and translation keys use that path. The item
     * gets method_7889(1), rarity field_8907 and a sound from ModSounds. Reading that field
     * initializes ModSounds first if it has not been initialized yet.
     */
    public static final class_1792 CONE_SLASH_UPGRADE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "aghanim_scepter"), new ConeSlashUpgradeItem(
            itemSettings("aghanim_scepter").method_7889(1).method_7894(class_1814.field_8907),
            ModSounds.CONE_SLASH_UPGRADE_USE
    ));
    /**
     * Built the same way as the entry above, with its own ModSounds entry and rarity field_8903.
     */
    public static final class_1792 AGHANIM_SHARD = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "aghanim_shard"), new AghanimShardItem(
            itemSettings("aghanim_shard").method_7889(1).method_7894(class_1814.field_8903),
            ModSounds.AGHANIM_SHARD_USE
    ));

    /**
     * 20 * 60 * 8 evaluates to 9600, and both effects receive it, so they last equally long. Both
     * pass 0 as the third argument. ModEffects.ELITE_HUNTER_BONUS is read here, which initializes
     * ModEffects if needed. method_7894 is applied after potionSettings, so it goes on top of the
     * method_7889(1) and component calls.
     */
    public static final class_1792 ELITE_HUNTER_POTION = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("heritage", "elite_hunter_potion"),
            new EliteHunterPotionItem(potionSettings("elite_hunter_potion", 0xFF2020, List.of(
                    new class_1293(class_1294.field_5925, 20 * 60 * 8, 0, false, true, true),
                    new class_1293(ModEffects.ELITE_HUNTER_BONUS, 20 * 60 * 8, 0, false, true, true)
            )).method_7894(class_1814.field_8903))
    );

    /**
     * 20 * 60 * 15 is 18000 for all three effects. The vanilla effect class_1294.field_5926 gets 2
     * as its third argument, and the two ModEffects entries get 0.
     */
    public static final class_1792 FISHER_POTION = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("heritage", "fisher_potion"),
            new FisherPotionItem(potionSettings("fisher_potion", 0x22B14C, List.of(
                    new class_1293(class_1294.field_5926, 20 * 60 * 15, 2, false, true, true),
                    new class_1293(ModEffects.FISHER_EXPERIENCE_BONUS, 20 * 60 * 15, 0, false, true, true),
                    new class_1293(ModEffects.FISHER_LURE_BONUS, 20 * 60 * 15, 0, false, true, true)
            )).method_7894(class_1814.field_8903))
    );

    /**
     * 20 * 60 is 1200 for both effects. class_1294.field_5910 gets 1 as its third argument and
     * ModEffects.DAMAGE_WEAPON_BONUS gets 0.
     */
    public static final class_1792 DAMAGE_POTION = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("heritage", "damage_potion"),
            new DamagePotionItem(potionSettings("damage_potion", 0x7A0000, List.of(
                    new class_1293(class_1294.field_5910, 20 * 60, 1, false, true, true),
                    new class_1293(ModEffects.DAMAGE_WEAPON_BONUS, 20 * 60, 0, false, true, true)
            )).method_7894(class_1814.field_8903))
    );

    /**
     * The three consumables from here on use method_7889(16) instead of the 1 that potionSettings
     * sets. GLASS_DOUBLE alone takes rarity field_8903.
     */
    public static final class_1792 GLASS_DOUBLE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "glass_double"), new GlassDoubleItem(itemSettings("glass_double").method_7889(16).method_7894(class_1814.field_8903)));
    /**
     * RETURN_SCROLL and FLIGHT_FEATHER share method_7889(16) and rarity field_8907.
     */
    public static final class_1792 RETURN_SCROLL = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "return_scroll"), new ReturnScrollItem(itemSettings("return_scroll").method_7889(16).method_7894(class_1814.field_8907)));
    public static final class_1792 FLIGHT_FEATHER = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "flight_feather"), new FlightFeatherItem(itemSettings("flight_feather").method_7889(16).method_7894(class_1814.field_8907)));

    /**
     * Both spears take plain keyed settings, so anything else about them is set by their own item
     * classes.
     */
    public static final class_1792 GRIFFIN_SPEAR = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "griffin_spear"), new GriffinSpearItem(itemSettings("griffin_spear")));
    public static final class_1792 SPIRIT_SPEAR = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "spirit_spear"), new SpiritSpearItem(itemSettings("spirit_spear")));

    /**
     * The DescribedItem constructor used here takes a class_124 style, a boolean and two
     * translation keys: one named after the item and one with an ".obtain" suffix.
     */
    public static final class_1792 SAPPHIRE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "sapphire"), new DescribedItem(
            itemSettings("sapphire").method_7894(class_1814.field_8903),
            class_124.field_1080,
            false,
            "tooltip.heritage.sapphire",
            "tooltip.heritage.sapphire.obtain"
    ));

    /**
     * The only DescribedItem that passes true for the boolean and uses rarity field_8904, while
     * SAPPHIRE and AQUAMARINE pass false with field_8903.
     */
    public static final class_1792 TOPAZ = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "topaz"), new DescribedItem(
            itemSettings("topaz").method_7894(class_1814.field_8904),
            class_124.field_1080,
            true,
            "tooltip.heritage.topaz",
            "tooltip.heritage.topaz.obtain"
    ));

    /**
     * Same arguments as SAPPHIRE apart from its own keys.
     */
    public static final class_1792 AQUAMARINE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "aquamarine"), new DescribedItem(
            itemSettings("aquamarine").method_7894(class_1814.field_8903),
            class_124.field_1080,
            false,
            "tooltip.heritage.aquamarine",
            "tooltip.heritage.aquamarine.obtain"
    ));

    /**
     * Uses the two-argument DescribedItem constructor, which takes settings and a single
     * translation key, with no style, flag or ".obtain" key.
     */
    public static final class_1792 TRIDENT_TIP = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "trident_tip"), new DescribedItem(
            itemSettings("trident_tip").method_7894(class_1814.field_8903),
            "tooltip.heritage.trident_tip"
    ));

    /**
     * Every armor entry passes the same class_8051 constant to the item constructor and to the
     * settings helper. Using different ones would give a piece its durability from another slot.
     */
    public static final class_1792 PHOENIX_HELMET = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "phoenix_helmet"), new PhoenixArmorItem(ModArmorMaterials.PHOENIX, class_8051.field_41934, phoenixArmorSettings("phoenix_helmet", class_8051.field_41934)));
    public static final class_1792 PHOENIX_CHESTPLATE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "phoenix_chestplate"), new PhoenixArmorItem(ModArmorMaterials.PHOENIX, class_8051.field_41935, phoenixArmorSettings("phoenix_chestplate", class_8051.field_41935)));
    public static final class_1792 PHOENIX_LEGGINGS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "phoenix_leggings"), new PhoenixArmorItem(ModArmorMaterials.PHOENIX, class_8051.field_41936, phoenixArmorSettings("phoenix_leggings", class_8051.field_41936)));
    public static final class_1792 PHOENIX_BOOTS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "phoenix_boots"), new PhoenixArmorItem(ModArmorMaterials.PHOENIX, class_8051.field_41937, phoenixArmorSettings("phoenix_boots", class_8051.field_41937)));
    /**
     * Only a tooltip is overridden and method_7886 is not, so this entry gets no forced true like
     * the ingots. Rarity is field_8903 and method_24359 is not called.
     */
    public static final class_1792 AMETHYST_UPGRADE_SMITHING_TEMPLATE = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("heritage", "amethyst_upgrade_smithing_template"),
            new class_1792(itemSettings("amethyst_upgrade_smithing_template").method_7894(class_1814.field_8903)) {
                @Override
                public void method_67187(
                        class_1799 stack,
                        class_1792.class_9635 context,
                        class_10712 displayComponent,
                        Consumer<class_2561> tooltip,
                        class_1836 type
                ) {
                    tooltip.accept(class_2561.method_43471("tooltip.heritage.amethyst_upgrade_smithing_template")
                            .method_27692(class_124.field_1080));
                }
            }
    );
    /**
     * Overrides the tooltip only and keeps the field_8904 and method_24359 chain.
     */
    public static final class_1792 MAGIC_AMETHYST_INGOT = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("heritage", "magic_amethyst_ingot"),
            new class_1792(itemSettings("magic_amethyst_ingot").method_7894(class_1814.field_8904).method_24359()) {
                @Override
                public void method_67187(
                        class_1799 stack,
                        class_1792.class_9635 context,
                        class_10712 displayComponent,
                        Consumer<class_2561> tooltip,
                        class_1836 type
                ) {
                    tooltip.accept(class_2561.method_43471("tooltip.heritage.magic_amethyst_ingot")
                            .method_27692(class_124.field_1080));
                }
            }
    );

    /**
     * Keeps both overrides, like the ingots, but takes rarity field_8903 and does not call
     * method_24359.
     */
    public static final class_1792 ENCHANTED_AMETHYST = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("heritage", "enchanted_amethyst"),
            new class_1792(itemSettings("enchanted_amethyst").method_7894(class_1814.field_8903)) {
                @Override
                public boolean method_7886(class_1799 stack) {
                    return true;
                }

                @Override
                public void method_67187(
                        class_1799 stack,
                        class_1792.class_9635 context,
                        class_10712 displayComponent,
                        Consumer<class_2561> tooltip,
                        class_1836 type
                ) {
                    tooltip.accept(class_2561.method_43471("tooltip.heritage.enchanted_amethyst")
                            .method_27692(class_124.field_1080));
                }
            }
    );

    /**
     * Frost armor uses amethystArmorSettings, so it shares that helper's durability sum and its
     * method_24359 call. ModArmorMaterials.FROST is read here and so must already be set when this
     * line runs.
     */
    public static final class_1792 FROST_HELMET = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "frost_helmet"), new FrostArmorItem(ModArmorMaterials.FROST, class_8051.field_41934, amethystArmorSettings("frost_helmet", class_8051.field_41934)));
    public static final class_1792 FROST_CHESTPLATE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "frost_chestplate"), new FrostArmorItem(ModArmorMaterials.FROST, class_8051.field_41935, amethystArmorSettings("frost_chestplate", class_8051.field_41935)));
    public static final class_1792 FROST_LEGGINGS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "frost_leggings"), new FrostArmorItem(ModArmorMaterials.FROST, class_8051.field_41936, amethystArmorSettings("frost_leggings", class_8051.field_41936)));
    public static final class_1792 FROST_BOOTS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "frost_boots"), new FrostArmorItem(ModArmorMaterials.FROST, class_8051.field_41937, amethystArmorSettings("frost_boots", class_8051.field_41937)));
    /**
     * Astral armor is built exactly like the frost set, with ModArmorMaterials.ASTRAL and
     * AstralArmorItem.
     */
    public static final class_1792 ASTRAL_HELMET = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "astral_helmet"), new AstralArmorItem(ModArmorMaterials.ASTRAL, class_8051.field_41934, amethystArmorSettings("astral_helmet", class_8051.field_41934)));
    public static final class_1792 ASTRAL_CHESTPLATE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "astral_chestplate"), new AstralArmorItem(ModArmorMaterials.ASTRAL, class_8051.field_41935, amethystArmorSettings("astral_chestplate", class_8051.field_41935)));
    public static final class_1792 ASTRAL_LEGGINGS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "astral_leggings"), new AstralArmorItem(ModArmorMaterials.ASTRAL, class_8051.field_41936, amethystArmorSettings("astral_leggings", class_8051.field_41936)));
    public static final class_1792 ASTRAL_BOOTS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "astral_boots"), new AstralArmorItem(ModArmorMaterials.ASTRAL, class_8051.field_41937, amethystArmorSettings("astral_boots", class_8051.field_41937)));
    /**
     * The amethyst set completes the three material sets that share amethystArmorSettings.
     */
    public static final class_1792 AMETHYST_HELMET = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "amethyst_helmet"), new AmethystArmorItem(ModArmorMaterials.AMETHYST, class_8051.field_41934, amethystArmorSettings("amethyst_helmet", class_8051.field_41934)));
    public static final class_1792 AMETHYST_CHESTPLATE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "amethyst_chestplate"), new AmethystArmorItem(ModArmorMaterials.AMETHYST, class_8051.field_41935, amethystArmorSettings("amethyst_chestplate", class_8051.field_41935)));
    public static final class_1792 AMETHYST_LEGGINGS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "amethyst_leggings"), new AmethystArmorItem(ModArmorMaterials.AMETHYST, class_8051.field_41936, amethystArmorSettings("amethyst_leggings", class_8051.field_41936)));
    public static final class_1792 AMETHYST_BOOTS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "amethyst_boots"), new AmethystArmorItem(ModArmorMaterials.AMETHYST, class_8051.field_41937, amethystArmorSettings("amethyst_boots", class_8051.field_41937)));
    /**
     * A staff with method_7889(1) and rarity field_8903, and no other settings.
     */
    public static final class_1792 CRYSTAL_STAFF = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "crystal_staff"), new CrystalStaffItem(itemSettings("crystal_staff").method_7889(1).method_7894(class_1814.field_8903)));

    /**
     * The only entry that passes 64 to method_7889.
     */
    public static final class_1792 CULT_CRYSTAL = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_crystal"), new CultCrystalItem(itemSettings("cult_crystal").method_7889(64).method_7894(class_1814.field_8904)));

    /**
     * Cult variants: each uses its normal variant's item class and settings under a cult_ path.
     * CultEquipmentHelper pairs them with the normal items.
     */
    public static final class_1792 CULT_ANCIENT_TRIDENT = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_ancient_trident"), new TridentLikeWeaponItem(itemSettings("cult_ancient_trident")));
    /**
     * Each cult entry uses exactly the item class and settings calls of the entry it mirrors, so a
     * change to a normal item's settings also has to be made here.
     */
    public static final class_1792 CULT_MJOLNIR = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_mjolnir"), new MjolnirItem(itemSettings("cult_mjolnir")));
    public static final class_1792 CULT_PHOENIX_BOW = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_phoenix_bow"), new PhoenixBowItem(itemSettings("cult_phoenix_bow").method_7889(1)));
    public static final class_1792 CULT_NECROTIC_SCYTHE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_necrotic_scythe"), new NecroticScytheItem(itemSettings("cult_necrotic_scythe").method_7889(1).method_7894(class_1814.field_8904)));
    public static final class_1792 CULT_HEAVENLY_GUST_CROSSBOW = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_heavenly_gust_crossbow"), new HeavenlyGustCrossbowItem(itemSettings("cult_heavenly_gust_crossbow")));
    public static final class_1792 CULT_SPIRIT_SPEAR = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_spirit_spear"), new SpiritSpearItem(itemSettings("cult_spirit_spear")));
    /**
     * Cult phoenix pieces, like the normal ones, go through phoenixArmorSettings and so also skip
     * method_24359.
     */
    public static final class_1792 CULT_PHOENIX_HELMET = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_phoenix_helmet"), new PhoenixArmorItem(ModArmorMaterials.PHOENIX, class_8051.field_41934, phoenixArmorSettings("cult_phoenix_helmet", class_8051.field_41934)));
    public static final class_1792 CULT_PHOENIX_CHESTPLATE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_phoenix_chestplate"), new PhoenixArmorItem(ModArmorMaterials.PHOENIX, class_8051.field_41935, phoenixArmorSettings("cult_phoenix_chestplate", class_8051.field_41935)));
    public static final class_1792 CULT_PHOENIX_LEGGINGS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_phoenix_leggings"), new PhoenixArmorItem(ModArmorMaterials.PHOENIX, class_8051.field_41936, phoenixArmorSettings("cult_phoenix_leggings", class_8051.field_41936)));
    public static final class_1792 CULT_PHOENIX_BOOTS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_phoenix_boots"), new PhoenixArmorItem(ModArmorMaterials.PHOENIX, class_8051.field_41937, phoenixArmorSettings("cult_phoenix_boots", class_8051.field_41937)));
    /**
     * Cult frost and astral pieces use amethystArmorSettings, as their normal versions do.
     */
    public static final class_1792 CULT_FROST_HELMET = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_frost_helmet"), new FrostArmorItem(ModArmorMaterials.FROST, class_8051.field_41934, amethystArmorSettings("cult_frost_helmet", class_8051.field_41934)));
    public static final class_1792 CULT_FROST_CHESTPLATE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_frost_chestplate"), new FrostArmorItem(ModArmorMaterials.FROST, class_8051.field_41935, amethystArmorSettings("cult_frost_chestplate", class_8051.field_41935)));
    public static final class_1792 CULT_FROST_LEGGINGS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_frost_leggings"), new FrostArmorItem(ModArmorMaterials.FROST, class_8051.field_41936, amethystArmorSettings("cult_frost_leggings", class_8051.field_41936)));
    public static final class_1792 CULT_FROST_BOOTS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_frost_boots"), new FrostArmorItem(ModArmorMaterials.FROST, class_8051.field_41937, amethystArmorSettings("cult_frost_boots", class_8051.field_41937)));
    public static final class_1792 CULT_ASTRAL_HELMET = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_astral_helmet"), new AstralArmorItem(ModArmorMaterials.ASTRAL, class_8051.field_41934, amethystArmorSettings("cult_astral_helmet", class_8051.field_41934)));
    public static final class_1792 CULT_ASTRAL_CHESTPLATE = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_astral_chestplate"), new AstralArmorItem(ModArmorMaterials.ASTRAL, class_8051.field_41935, amethystArmorSettings("cult_astral_chestplate", class_8051.field_41935)));
    public static final class_1792 CULT_ASTRAL_LEGGINGS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_astral_leggings"), new AstralArmorItem(ModArmorMaterials.ASTRAL, class_8051.field_41936, amethystArmorSettings("cult_astral_leggings", class_8051.field_41936)));
    public static final class_1792 CULT_ASTRAL_BOOTS = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("heritage", "cult_astral_boots"), new AstralArmorItem(ModArmorMaterials.ASTRAL, class_8051.field_41937, amethystArmorSettings("cult_astral_boots", class_8051.field_41937)));

    /**
     * These are declared after the armor fields that read them. That works because a private
     * static final int with a constant initializer is a compile-time constant that the compiler
     * inlines into those earlier initializers. If either one became a computed value, the earlier
     * static initializers would read 0 for it.
     */
    private static final int NETHERITE_DURABILITY_MULTIPLIER = 37;
    /**
     * Added to the multiplied value in both armor settings helpers, so raising it lengthens every
     * armor piece by the same fixed amount.
     */
    private static final int AMETHYST_DURABILITY_BONUS = 100;

    /**
     * The body is empty on purpose. Calling this static method makes Java initialize ModItems,
     * which runs every registration above, so when items get registered depends on when this is
     * called.
     */
    public static void register() {
    }
}
