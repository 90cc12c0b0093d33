// Stand-in for Minecraft's PlacedFeature (intermediary class_6796): the configured feature it places, read from the data files; no terrain.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.ClassPathFiles;

public final class class_6796 {
    private final JsonObject configured;

    private class_6796(JsonObject configured) {
        this.configured = configured;
    }

    /** Reads a placed feature file and the configured feature file it names; an unknown configured feature fails, as in the game. */
    public static class_6796 standinParse(class_2960 id, JsonObject json) {
        class_2960 feature = class_2960.method_60654(json.get("feature").getAsString());
        String path = "data/" + feature.method_12836() + "/worldgen/configured_feature/" + feature.method_12832() + ".json";
        JsonObject configured = ClassPathFiles.find(path, ".json").stream().findFirst()
                .map(e -> JsonParser.parseString(e.read()).getAsJsonObject())
                .orElseThrow(() -> new IllegalStateException("Placed feature " + id + " names an unknown configured feature " + feature));
        return new class_6796(configured);
    }

    /** The configured feature's type, e.g. minecraft:ore. */
    public String standinFeatureType() {
        return configured.get("type").getAsString();
    }
}
