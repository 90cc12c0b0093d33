// Stand-in for Minecraft's LootTable (intermediary class_52) and its Builder, plus the loaded tables (data/*/loot_table/**.json and vanilla chests).
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import standin.ClassPathFiles;
import standin.LootContext;

public final class class_52 {
    /** EMPTY */
    public static final class_52 field_948 = new class_52(List.of());
    /** Vanilla chest tables that exist even with no data file (the stand-in ships no vanilla loot data). */
    private static final List<String> VANILLA_CHESTS = List.of("abandoned_mineshaft", "ancient_city", "bastion_bridge",
            "bastion_hoglin_stable", "bastion_other", "bastion_treasure", "buried_treasure", "desert_pyramid",
            "end_city_treasure", "igloo_chest", "jungle_temple", "nether_bridge", "pillager_outpost", "ruined_portal",
            "shipwreck_map", "shipwreck_supply", "shipwreck_treasure", "simple_dungeon", "stronghold_corridor",
            "stronghold_crossing", "stronghold_library", "underwater_ruin_big", "underwater_ruin_small", "woodland_mansion",
            "village/village_armorer", "village/village_toolsmith", "village/village_weaponsmith");
    private static Map<class_5321<class_52>, class_52> tables;
    private final List<class_55> pools;

    private class_52(List<class_55> pools) {
        this.pools = pools;
    }

    /** builder */
    public static class_53 method_324() {
        return new class_53();
    }

    /** Rolls every pool once. */
    public List<class_1799> standinGenerate(class_3218 world, class_243 origin, class_5819 random) {
        return standinGenerate(world, origin, random, class_1799.field_8037);
    }

    /** Rolls every pool once with the tool that broke the block (fortune bonuses read it). */
    public List<class_1799> standinGenerate(class_3218 world, class_243 origin, class_5819 random, class_1799 tool) {
        // Stacks are returned exactly as rolled; Minecraft's loot generation also applies
        // table-level functions and splits counts above the maximum stack size.
        List<class_1799> out = new ArrayList<>();
        LootContext context = new LootContext(world, origin, random, tool);
        for (class_55 pool : pools) pool.roll(context, out);
        return out;
    }

    /** Rolls every pool once, with no place to test location conditions against. */
    public List<class_1799> standinGenerate(class_3218 world, class_5819 random) {
        return standinGenerate(world, null, random);
    }

    /** The loaded table for the key, or EMPTY. */
    public static class_52 standinGet(class_5321<class_52> key) {
        class_52 table = standinFind(key);
        return table != null ? table : field_948;
    }

    /** The loaded table for the key, or null when none was loaded. */
    public static synchronized class_52 standinFind(class_5321<class_52> key) {
        // Every table is loaded and cached on the first lookup and never reloaded; Minecraft
        // rebuilds its tables on each data pack reload.
        if (tables == null) tables = load();
        return tables.get(key);
    }

    private static Map<class_5321<class_52>, class_52> load() {
        Map<class_5321<class_52>, class_53> builders = new LinkedHashMap<>();
        Map<class_5321<class_52>, LootTableSource> sources = new LinkedHashMap<>();
        for (String chest : VANILLA_CHESTS) {
            class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/" + chest));
            builders.put(key, method_324());
            sources.put(key, LootTableSource.VANILLA);
        }
        for (ClassPathFiles.Entry file : ClassPathFiles.find("data/", ".json")) {
            String[] parts = file.path().split("/", 4);
            if (parts.length < 4 || !parts[2].equals("loot_table")) continue;
            String path = parts[3].substring(0, parts[3].length() - ".json".length());
            class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, class_2960.method_60655(parts[1], path));
            builders.put(key, parse(JsonParser.parseString(file.read()).getAsJsonObject()));
            sources.put(key, parts[1].equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD);
        }
        Map<class_5321<class_52>, class_52> out = new LinkedHashMap<>();
        for (Map.Entry<class_5321<class_52>, class_53> e : builders.entrySet()) {
            // Only Fabric's modify event is fired here; the replace event and the all-loaded event
            // are never invoked.
            LootTableEvents.MODIFY.invoker().modifyLootTable(e.getKey(), e.getValue(), sources.get(e.getKey()), class_5455.standinGet());
            out.put(e.getKey(), e.getValue().method_338());
        }
        return out;
    }

    private static class_53 parse(JsonObject json) {
        class_53 table = method_324();
        for (JsonElement p : array(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            // Each pool's rolls, conditions and entries are read, while its bonus_rolls and
            // functions, like the table's own functions, are dropped.
            class_55.class_56 builder = class_55.method_347().method_352(number(pool.get("rolls")));
            for (JsonElement c : array(pool, "conditions")) builder.method_356(condition(c.getAsJsonObject()));
            for (JsonElement e : array(pool, "entries")) builder.method_351(entry(e.getAsJsonObject()));
            table.method_336(builder);
        }
        return table;
    }

    private static class_85.class_86 entry(JsonObject json) {
        String type = json.has("type") ? json.get("type").getAsString().replace("minecraft:", "") : "item";
        class_85.class_86 builder;
        if (type.equals("item")) {
            builder = class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60654(json.get("name").getAsString())));
        } else if (type.equals("alternatives") || type.equals("group") || type.equals("sequence")) {
            List<class_85> children = new ArrayList<>();
            for (JsonElement c : array(json, "children")) children.add(entry(c.getAsJsonObject()).build());
            // Alternatives, group and sequence are treated alike, returning the first child whose
            // conditions pass; in Minecraft a group expands every child and a sequence takes
            // children until one fails.
            builder = new class_85.class_86(context -> {
                for (class_85 child : children) if (child.test(context)) return child.roll(context);
                return class_1799.field_8037;
            });
        } else {
            // Any other entry type, such as a tag, a nested loot table or a dynamic entry, becomes
            // an empty entry here.
            builder = class_73.method_401();
        }
        // Weight is read but quality is not, so luck never shifts the chances of an entry as it
        // does in Minecraft.
        if (json.has("weight")) builder.method_437(json.get("weight").getAsInt());
        for (JsonElement c : array(json, "conditions")) builder.method_421(condition(c.getAsJsonObject()));
        for (JsonElement f : array(json, "functions")) {
            JsonObject function = f.getAsJsonObject();
            String name = function.get("function").getAsString().replace("minecraft:", "");
            if (name.equals("set_count")) {
                // An add flag on set_count is ignored and the count is always replaced; every
                // function other than set_count and the ore_drops bonus is dropped.
                builder.method_438(class_141.method_621(number(function.get("count"))));
            } else if (name.equals("apply_bonus") && function.get("formula").getAsString().endsWith("ore_drops")) {
                class_5321<class_1887> key = class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(function.get("enchantment").getAsString()));
                builder.method_438(() -> (stack, context) -> {
                    int level = class_1890.method_8225(context.world().method_30349().method_30530(class_7924.field_41265).method_46747(key), context.tool());
                    if (level > 0) stack.method_7939(stack.method_7947() * (1 + Math.max(0, context.random().method_43048(level + 2) - 1)));
                    return stack;
                });
            }
        }
        return builder;
    }

    /** random_chance rolls; match_tool fails (the stand-in's roll knows no tool); other conditions pass. */
    private static class_5341.class_210 condition(JsonObject json) {
        String type = json.get("condition").getAsString().replace("minecraft:", "");
        if (type.equals("random_chance")) return class_219.method_932(json.get("chance").getAsFloat());
        boolean result = !type.equals("match_tool");
        return () -> context -> result;
    }

    private static class_5658 number(JsonElement json) {
        if (json == null) return class_44.method_32448(1.0F);
        if (json.isJsonPrimitive()) return class_44.method_32448(json.getAsFloat());
        JsonObject o = json.getAsJsonObject();
        if (o.has("value")) return class_44.method_32448(o.get("value").getAsFloat());
        float min = o.get("min").getAsFloat();
        float max = o.get("max").getAsFloat();
        return context -> min + context.random().method_43057() * (max - min);
    }

    private static JsonArray array(JsonObject json, String name) {
        return json.has(name) ? json.getAsJsonArray(name) : new JsonArray();
    }

    public static final class class_53 {
        private final List<class_55> pools = new ArrayList<>();

        /** pool */
        public class_53 method_336(class_55.class_56 pool) {
            pools.add(pool.method_355());
            return this;
        }

        /** build */
        public class_52 method_338() {
            return new class_52(List.copyOf(pools));
        }
    }
}
