// Stand-in for Fabric Loader's knot entry point: runs the mods' entrypoints, then the integrated game.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1792;

public final class Main {
    private static boolean booted;

    private Main() {}

    public static void main(String[] args) {
        bootstrapMods();
        Game.start();
        Game.current().runConsole(System.in, System.out);
    }

    /** Runs every mod's "main" entrypoints, then the default item component event, then the "client" entrypoints; once per JVM. */
    public static synchronized void bootstrapMods() {
        if (booted) return;
        booted = true;
        for (JsonElement e : entrypoints("main")) ((ModInitializer) create(e)).onInitialize();
        class_1792.standinFireDefaultComponents();
        for (JsonElement e : entrypoints("client")) ((ClientModInitializer) create(e)).onInitializeClient();
    }

    private static List<JsonElement> entrypoints(String side) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject mod : modJsons()) {
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points != null && points.has(side)) points.getAsJsonArray(side).forEach(all::add);
        }
        return all;
    }

    /**
     * Only a class name with a no-argument constructor works here, and an "adapter" key is
     * ignored, whereas Fabric's default adapter also accepts Class::field and Class::method
     * references.
     */
    private static Object create(JsonElement entry) {
        String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entrypoint " + name, e);
        }
    }

    /** The given array of every fabric.mod.json on the class path, joined. */
    static List<JsonElement> modJsonArray(String key) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject mod : modJsons()) {
            if (mod.has(key)) mod.getAsJsonArray(key).forEach(all::add);
        }
        return all;
    }

    private static List<JsonObject> modJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            // Only fabric.mod.json files lying directly on the class path count here, while Fabric
            // Loader also loads mods nested through "jars".
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return mods;
    }
}
