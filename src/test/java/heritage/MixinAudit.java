/*
 * Runs in a JVM of its own with the agent and loads the target class of every mixin listed in both
 * arrays of heritage.mixins.json, so each mixin gets its chance to apply. Mixin reports its own
 * failures. This code prints an [audit] line for each target that cannot load. MixinInjectionTest
 * reads that combined output.
 */
package heritage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Starts the loader's part (agent, entrypoints), then loads the target class of every mixin in
 * heritage.mixins.json, so Mixin applies each one; Mixin and the agent report any failure on stderr.
 */
public final class MixinAudit {
    public static void main(String[] args) throws Exception {
        // The loader part starts first, so the mixin config is in place before any target class
        // below is loaded.
        standin.Main.bootstrapMods();
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        JsonObject config = JsonParser.parseReader(new InputStreamReader(loader.getResourceAsStream("heritage.mixins.json"))).getAsJsonObject();
        List<String> mixins = new ArrayList<>();
        // Both the common and the client lists are audited. A config that lacks either array fails
        // here.
        for (String side : new String[] {"mixins", "client"}) config.getAsJsonArray(side).forEach(e -> mixins.add(e.getAsString()));
        for (String mixin : mixins) {
            ClassNode node = new ClassNode();
            // An entry such as foo.BarMixin maps to heritage/mixin/foo/BarMixin.class. SKIP_CODE
            // reads only the class structure and its annotations.
            new ClassReader(loader.getResourceAsStream(("heritage.mixin." + mixin).replace('.', '/') + ".class")).accept(node, ClassReader.SKIP_CODE);
            for (AnnotationNode annotation : node.invisibleAnnotations) {
                if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                // Annotation values alternate name and value, so the odd indices hold the values.
                // Only list values are taken: Type entries for class targets and strings for named
                // targets.
                for (int i = 1; i < annotation.values.size(); i += 2) {
                    if (!(annotation.values.get(i) instanceof List<?> targets)) continue;
                    for (Object target : targets) {
                        String name = target instanceof Type type ? type.getClassName() : (String) target;
                        try {
                            // false skips static initialisation. Loading the class is enough for
                            // Mixin to transform it.
                            Class.forName(name, false, loader);
                        } catch (Throwable e) {
                            System.err.println("[audit] " + mixin + " cannot load " + name + ": " + e);
                        }
                    }
                }
            }
        }
    }
}
