/*
 * Checks start-up in two ways. In the shared game, it checks that an entrypoint registered content
 * and that a mixin added members. In a fresh JVM, it checks that the start command reads typed
 * lines and answers both a known and an unknown one.
 */
package heritage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class StartTest extends GameTestBase {

    @Test
    void entrypointsRanAndMixinsChangedTheirTargets() {
        assertTrue(class_7923.field_41178.method_10250(class_2960.method_60655("heritage", "necrotic_scythe")));
        // Members a mixin adds carry the heritage$ prefix, so finding one on class_1309 shows that
        // the mixin was applied.
        assertTrue(Arrays.stream(class_1309.class.getDeclaredMethods()).anyMatch(m -> m.getName().startsWith("heritage$")));
    }

    @Test
    void startCommandRunsATypedLine() throws Exception {
        String agent = Path.of(System.getProperty("user.dir")).resolve("../../../stubs/target/heritage-stubs.jar").normalize().toString();
        // Runs standin.Main with the agent in its own start-run folder. UTF-8 output keeps the
        // Cyrillic reply intact for the comparison.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + agent, "-Dstdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "standin.Main")
                .directory(java.nio.file.Files.createDirectories(Path.of("start-run")).toFile())
                .redirectErrorStream(true).start();
        // One known command and one unknown command are typed. Closing the input afterwards leaves
        // the program nothing more to read.
        process.getOutputStream().write("heritage_mob_scaling_multiplier\nnot_a_command\n".getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        process.getInputStream().transferTo(out);
        process.waitFor();
        String printed = out.toString(StandardCharsets.UTF_8);
        // The known command's reply, with both multipliers at 1.000000.
        assertTrue(printed.contains("Множитель силы мобов: 1.000000, боевой множитель: 1.000000"), printed);
        assertTrue(printed.contains("Unknown command"), printed);
    }
}
