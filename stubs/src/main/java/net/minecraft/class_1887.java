// Stand-in for Minecraft's Enchantment (intermediary class_1887): its definition read from data JSON, no effect components.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public final class class_1887 {
    final class_2561 description;
    final List<String> supportedItems;
    final List<String> primaryItems;
    final List<String> exclusiveSet;
    final int weight;
    final int maxLevel;
    final int minBase;
    final int minPerLevel;
    final int maxBase;
    final int maxPerLevel;
    final int anvilCost;
    final List<String> slots;

    class_1887(class_2561 description, List<String> supportedItems, List<String> primaryItems, List<String> exclusiveSet,
            int weight, int maxLevel, int minBase, int minPerLevel, int maxBase, int maxPerLevel, int anvilCost, List<String> slots) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.primaryItems = primaryItems;
        this.exclusiveSet = exclusiveSet;
        this.weight = weight;
        this.maxLevel = maxLevel;
        this.minBase = minBase;
        this.minPerLevel = minPerLevel;
        this.maxBase = maxBase;
        this.maxPerLevel = maxPerLevel;
        this.anvilCost = anvilCost;
        this.slots = slots;
    }

    /** Reads one data/<ns>/enchantment/<path>.json file. */
    public static class_1887 standinParse(class_2960 id, JsonObject json) {
        // Reads the description only as a plain string or as an object with translate or text,
        // where the game's text codec accepts any text component.
        JsonElement desc = json.get("description");
        class_2561 description;
        if (desc == null) {
            description = class_2561.method_43471("enchantment." + id.method_12836() + "." + id.method_12832());
        } else if (desc.isJsonObject() && desc.getAsJsonObject().has("translate")) {
            description = class_2561.method_43471(desc.getAsJsonObject().get("translate").getAsString());
        } else if (desc.isJsonObject() && desc.getAsJsonObject().has("text")) {
            description = class_2561.method_43470(desc.getAsJsonObject().get("text").getAsString());
        } else {
            description = class_2561.method_43470(desc.getAsString());
        }
        // Missing fields fall back to defaults here (weight, levels and costs of 1, per-level
        // costs of 0, empty lists), where the game's codec rejects a file that lacks a required
        // field such as weight, max_level or slots.
        JsonObject min = json.has("min_cost") ? json.getAsJsonObject("min_cost") : new JsonObject();
        JsonObject max = json.has("max_cost") ? json.getAsJsonObject("max_cost") : new JsonObject();
        return new class_1887(description, ids(json.get("supported_items")),
                json.has("primary_items") ? ids(json.get("primary_items")) : null, ids(json.get("exclusive_set")),
                intOr(json, "weight", 1), intOr(json, "max_level", 1),
                intOr(min, "base", 1), intOr(min, "per_level_above_first", 0),
                intOr(max, "base", 1), intOr(max, "per_level_above_first", 0),
                intOr(json, "anvil_cost", 1), ids(json.get("slots")));
    }

    private static int intOr(JsonObject json, String key, int fallback) {
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }

    private static List<String> ids(JsonElement element) {
        List<String> out = new ArrayList<>();
        if (element == null) {
            return out;
        }
        if (element.isJsonArray()) {
            for (JsonElement e : (JsonArray) element) {
                out.add(e.getAsString());
            }
        } else {
            out.add(element.getAsString());
        }
        return out;
    }

    /** getName: the description, red for curses, with the level in roman numerals when the max level is above 1 */
    public static class_2561 method_8179(class_6880<class_1887> entry, int level) {
        class_1887 enchantment = entry.comp_349();
        class_5250 name = enchantment.description.method_27661();
        // Also counts any key whose path ends in _curse as a curse, while the game checks only the
        // curse tag.
        boolean curse = entry.method_40220(class_6862.method_40092(class_7924.field_41265, class_2960.method_60656("curse")))
                || entry.method_40230().map(k -> k.method_29177().method_12832().endsWith("_curse")).orElse(false);
        name.method_27692(curse ? class_124.field_1061 : class_124.field_1080);
        if (level != 1 || enchantment.maxLevel != 1) {
            name.method_10852(class_2561.method_43470(" ")).method_10852(class_2561.method_43471("enchantment.level." + level));
        }
        return name;
    }

    /** getMaxLevel */
    public int method_8183() {
        return maxLevel;
    }

    /** getWeight */
    public int method_58445() {
        return weight;
    }

    /** getMinLevel */
    public int method_8187() {
        return 1;
    }

    /** getMinPower */
    public int method_20742(int level) {
        return minBase + minPerLevel * (level - 1);
    }

    /** getMaxPower */
    public int method_8182(int level) {
        return maxBase + maxPerLevel * (level - 1);
    }

    /** isSupportedItem */
    public boolean method_60136(class_1799 stack) {
        return matches(supportedItems, stack);
    }

    /** isPrimaryItem */
    public boolean method_60140(class_1799 stack) {
        return primaryItems == null ? method_60136(stack) : matches(primaryItems, stack);
    }

    /** canBeCombined */
    public static boolean method_60033(class_6880<class_1887> a, class_6880<class_1887> b) {
        return !a.equals(b) && !a.comp_349().excludes(b) && !b.comp_349().excludes(a);
    }

    private boolean excludes(class_6880<class_1887> other) {
        for (String s : exclusiveSet) {
            if (s.startsWith("#")) {
                if (other.method_40220(class_6862.method_40092(class_7924.field_41265, id(s.substring(1))))) {
                    return true;
                }
            } else if (other.method_40230().map(k -> k.method_29177().equals(id(s))).orElse(false)) {
                return true;
            }
        }
        return false;
    }

    static class_2960 id(String s) {
        int colon = s.indexOf(':');
        return colon < 0 ? class_2960.method_60656(s) : class_2960.method_60655(s.substring(0, colon), s.substring(colon + 1));
    }

    private static boolean matches(List<String> items, class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        for (String s : items) {
            if (s.startsWith("#")) {
                class_2960 tag = id(s.substring(1));
                if (stack.method_31573(class_6862.method_40092(class_7924.field_41197, tag)) || class_1802.standinInTag(tag, stack.method_7909())) {
                    return true;
                }
            } else if (id(s).equals(class_7923.field_41178.method_10221(stack.method_7909()))) {
                return true;
            }
        }
        return false;
    }
}
