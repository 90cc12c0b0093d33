// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455): the static registries plus the data-driven ones
// (enchantments from data/*/enchantment/*.json, damage types from data/*/damage_type/*.json, placed features from
// data/*/worldgen/placed_feature/*.json, the rest empty).
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import standin.ClassPathFiles;

public final class class_5455 implements class_7225.class_7874 {
    private static class_5455 instance;
    private final Map<class_5321<?>, class_2370<?>> dynamic = new HashMap<>();

    private class_5455() {
    }

    /** The one registry manager of the stand-in game. */
    public static synchronized class_5455 standinGet() {
        if (instance == null) {
            instance = new class_5455();
            instance.load(class_7924.field_41265, class_1893.standinBootstrap(), class_1887::standinParse);
            instance.load(class_7924.field_42534, class_8111.standinBootstrap(), class_8110::standinParse);
            instance.load(class_7924.field_41245, Map.of(), class_6796::standinParse);
        }
        return instance;
    }

    private <T> void load(class_5321<class_2378<T>> registryKey, Map<class_5321<T>, T> vanilla, BiFunction<class_2960, JsonObject, T> parser) {
        class_2370<T> registry = dynamicRegistry(registryKey);
        Map<class_5321<T>, T> all = new java.util.LinkedHashMap<>(vanilla);
        String folder = "/" + registryKey.method_29177().method_12832() + "/";
        for (ClassPathFiles.Entry e : ClassPathFiles.find("data/", ".json")) {
            String path = e.path();
            int ns = "data/".length();
            int slash = path.indexOf('/', ns);
            if (slash < 0 || !path.startsWith(folder, slash)) continue;
            class_2960 id = class_2960.method_60655(path.substring(ns, slash), path.substring(slash + folder.length(), path.length() - ".json".length()));
            all.put(class_5321.method_29179(registryKey, id), parser.apply(id, JsonParser.parseString(e.read()).getAsJsonObject()));
        }
        all.forEach(registry::standinAdd);
    }

    @SuppressWarnings("unchecked")
    private <T> class_2370<T> dynamicRegistry(class_5321<? extends class_2378<? extends T>> key) {
        return (class_2370<T>) dynamic.computeIfAbsent(key, k -> new class_2370<>((class_5321<class_2378<T>>) k));
    }

    /** getOrThrow(registry key): a static registry, or a data-driven one (empty when nothing fills it). */
    @SuppressWarnings("unchecked")
    public synchronized <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<?> stat = class_7923.standinByKey(key);
        return stat != null ? (class_2378<E>) stat : dynamicRegistry(key);
    }

    @Override
    public <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey) {
        // This stub never returns empty, because an unknown key gets a fresh empty registry,
        // whereas Minecraft's lookup gives an empty Optional for a registry it lacks.
        return Optional.of(this.<T>method_30530(registryKey));
    }
}
