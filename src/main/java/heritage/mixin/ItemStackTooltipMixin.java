/*
 * Adds extra lines to the list returned by method_7950, after the standard lines are already
 * built. There are three optional blocks: armor-set attribute lines, description lines for
 * recognised enchantments on one specific item (field_8598), and a limit line from
 * HeritageEnchantmentLimits. The RETURN handler builds all three first and stops if none has
 * content. Otherwise it edits the returned list in place. Armor lines are placed after a header
 * found by text matching, or at the end if no header is found. The book block and then the limit
 * block are appended after that, each behind a separator line. All numbers go through one shared
 * formatter that trims trailing zeros.
 */
package heritage.mixin;

import heritage.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2561;
import net.minecraft.class_6880;
import net.minecraft.class_9304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Клиентские подсказки для предметов Heritage.
 *
 * <p>
 * Этот миксин отвечает за всплывающие подсказки для наших предметов:
 * <ul>
 * <li>кастомные Heritage-атрибуты для наборов брони;</li>
 * <li>описания зачарований на Зачарованных книгах, которые относятся к Heritage;</li>
 * <li>информацию о лимите зачарований на предмете.</li>
 * </ul>
 *
 * <p>
 * Heritage-атрибуты вставляются сразу после заголовка блока «Когда надето».
 */
@Mixin(class_1799.class)
public class ItemStackTooltipMixin {

    /**
     * Добавляет кастомные подсказки в список строк, который игра отображает в tooltip предмета.
     *
     * <p>
     * Инъекция срабатывает при возврате из {@code method_7950}, когда стандартный список строк
     * уже собран.
     *
     * @param context контекст, в котором строится tooltip;
     * @param player игрок или {@code null}; здесь не используется;
     * @param type режим tooltip; здесь не используется;
     * @param cir результат метода; при необходимости заменяется новым списком через
     *            {@code cir.setReturnValue(...)}.
     */
    @Inject(method = "method_7950", at = @At("RETURN"), cancellable = true)
    private void heritage$showCustomArmorAttributes(net.minecraft.class_1792.class_9635 context, @org.jetbrains.annotations.Nullable net.minecraft.class_1657 player,
            net.minecraft.class_1836 type, CallbackInfoReturnable<List<class_2561>> cir) {
        // The cast through Object is the usual Mixin way to reach the target instance, because the
        // mixin class is not declared as a subtype of class_1799.
        class_1799 self = (class_1799) (Object) this;
        // Собираем дополнительные строки, которые должны появиться поверх уже готового tooltip.
        List<class_2561> customLines = getCustomArmorAttributeLines(self);
        List<class_2561> enchantmentBookLines = getCustomEnchantedBookLines(self);
        // A null result means the stack has no limit line to show; it is tested as null rather
        // than as empty below.
        class_2561 enchantmentLimitLine = heritage.enchant.HeritageEnchantmentLimits.getTooltip(self);
        // If all three sources are empty, the list is left exactly as built, so no stray separator
        // lines appear.
        if (customLines.isEmpty() && enchantmentBookLines.isEmpty() && enchantmentLimitLine == null)
            return;

        // The lines go into the returned list itself: cir.setReturnValue would end the RETURN
        // handlers here, and the ones after it (the tooltip compaction) would never run.
        List<class_2561> tooltip = cir.getReturnValue();
        if (!customLines.isEmpty()) {
            // findWhenWornHeader returns the index just after the header, or -1 when no line
            // matched.
            int insertIndex = findWhenWornHeader(tooltip);
            if (insertIndex >= 0) {
                // Заголовок найден — вставляем наши строки сразу после него.
                tooltip.addAll(insertIndex, customLines);
            } else {
                // Если заголовок не найден, дописываем строки в конец,
                // чтобы не потерять данные о бонусах.
                tooltip.addAll(customLines);
            }
        }
        // Armor lines are inserted first, so the book block and then the limit block always land
        // after them, at the very end of the list.
        if (!enchantmentBookLines.isEmpty()) {
            tooltip.add(net.minecraft.class_2561.method_43473());
            tooltip.addAll(enchantmentBookLines);
        }
        if (enchantmentLimitLine != null) {
            tooltip.add(net.minecraft.class_2561.method_43473());
            tooltip.add(enchantmentLimitLine);
        }
    }

    /**
     * Returns an empty list unless the stack is the field_8598 item. A separator goes between two
     * entries only when an earlier entry already produced lines. Example: a 1-line-description
     * enchantment followed by a 2-line one gives [name, .1, separator, name, .1, .2]; adding the
     * title at index 0 makes 7 lines.
     */
    private static List<class_2561> getCustomEnchantedBookLines(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        if (!stack.method_31574(net.minecraft.class_1802.field_8598))
            return lines;

        class_9304 enchantments = class_1890.method_57532(stack);
        for (class_6880<class_1887> enchantment : enchantments.method_57534()) {
            // The level passed on is the stored level for this entry; levels of zero or below are
            // dropped by appendEnchantedBookDescription.
            int level = enchantments.method_57536(enchantment);
            int before = lines.size();
            appendEnchantedBookDescription(lines, enchantment, level);
            // Checking before > 0 keeps a separator from appearing above the first entry that has
            // lines, and checking the size change means skipped entries add nothing.
            if (lines.size() > before && before > 0)
                lines.add(before, net.minecraft.class_2561.method_43473());
        }

        // The title goes in only when at least one entry was recognised, so a book with only
        // unrecognised enchantments adds no block at all.
        if (!lines.isEmpty()) {
            lines.add(0, net.minecraft.class_2561.method_43471("tooltip.heritage.enchantment_book.title").method_27692(class_124.field_1063));
        }
        return lines;
    }

    /**
     * Adds nothing for a null holder, for level 0 or below, or for an enchantment with no id.
     * Otherwise it adds a name line built from "enchantment.heritage." plus the id, then one line
     * per description key, each given the level's value string as its argument.
     */
    private static void appendEnchantedBookDescription(List<class_2561> lines, class_6880<class_1887> enchantment, int level) {
        if (enchantment == null || level <= 0)
            return;

        String id = getHeritageEnchantmentId(enchantment);
        if (id == null)
            return;

        lines.add(net.minecraft.class_2561.method_43469("tooltip.heritage.enchantment_book.entry",
                net.minecraft.class_2561.method_43471("enchantment.heritage." + id)).method_27692(class_124.field_1065));
        for (String key : getEnchantmentDescriptionKeys(id)) {
            // Ids with no value table get an empty string as the argument, so their description
            // key is shown with an empty placeholder.
            lines.add(net.minecraft.class_2561.method_43469(key, getEnchantmentDescriptionValue(id, level)).method_27692(class_124.field_1080));
        }
    }

    /**
     * Checks the holder against each ModEnchants key in turn, and the first match gives the id
     * used in translation keys. Any holder that matches none of the listed keys returns null and
     * is skipped by the caller.
     */
    private static String getHeritageEnchantmentId(class_6880<class_1887> enchantment) {
        if (enchantment.method_40225(heritage.ModEnchants.ATTACK_SPEED_KEY))
            return "attack_speed";
        if (enchantment.method_40225(heritage.ModEnchants.EFFECT_RESISTANCE_KEY))
            return "effect_resistance";
        if (enchantment.method_40225(heritage.ModEnchants.ACCURACY_KEY))
            return "accuracy";
        if (enchantment.method_40225(heritage.ModEnchants.MOB_EXPERIENCE_KEY))
            return "mob_experience";
        if (enchantment.method_40225(heritage.ModEnchants.ORE_EXPERIENCE_KEY))
            return "ore_experience";
        if (enchantment.method_40225(heritage.ModEnchants.MAGICAL_SPECTRUM_KEY))
            return "magical_spectrum";
        if (enchantment.method_40225(heritage.ModEnchants.DESOLATOR_KEY))
            return "desolator";
        if (enchantment.method_40225(heritage.ModEnchants.STUNNING_SHOT_KEY))
            return "stunning_shot";
        if (enchantment.method_40225(heritage.ModEnchants.STUN_KEY))
            return "stun";
        if (enchantment.method_40225(heritage.ModEnchants.VAMPIRISM_KEY))
            return "vampirism";
        if (enchantment.method_40225(heritage.ModEnchants.ECHO_STRIKE_KEY))
            return "echo_strike";
        if (enchantment.method_40225(heritage.ModEnchants.HASTE_KEY))
            return "haste";
        if (enchantment.method_40225(heritage.ModEnchants.EXQUISITE_WOOD_KEY))
            return "exquisite_wood";
        if (enchantment.method_40225(heritage.ModEnchants.FREEZE_KEY))
            return "freeze";
        if (enchantment.method_40225(heritage.ModEnchants.WEAKENING_KEY))
            return "weakening";
        if (enchantment.method_40225(heritage.ModEnchants.AGILITY_KEY))
            return "agility";
        if (enchantment.method_40225(heritage.ModEnchants.REGENERATION_KEY))
            return "regeneration";
        if (enchantment.method_40225(heritage.ModEnchants.NETHER_MINER_KEY))
            return "nether_miner";
        if (enchantment.method_40225(heritage.ModEnchants.SEA_GLIDE_KEY))
            return "sea_glide";
        if (enchantment.method_40225(heritage.ModEnchants.STORMCALLER_KEY))
            return "stormcaller";
        if (enchantment.method_40225(heritage.ModEnchants.MAGIC_PROTECTION_KEY))
            return "magic_protection";
        if (enchantment.method_40225(heritage.ModEnchants.VOID_CURSE_KEY))
            return "void_curse";
        if (enchantment.method_40225(heritage.ModEnchants.CRACK_KEY))
            return "crack";
        if (enchantment.method_40225(heritage.ModEnchants.DULLNESS_KEY))
            return "dullness";
        if (enchantment.method_40225(heritage.ModEnchants.ETHEREAL_CURSE_KEY))
            return "ethereal_curse";
        if (enchantment.method_40225(heritage.ModEnchants.MISFORTUNE_KEY))
            return "misfortune";
        return null;
    }

    /**
     * The three listed ids get two description keys (".1" and ".2"); every other id gets only
     * ".1".
     */
    private static String[] getEnchantmentDescriptionKeys(String id) {
        return switch (id) {
            case "magical_spectrum", "echo_strike", "weakening" -> new String[]{
                "tooltip.heritage.enchantment_book." + id + ".1",
                "tooltip.heritage.enchantment_book." + id + ".2"
            };
            default -> new String[]{"tooltip.heritage.enchantment_book." + id + ".1"};
        };
    }

    /**
     * Picks a per-level table by id. For example, effect_resistance at level 2 gives "8%", and
     * regeneration at level 3 gives "0.3" with no percent sign. Ids with no case here, such as
     * stun, haste or desolator's neighbours stunning_shot and echo_strike, return an empty string.
     */
    private static String getEnchantmentDescriptionValue(String id, int level) {
        return switch (id) {
            case "attack_speed" -> percentByLevel(level, 8, 12);
            case "effect_resistance" -> percentByLevel(level, 4, 8, 12);
            case "magic_protection" -> percentByLevel(level, 4, 8, 12, 16);
            case "accuracy" -> percentByLevel(level, 4, 8);
            case "mob_experience" -> percentByLevel(level, 10, 20, 30);
            case "ore_experience" -> percentByLevel(level, 15, 30, 45);
            case "desolator" -> percentByLevel(level, 4, 8, 12);
            case "vampirism" -> percentByLevel(level, 10, 15, 20);
            case "freeze" -> percentByLevel(level, 7, 14);
            case "weakening" -> percentByLevel(level, 12.5, 25);
            case "agility" -> percentByLevel(level, 4, 8, 12);
            case "regeneration" -> decimalByLevel(level, 0.1, 0.2, 0.3);
            default -> "";
        };
    }

    /**
     * The level is clamped into the table, so a level above its length uses the last value and a
     * level of 0 or below uses the first. Example with (8, 12): level 5 gives min(5,2)=2, minus 1
     * is index 1, so "12%"; level 0 gives max(0,-1)=0, so "8%". The empty-table guard avoids
     * indexing an empty array.
     */
    private static String percentByLevel(int level, double... values) {
        if (values.length == 0)
            return "0%";
        int index = Math.max(0, Math.min(level, values.length) - 1);
        return format(values[index]) + "%";
    }

    /**
     * Uses the same clamping as percentByLevel but returns the bare formatted number.
     */
    private static String decimalByLevel(int level, double... values) {
        if (values.length == 0)
            return "0";
        int index = Math.max(0, Math.min(level, values.length) - 1);
        return format(values[index]);
    }

    /**
     * Создаёт дополнительные строки tooltip для брони.
     *
     * @param stack предмет, для которого строится tooltip;
     * @return готовые строки для добавления в блок “Когда надето” или пустой список.
     */
    private static List<class_2561> getCustomArmorAttributeLines(class_1799 stack) {
        // Two pairs of items are checked before the set tests: the first pair gets a single 0.5
        // armor_toughness line and the second pair a 1.0 one. Each returns at once, so these items
        // never reach the set branches.
        List<class_2561> lines = new ArrayList<>();
        if (stack.method_31574(net.minecraft.class_1802.field_8743) || stack.method_31574(net.minecraft.class_1802.field_8660)) {
            lines.add(attributeLine(0.5, net.minecraft.class_2561.method_43471("attribute.name.heritage.armor_toughness")));
            return lines;
        }
        if (stack.method_31574(net.minecraft.class_1802.field_8523) || stack.method_31574(net.minecraft.class_1802.field_8396)) {
            lines.add(attributeLine(1.0, net.minecraft.class_2561.method_43471("attribute.name.heritage.armor_toughness")));
            return lines;
        }

        // The else-if chain means at most one set contributes lines. A stack that belongs to no
        // listed set returns an empty list, which the caller treats as "no armor lines".
        if (isDiamondArmor(stack)) {
            lines.add(attributeLine(1.0, net.minecraft.class_2561.method_43471("attribute.name.heritage.max_health")));
            lines.add(attributeLine(0.05, net.minecraft.class_2561.method_43471("attribute.name.heritage.passive_regeneration")));
        } else if (isNetheriteArmor(stack)) {
            lines.add(attributeLine(2.0, net.minecraft.class_2561.method_43471("attribute.name.heritage.max_health")));
            lines.add(attributeLine(0.1, net.minecraft.class_2561.method_43471("attribute.name.heritage.passive_regeneration")));
        } else if (isAmethystArmor(stack)) {
            lines.add(attributeLine(2.5, net.minecraft.class_2561.method_43471("attribute.name.heritage.max_health")));
            lines.add(attributeLine(0.125, net.minecraft.class_2561.method_43471("attribute.name.heritage.passive_regeneration")));
        } else if (isFrostArmor(stack)) {
            lines.add(attributeLine(2.0, net.minecraft.class_2561.method_43471("attribute.name.heritage.max_health")));
            lines.add(attributeLine(0.1, net.minecraft.class_2561.method_43471("attribute.name.heritage.passive_regeneration")));
        } else if (isPhoenixArmor(stack)) {
            lines.add(attributeLine(3.5, net.minecraft.class_2561.method_43471("attribute.name.heritage.max_health")));
            lines.add(attributeLine(0.375, net.minecraft.class_2561.method_43471("attribute.name.heritage.passive_regeneration")));
        } else if (isAstralArmor(stack)) {
            lines.add(attributeLine(2.0, net.minecraft.class_2561.method_43471("attribute.name.heritage.max_health")));
            lines.add(attributeLine(0.125, net.minecraft.class_2561.method_43471("attribute.name.heritage.passive_regeneration")));
        }
        return lines;
    }

    /**
     * Строит одну строку tooltip для атрибута.
     *
     * <p>
     * Формат: число со знаком «+», пробел, локализованное имя атрибута.
     *
     * @param value значение параметра, например {@code 0.5} или {@code 2.0};
     * @param attributeName локализованное имя параметра, которое подставится после числа;
     * @return готовая строка для tooltip.
     */
    private static class_2561 attributeLine(double value, class_2561 attributeName) {
        // The number and the name are joined into one component, and the formatting applies to the
        // whole line. Example: 0.05 with a max-health name gives "+0.05 " followed by the
        // translated name.
        return net.minecraft.class_2561.method_43470("+" + format(value) + " ")
                .method_10852(attributeName)
                .method_27692(class_124.field_1078);
    }

    /**
     * Formats with three decimals in Locale.ROOT so the separator is always '.', then trims
     * trailing zeros and a dangling point. Examples: 2.0 becomes "2.000", then "2.", then "2";
     * 12.5 becomes "12.5"; 0.125 stays "0.125". Values with more than three decimals are rounded
     * by the %.3f step.
     */
    private static String format(double value) {
        String result = String.format(java.util.Locale.ROOT, "%.3f", value);
        while (result.contains(".") && result.endsWith("0")) {
            result = result.substring(0, result.length() - 1);
        }
        if (result.endsWith("."))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Находит в tooltip уже локализованный заголовок блока "When worn".
     *
     * <p>
     * Возвращаем индекс не самой строки заголовка, а позицию сразу после неё, чтобы наши строки
     * встали в тот же блок, что и стандартные параметры брони.
     *
     * @param tooltip текущий список строк tooltip;
     * @return индекс первой строки ПОСЛЕ заголовка блока, если заголовок найден, иначе {@code -1}.
     */
    private static int findWhenWornHeader(List<class_2561> tooltip) {
        for (int i = 0; i < tooltip.size(); i++) {
            // Lines are compared by their displayed text, trimmed and lowercased in Locale.ROOT,
            // so matching does not depend on spacing or on the user's locale case rules.
            String line = tooltip.get(i).getString().trim().toLowerCase(java.util.Locale.ROOT);
            // Accepts several matches: the exact Russian or English headers, text starting with
            // "item.modifiers.", any colon-ended line containing "когда", or a colon-ended line
            // containing "when" plus "worn", "equipped" or "on ". The first matching line wins.
            if (line.equals("когда надето:") || line.equals("when worn:")
                    || line.equals("when equipped:") || line.startsWith("item.modifiers.")
                    || (line.endsWith(":") && line.contains("когда"))
                    || (line.endsWith(":") && line.contains("when")
                    && (line.contains("worn") || line.contains("equipped") || line.contains("on ")))) {
                // Inserting at i + 1 puts the added lines at the top of that block, ahead of the
                // lines already under the header.
                return i + 1;
            }
        }
        return -1;
    }

    @Unique
    private static boolean isDiamondArmor(class_1799 stack) {
        return stack.method_31574(net.minecraft.class_1802.field_8805)
                || stack.method_31574(net.minecraft.class_1802.field_8058)
                || stack.method_31574(net.minecraft.class_1802.field_8348)
                || stack.method_31574(net.minecraft.class_1802.field_8285);
    }

    @Unique
    private static boolean isNetheriteArmor(class_1799 stack) {
        return stack.method_31574(net.minecraft.class_1802.field_22027)
                || stack.method_31574(net.minecraft.class_1802.field_22028)
                || stack.method_31574(net.minecraft.class_1802.field_22029)
                || stack.method_31574(net.minecraft.class_1802.field_22030);
    }

    @Unique
    private static boolean isAmethystArmor(class_1799 stack) {
        return stack.method_31574(ModItems.AMETHYST_HELMET)
                || stack.method_31574(ModItems.AMETHYST_CHESTPLATE)
                || stack.method_31574(ModItems.AMETHYST_LEGGINGS)
                || stack.method_31574(ModItems.AMETHYST_BOOTS);
    }

    @Unique
    private static boolean isFrostArmor(class_1799 stack) {
        return stack.method_31574(ModItems.FROST_HELMET)
                || stack.method_31574(ModItems.FROST_CHESTPLATE)
                || stack.method_31574(ModItems.FROST_LEGGINGS)
                || stack.method_31574(ModItems.FROST_BOOTS);
    }

    @Unique
    private static boolean isPhoenixArmor(class_1799 stack) {
        return stack.method_31574(ModItems.PHOENIX_HELMET)
                || stack.method_31574(ModItems.PHOENIX_CHESTPLATE)
                || stack.method_31574(ModItems.PHOENIX_LEGGINGS)
                || stack.method_31574(ModItems.PHOENIX_BOOTS);
    }

    @Unique
    private static boolean isAstralArmor(class_1799 stack) {
        return stack.method_31574(ModItems.ASTRAL_HELMET)
                || stack.method_31574(ModItems.ASTRAL_CHESTPLATE)
                || stack.method_31574(ModItems.ASTRAL_LEGGINGS)
                || stack.method_31574(ModItems.ASTRAL_BOOTS);
    }
}
