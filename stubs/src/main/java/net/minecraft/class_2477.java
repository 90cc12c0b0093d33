// Stand-in for Minecraft's Language (intermediary class_2477): en_us strings from every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;
import standin.ClassPathFiles;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> strings = new HashMap<>();

    private class_2477() {
        for (ClassPathFiles.Entry e : ClassPathFiles.find("assets/", "/lang/en_us.json")) {
            JsonObject o = JsonParser.parseString(e.read()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> kv : o.entrySet()) strings.put(kv.getKey(), kv.getValue().getAsString());
        }
    }

    /** getInstance */
    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** get: the translation, or the key itself when missing. */
    public String method_48307(String key) {
        return strings.getOrDefault(key, key);
    }

    /** get(key, fallback) */
    public String method_48307(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }

    /** hasTranslation */
    public boolean method_4678(String key) {
        return strings.containsKey(key);
    }
}
