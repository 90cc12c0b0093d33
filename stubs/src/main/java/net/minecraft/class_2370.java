// Stand-in for Minecraft's SimpleRegistry (intermediary class_2370): a plain map registry; tags come from data/<ns>/tags/<registry>/*.json.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import standin.ClassPathFiles;

public class class_2370<T> implements class_7922<T> {
    private static List<ClassPathFiles.Entry> tagFiles;

    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final List<class_6880.class_6883<T>> byRawId = new ArrayList<>();
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private final Map<class_6862<T>, Set<class_6880.class_6883<T>>> tagCache = new HashMap<>();
    private Map<class_2960, List<String>> tagSources;
    private int tagCacheSize = -1;

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this(key, null);
    }

    /** A defaulted registry: unknown ids answer the value registered under defaultId. */
    public class_2370(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Adds a value; a second value under one id replaces nothing and fails, like the game. */
    public synchronized class_6880.class_6883<T> standinAdd(class_5321<T> key, T value) {
        class_2960 id = key.method_29177();
        // This stub never freezes, so adding works at any time, where the game rejects additions
        // once the registry is frozen; tag membership is rebuilt whenever the entry count changes.
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry " + this.key.method_29177());
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + this.key.method_29177());
        class_6880.class_6883<T> ref = new class_6880.class_6883<>(this, key, value);
        byRawId.add(ref);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override
    public class_5321<? extends class_2378<T>> method_46765() {
        return key;
    }

    @Override
    public class_2960 method_10137() {
        return defaultId;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref != null ? ref.method_40237().method_29177() : defaultId;
    }

    @Override
    public Optional<class_5321<T>> method_29113(T value) {
        return Optional.ofNullable(byValue.get(value)).map(class_6880.class_6883::method_40237);
    }

    @Override
    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> ref = byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.comp_349();
    }

    @Override
    public T method_29107(class_5321<T> key) {
        return key == null ? null : method_10223(key.method_29177());
    }

    @Override
    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<class_2960> method_10235() {
        return java.util.Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Stream<T> method_10220() {
        return byRawId.stream().map(class_6880.class_6883::comp_349);
    }

    @Override
    public Iterator<T> iterator() {
        return method_10220().iterator();
    }

    @Override
    public int method_10206(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref == null ? -1 : byRawId.indexOf(ref);
    }

    @Override
    public T method_10200(int id) {
        return id >= 0 && id < byRawId.size() ? byRawId.get(id).comp_349() : null;
    }

    @Override
    public int method_10204() {
        return byRawId.size();
    }

    @Override
    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref != null ? ref : class_6880.method_40223(value);
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_40265(int rawId) {
        return rawId >= 0 && rawId < byRawId.size() ? Optional.of(byRawId.get(rawId)) : Optional.empty();
    }

    @Override
    public class_2359<class_6880<T>> method_40295() {
        return new class_2359<>() {
            @Override
            public int method_10206(class_6880<T> entry) {
                return entry instanceof class_6880.class_6883<T> ref ? byRawId.indexOf(ref) : -1;
            }

            @Override
            public class_6880<T> method_10200(int id) {
                return method_40265(id).orElse(null);
            }

            @Override
            public int method_10204() {
                return byRawId.size();
            }

            @Override
            public Iterator<class_6880<T>> iterator() {
                return new ArrayList<class_6880<T>>(byRawId).iterator();
            }
        };
    }

    @Override
    public Stream<class_6880.class_6883<T>> method_42017() {
        return new ArrayList<>(byRawId).stream();
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) {
        return key == null ? Optional.empty() : Optional.ofNullable(byId.get(key.method_29177()));
    }

    @Override
    public synchronized Optional<class_6885.class_6888<T>> method_46733(class_6862<T> tag) {
        // Always present here, empty when no data file names the tag; the game gives empty for a
        // tag that was never loaded.
        return Optional.of(new class_6885.class_6888<>(tag, new ArrayList<>(members(tag))));
    }

    /** Whether the entry is in the tag, as the data files on the class path say. */
    public synchronized boolean standinIsIn(class_6880.class_6883<T> entry, class_6862<T> tag) {
        return tag.comp_326() == key && members(tag).contains(entry);
    }

    private Set<class_6880.class_6883<T>> members(class_6862<T> tag) {
        if (tagCacheSize != byRawId.size()) {
            tagCache.clear();
            tagCacheSize = byRawId.size();
        }
        Set<class_6880.class_6883<T>> cached = tagCache.get(tag);
        if (cached == null) {
            cached = new LinkedHashSet<>();
            resolve(tag.comp_327(), cached, new LinkedHashSet<>());
            tagCache.put(tag, cached);
        }
        return cached;
    }

    private void resolve(class_2960 tagId, Set<class_6880.class_6883<T>> out, Set<class_2960> visiting) {
        if (!visiting.add(tagId)) return;
        for (String value : sources().getOrDefault(tagId, List.of())) {
            if (value.startsWith("#")) {
                resolve(class_2960.method_60654(value.substring(1)), out, visiting);
            } else {
                class_6880.class_6883<T> ref = byId.get(class_2960.method_60654(value));
                // An unregistered id is skipped even when its entry is required; the game then
                // fails to load the whole tag.
                if (ref != null) out.add(ref);
            }
        }
        visiting.remove(tagId);
    }

    // Tag id -> its listed values, merged over every data/<ns>/tags/<registry path>/<tag>.json ("replace" drops earlier ones).
    private Map<class_2960, List<String>> sources() {
        if (tagSources != null) return tagSources;
        synchronized (class_2370.class) {
            if (tagFiles == null) tagFiles = ClassPathFiles.find("data/", ".json");
        }
        tagSources = new HashMap<>();
        String marker = "/tags/" + key.method_29177().method_12832() + "/";
        for (ClassPathFiles.Entry e : tagFiles) {
            String path = e.path();
            int m = path.indexOf(marker);
            String ns = path.substring("data/".length(), path.indexOf('/', "data/".length()));
            if (m != ("data/" + ns).length()) continue;
            class_2960 id = class_2960.method_60655(ns, path.substring(m + marker.length(), path.length() - ".json".length()));
            JsonObject json = JsonParser.parseString(e.read()).getAsJsonObject();
            List<String> values = json.has("replace") && json.get("replace").getAsBoolean() ? new ArrayList<>()
                : tagSources.getOrDefault(id, new ArrayList<>());
            for (JsonElement v : json.getAsJsonArray("values")) {
                values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
            }
            tagSources.put(id, values);
        }
        return tagSources;
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
