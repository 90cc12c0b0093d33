// Stand-in for Minecraft's ServerAdvancementLoader (intermediary class_2989): advancements read from data/<ns>/advancement on the class path.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new LinkedHashMap<>();

    /** Reads every data/<ns>/advancement/<path>.json visible to the class loader. */
    public class_2989() {
        try {
            Enumeration<URL> roots = class_2989.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry e : java.util.Collections.list(jar.entries())) {
                        if (!e.isDirectory()) {
                            try (InputStream in = jar.getInputStream(e)) {
                                read(e.getName(), in);
                            }
                        }
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path base = Paths.get(root.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            try (InputStream in = Files.newInputStream(file)) {
                                read(base.relativize(file).toString().replace('\\', '/'), in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void read(String name, InputStream in) {
        String[] parts = name.split("/", 4);
        if (parts.length < 4 || !parts[0].equals("data") || !parts[2].equals("advancement") || !parts[3].endsWith(".json")) {
            return;
        }
        class_2960 id = class_2960.method_60655(parts[1], parts[3].substring(0, parts[3].length() - 5));
        // Malformed JSON, or a file whose top level is not an object, throws out of the
        // constructor and stops all loading. Minecraft's loader logs the parse error and skips
        // only that advancement.
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        advancements.put(id, class_8779.standinParse(id, json));
    }

    /** get */
    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }

    public Iterable<class_8779> standinAll() {
        return advancements.values();
    }
}
