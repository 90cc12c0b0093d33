// Stand-in for Minecraft's ItemStack (intermediary class_1799): item, count and a patch over the item's default components.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    /** Components set on this stack; Optional.empty() marks a default component removed. */
    private final Map<class_9331<?>, Optional<?>> patch = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /** getItem */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** isEmpty */
    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** isOf */
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    /** isIn */
    public boolean method_31573(class_6862<class_1792> tag) {
        return !method_7960() && item.method_40131().method_40220(tag);
    }

    /** getCount */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        this.count = count;
    }

    /** increment */
    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    /** decrement */
    public void method_7934(int amount) {
        method_7933(-amount);
    }

    /** decrementUnlessCreative */
    public void method_57008(int amount, class_1309 entity) {
        if (!(entity instanceof class_1657 player) || !player.method_31549().field_7477) {
            method_7934(amount);
        }
    }

    /** getMaxCount */
    public int method_7914() {
        Integer max = method_58694(class_9334.field_50071);
        return max == null ? 1 : max;
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        // Any empty stack gives null here, including one whose count fell to 0, while Minecraft
        // still reads the components of a zero-count stack.
        if (method_7960()) {
            return null;
        }
        Optional<?> own = patch.get(type);
        if (own != null) {
            return (T) own.orElse(null);
        }
        return item.method_57347().method_57829(type);
    }

    /** getOrDefault */
    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value == null ? fallback : value;
    }

    /** contains */
    public boolean method_57826(class_9331<?> type) {
        return method_58694(type) != null;
    }

    /** set: returns the previous value */
    public <T> T method_57379(class_9331<? super T> type, T value) {
        @SuppressWarnings("unchecked")
        T old = (T) method_58694(type);
        // Minecraft drops a change equal to the item's default from the patch, but this stub
        // always records it, so setting damage to 0 on a fresh tool makes method_31577 treat it as
        // different from an untouched one.
        patch.put(type, Optional.ofNullable(value));
        return old;
    }

    /** copy */
    public class_1799 method_7972() {
        return method_46651(method_7947());
    }

    /** copyWithCount */
    public class_1799 method_46651(int count) {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    /** withItem: the same count and component changes on another item */
    public class_1799 method_60503(class_1935 other) {
        class_1799 copy = new class_1799(other, method_7947());
        copy.patch.putAll(patch);
        return copy;
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && (a.method_7960() && b.method_7960() || a.patch.equals(b.patch));
    }

    /** getMiningSpeedMultiplier */
    public float method_7924(class_2680 state) {
        return class_1802.standinMiningSpeed(method_7909(), state);
    }

    /** useOnBlock */
    public class_1269 method_7981(class_1838 context) {
        return method_7909().method_7884(context);
    }

    /** use */
    public class_1269 method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        return method_7909().method_7836(world, user, hand);
    }

    /** getDamage */
    public int method_7919() {
        Integer damage = method_58694(class_9334.field_49629);
        return damage == null ? 0 : Math.max(0, Math.min(damage, method_7936()));
    }

    /** setDamage */
    public void method_7974(int damage) {
        method_57379(class_9334.field_49629, Math.max(0, damage));
    }

    /** getMaxDamage */
    public int method_7936() {
        Integer max = method_58694(class_9334.field_50072);
        return max == null ? 0 : max;
    }

    /** isDamageable */
    public boolean method_7963() {
        return method_57826(class_9334.field_50072) && method_57826(class_9334.field_49629);
    }

    /** damage: unbreaking may spare each point; the stack breaks at its max damage */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        if (!method_7963() || amount <= 0) {
            return;
        }
        if (entity instanceof class_1657 player && player.method_31549().field_7477) {
            return;
        }
        // This stub spares each point with chance level/(level+1) for every item, so unbreaking
        // III spares 3 in 4; Minecraft spares armour less often and changes durability only in a
        // server world.
        int unbreaking = class_1890.standinLevel(class_1893.field_9119, this);
        if (unbreaking > 0 && entity != null) {
            class_5819 random = entity.method_59922();
            int spared = 0;
            for (int i = 0; i < amount; i++) {
                if (random.method_43048(unbreaking + 1) > 0) {
                    spared++;
                }
            }
            amount -= spared;
        }
        if (amount <= 0) {
            return;
        }
        int damage = method_7919() + amount;
        if (damage >= method_7936()) {
            method_7934(1);
            method_7974(0);
        } else {
            method_7974(damage);
        }
    }

    /** getEnchantments */
    public class_9304 method_58657() {
        return method_58695(class_9334.field_49633, class_9304.field_49385);
    }

    /** hasEnchantments */
    public boolean method_7942() {
        return !method_58657().method_57543() || !method_58695(class_9334.field_49643, class_9304.field_49385).method_57543();
    }

    /** addEnchantment */
    public void method_7978(class_6880<class_1887> enchantment, int level) {
        class_1890.method_57531(this, builder -> builder.method_57550(enchantment, level));
    }

    /** getName */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        return custom != null ? custom : method_7909().method_7848();
    }

    /** applyAttributeModifiers: the modifiers this stack gives in that slot */
    public void method_57354(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        // Only the stack's attribute-modifier component counts here, while Minecraft also adds the
        // modifiers its enchantments give in that slot.
        class_9285 modifiers = method_58695(class_9334.field_49636, class_9285.field_49326);
        for (class_9285.class_9287 entry : modifiers.entries) {
            if (entry.slot.standinMatches(slot)) {
                consumer.accept(entry.attribute, entry.modifier);
            }
        }
    }

    /** getTooltip: name, the item's lines, enchantments, modifiers, durability, then Fabric's callback */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        class_10712 display = method_58695(class_9334.standinTooltipDisplay, class_10712.standinDefault());
        class_1814 rarity = method_58695(class_9334.field_50073, class_1814.field_8906);
        class_124 color = rarity == class_1814.field_8907 ? class_124.field_1054
                : rarity == class_1814.field_8903 ? class_124.field_1075
                : rarity == class_1814.field_8904 ? class_124.field_1076 : class_124.field_1068;
        lines.add(method_7964().method_27661().method_27692(color));
        method_7909().method_67187(this, context, display, lines::add, type);
        for (class_9331<class_9304> enchantType : List.of(class_9334.field_49633, class_9334.field_49643)) {
            class_9304 enchantments = method_58695(enchantType, class_9304.field_49385);
            if (display.standinShows(enchantType)) {
                for (class_6880<class_1887> enchantment : enchantments.method_57534()) {
                    lines.add(class_1887.method_8179(enchantment, enchantments.method_57536(enchantment)));
                }
            }
        }
        if (display.standinShows(class_9334.field_49636)) {
            class_9285 modifiers = method_58695(class_9334.field_49636, class_9285.field_49326);
            for (class_9274 group : class_9274.values()) {
                boolean header = false;
                for (class_9285.class_9287 entry : modifiers.entries) {
                    if (entry.slot != group || entry.display.hidden) {
                        continue;
                    }
                    if (!header) {
                        lines.add(class_2561.method_43473());
                        lines.add(class_2561.method_43471("item.modifiers." + group.id).method_27692(class_124.field_1080));
                        header = true;
                    }
                    lines.add(entry.line());
                }
            }
        }
        // This stub shows durability even on an undamaged stack, while Minecraft's advanced
        // tooltip shows it only when damaged and also adds the item id and component count.
        if (type.method_8035() && method_7963()) {
            lines.add(class_2561.method_43469("item.durability", method_7936() - method_7919(), method_7936()));
        }
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, type, lines);
        return lines;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
