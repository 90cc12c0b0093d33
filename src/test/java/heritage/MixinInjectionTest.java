/*
 * Runs MixinAudit in a child JVM and checks its log. No mixin, audit or class-load error may
 * appear, except the fatal count failures. The injectors that find no target must be exactly the
 * ones the README lists.
 */
package heritage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class MixinInjectionTest {
    /**
     * In a fatal injection-count line, group 1 is the mixin, group 2 the target class and group 3
     * the heritage$ handler method.
     */
    private static final Pattern NO_TARGET = Pattern.compile("failed heritage\\.mixins\\.json:([\\w.]+) .*? -> ([\\w.$]+): .*?method (heritage\\$\\w+)\\(.*expected \\d+ invocation");
    /**
     * Matches README bullets that begin with a backticked Mixin.heritage$handler name.
     */
    private static final Pattern NAMED = Pattern.compile("^- `(\\w+\\.heritage\\$\\w+)`", Pattern.MULTILINE);

    @Test
    void everyMixinAppliesAndOnlyTheReadmesInjectorsFindNoTarget() throws Exception {
        // The project root is three folders above the test's working directory. It holds both the
        // agent jar and README.md.
        Path root = Path.of(System.getProperty("user.dir")).resolve("../../..").normalize();
        // countInjections makes Mixin fail injectors whose invocation count is off. stderr is
        // merged into stdout, so one stream carries everything.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dmixin.debug.countInjections=true", "-javaagent:" + root.resolve("stubs/target/heritage-stubs.jar"),
                "-cp", System.getProperty("java.class.path"), MixinAudit.class.getName()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        Set<String> noTarget = new TreeSet<>();
        Set<String> classesOfThose = new TreeSet<>();
        List<String> otherFailures = new ArrayList<>();
        for (String line : out.split("\n")) {
            Matcher m = NO_TARGET.matcher(line);
            // Such a failure also leaves a failed-to-transform line for its target. That line is
            // built here so it is later removed from the other failures.
            if (line.startsWith("[mixin/FATAL]") && m.find()) {
                noTarget.add(m.group(1) + "." + m.group(3));
                classesOfThose.add("[mixin] failed to transform " + m.group(2).replace('.', '/'));
            } else if (line.matches("^\\[(mixin/(FATAL|ERROR|WARN)|audit|mixin)\\].*") || line.contains("IllegalClassLoadError")) {
                otherFailures.add(line);
            }
        }
        // removeAll compares whole lines, so a transform line is dropped only if it reads exactly
        // as built above.
        otherFailures.removeAll(classesOfThose);
        // Keeps the README text from that heading up to the next second-level heading.
        String readme = Files.readString(root.resolve("README.md")).split("## Mixin injectors without a target")[1].split("\n## ")[0];
        Set<String> named = new TreeSet<>();
        NAMED.matcher(readme).results().forEach(r -> named.add(r.group(1)));
        // Checked first: any unexpected line fails the test, with the whole log as the message.
        assertEquals(List.of(), otherFailures, out);
        assertEquals(named, noTarget, out);
    }
}
