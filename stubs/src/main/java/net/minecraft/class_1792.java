// Stand-in for Minecraft's Item (intermediary class_1792) with Settings and TooltipContext: plain, working, no rendering.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;

public class class_1792 implements class_1935 {
    private class_9323 components;
    private final class_5321<class_1792> key;
    final List<class_10134> consumeEffects;
    final class_1792 remainder;
    final int enchantability;
    final class_1741 armorMaterial;
    final class_8051 armorType;

    public class_1792(class_1793 settings) {
        this.components = settings.components.method_57839();
        this.key = settings.key;
        this.consumeEffects = List.copyOf(settings.consumeEffects);
        this.remainder = settings.remainder;
        this.enchantability = settings.enchantability;
        this.armorMaterial = settings.armorMaterial;
        this.armorType = settings.armorType;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** getComponents */
    public class_9323 method_57347() {
        return components;
    }

    /** Applies a DefaultItemComponentEvents change to this item's default components. */
    public void standinModifyComponents(Consumer<class_9323.class_9324> change) {
        class_9323.class_9324 builder = class_9323.method_57827().method_57838(components);
        change.accept(builder);
        components = builder.method_57839();
    }

    private static boolean defaultComponentsFired;

    /** Fires Fabric's DefaultItemComponentEvents.MODIFY once (after the mods' main entrypoints). */
    public static synchronized void standinFireDefaultComponents() {
        if (!defaultComponentsFired) {
            defaultComponentsFired = true;
            DefaultItemComponentEvents.MODIFY.invoker().modify(class_1792::standinModifyComponents);
        }
    }

    public class_5321<class_1792> standinKey() {
        return key;
    }

    /** getRegistryEntry */
    public class_6880<class_1792> method_40131() {
        return class_7923.field_41178.method_47983(this);
    }

    /** getDefaultStack */
    public class_1799 method_7854() {
        return new class_1799(this);
    }

    /** getTranslationKey */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "item.unregistered" : "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    /** getName */
    public class_2561 method_7848() {
        class_2561 name = components.method_57829(class_9334.field_50239);
        return name != null ? name : class_2561.method_43471(method_7876());
    }

    /** use: food and drinks start being used; everything else passes */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (method_7881(stack, user) > 0 && (food == null || user.method_7332(food.alwaysEdible))) {
            user.method_6019(hand);
            return class_1269.field_5812;
        }
        // In Minecraft, use equips an item with a swappable equippable component, such as armour,
        // into its slot; here every item other than food or drink passes.
        return class_1269.field_5811;
    }

    /** useOnBlock */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** finishUsing: eats or drinks the stack, applies consume effects, returns what is left */
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (!world.method_8608()) {
            for (class_10134 effect : consumeEffects) {
                effect.method_62866(world, stack, user);
            }
        }
        stack.method_57008(1, user);
        if (remainder != null) {
            if (stack.method_7960()) {
                return new class_1799(remainder);
            }
            if (user instanceof class_1657 player && !player.method_7270(new class_1799(remainder))) {
                player.method_7328(new class_1799(remainder), false);
            }
        }
        return stack;
    }

    /** onStoppedUsing */
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        return false;
    }

    /** usageTick */
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
    }

    /** getMaxUseTime */
    public int method_7881(class_1799 stack, class_1309 user) {
        // This stub always uses 32 ticks for food or consume effects, while Minecraft reads the
        // time from the consumable component, so quick foods such as dried kelp take fewer.
        return stack.method_57826(class_9334.field_50075) || !consumeEffects.isEmpty() ? 32 : 0;
    }

    /** getUseAction */
    public class_1839 method_7853(class_1799 stack) {
        // A food that also has consume effects reports the drink action here, while Minecraft
        // takes the action from the consumable component, so a golden apple is still eaten.
        if (stack.method_57826(class_9334.field_50075) && consumeEffects.isEmpty()) {
            return class_1839.field_8950;
        }
        return method_7881(stack, null) > 0 ? class_1839.field_8946 : class_1839.field_8952;
    }

    /** postHit */
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    /** postDamageEntity: tools lose durability on a hit */
    public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Any damageable stack loses one point here, while Minecraft damages only stacks with a
        // weapon component, by that component's amount.
        if (stack.method_7963()) {
            stack.method_7970(1, attacker, class_1304.field_6173);
        }
    }

    /** postMine */
    public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
        // This stub damages any damageable stack even on blocks that break at once and always
        // returns true, while Minecraft needs a tool component, skips zero-hardness blocks and
        // returns false without one.
        if (stack.method_7963() && !world.method_8608()) {
            stack.method_7970(1, miner, class_1304.field_6173);
        }
        return true;
    }

    /** inventoryTick */
    public void method_7888(class_1799 stack, class_3218 world, class_1297 entity, class_1304 slot) {
    }

    /** hasGlint */
    public boolean method_7886(class_1799 stack) {
        Boolean glint = stack.method_58694(class_9334.field_49641);
        return glint != null ? glint : stack.method_7942();
    }

    /** appendTooltip */
    public void method_67187(class_1799 stack, class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.toString();
    }

    /** Item.Settings */
    public static class class_1793 {
        final class_9323.class_9324 components = class_9323.method_57827();
        class_5321<class_1792> key;
        final List<class_10134> consumeEffects = new ArrayList<>();
        class_1792 remainder;
        int enchantability;
        class_1741 armorMaterial;
        class_8051 armorType;

        public class_1793() {
            components.method_57840(class_9334.field_50071, 64);
            components.method_57840(class_9334.field_50073, class_1814.field_8906);
            components.method_57840(class_9334.field_49636, class_9285.field_49326);
            components.method_57840(class_9334.field_49633, class_9304.field_49385);
        }

        /** maxCount */
        public class_1793 method_7889(int maxCount) {
            return method_57349(class_9334.field_50071, maxCount);
        }

        /** maxDamage */
        public class_1793 method_7895(int maxDamage) {
            method_57349(class_9334.field_50072, maxDamage);
            method_57349(class_9334.field_50071, 1);
            return method_57349(class_9334.field_49629, 0);
        }

        /** rarity */
        public class_1793 method_7894(class_1814 rarity) {
            return method_57349(class_9334.field_50073, rarity);
        }

        /** fireproof */
        public class_1793 method_24359() {
            return method_57349(class_9334.standinFireproof, Boolean.TRUE);
        }

        /** food */
        public class_1793 method_19265(class_4174 food) {
            return method_57349(class_9334.field_50075, food);
        }

        /** attributeModifiers */
        public class_1793 method_57348(class_9285 modifiers) {
            return method_57349(class_9334.field_49636, modifiers);
        }

        /** component */
        public <T> class_1793 method_57349(class_9331<T> type, T value) {
            components.method_57840(type, value);
            return this;
        }

        /** enchantable */
        public class_1793 method_61649(int enchantability) {
            this.enchantability = enchantability;
            return this;
        }

        /** registryKey */
        public class_1793 method_63686(class_5321<class_1792> key) {
            this.key = key;
            return this;
        }

        /** recipeRemainder */
        public class_1793 method_7896(class_1792 remainder) {
            this.remainder = remainder;
            return this;
        }

        /** armor: durability, attribute modifiers, enchantability and the wearing slot from the material */
        public class_1793 method_66332(class_1741 material, class_8051 type) {
            // Unlike Minecraft, no equippable or repairable component is set, so the material's
            // equip sound, asset and repair ingredient are not applied.
            this.armorMaterial = material;
            this.armorType = type;
            this.enchantability = material.enchantability;
            method_7895(type.method_56690(material.durability));
            return method_57348(material.standinModifiers(type));
        }

        public class_1793 standinConsumeEffect(class_10134 effect) {
            consumeEffects.add(effect);
            return this;
        }
    }

    /** Item.TooltipContext */
    public interface class_9635 {
        /** DEFAULT */
        class_9635 field_51353 = new class_9635() {
        };
    }
}
