// Stand-in for Minecraft's AdvancementEntry (intermediary class_8779): an advancement id, its criteria and requirements.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minecraft's AdvancementEntry is a record of an id and the full advancement, while this stub
 * keeps only each criterion's trigger id and the requirement groups, read straight from the JSON.
 */
public final class class_8779 {
    final class_2960 id;
    /** criterion name -> trigger id */
    final Map<String, String> criteria;
    /** every group needs one of its criteria */
    final List<List<String>> requirements;

    private class_8779(class_2960 id, Map<String, String> criteria, List<List<String>> requirements) {
        this.id = id;
        this.criteria = criteria;
        this.requirements = requirements;
    }

    /** Reads one data/<ns>/advancement/<path>.json file. */
    public static class_8779 standinParse(class_2960 id, JsonObject json) {
        Map<String, String> criteria = new LinkedHashMap<>();
        if (json.has("criteria")) {
            for (Map.Entry<String, JsonElement> c : json.getAsJsonObject("criteria").entrySet()) {
                JsonObject criterion = c.getValue().getAsJsonObject();
                criteria.put(c.getKey(), criterion.has("trigger") ? criterion.get("trigger").getAsString() : "minecraft:impossible");
            }
        }
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : (JsonArray) group) {
                    names.add(name.getAsString());
                }
                requirements.add(names);
            }
        } else {
            criteria.keySet().forEach(name -> requirements.add(List.of(name)));
        }
        return new class_8779(id, Map.copyOf(criteria), requirements);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
