// Stand-in helper: lists resource files under a folder (assets/, data/) in every class path root, dirs and jars.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

public final class ClassPathFiles {
    /** One file found on the class path: its path inside the root ("data/x/tags/item/a.json") and its URL. */
    public record Entry(String path, URL url) {
        public String read() {
            try (InputStream in = url.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new RuntimeException("cannot read " + url, e);
            }
        }
    }

    private ClassPathFiles() {
    }

    /** Every file whose path starts with {@code prefix} and ends with {@code suffix}, over all roots, sorted by path. */
    public static List<Entry> find(String prefix, String suffix) {
        List<Entry> out = new ArrayList<>();
        // Roots come from the prefix's first segment: "data/x/tags/" looks up class path resources
        // named "data".
        for (File root : roots(prefix.substring(0, prefix.indexOf('/') < 0 ? prefix.length() : prefix.indexOf('/')))) {
            try {
                if (root.isDirectory()) {
                    Path base = root.toPath();
                    // A prefix not ending in '/' starts the walk at its parent, so "data/x/a"
                    // walks data/x.
                    Path start = base.resolve(prefix.endsWith("/") ? prefix : prefix.substring(0, Math.max(0, prefix.lastIndexOf('/'))));
                    if (!Files.isDirectory(start)) continue;
                    try (Stream<Path> s = Files.walk(start)) {
                        s.filter(Files::isRegularFile).forEach(p -> {
                            String rel = base.relativize(p).toString().replace(File.separatorChar, '/');
                            if (rel.startsWith(prefix) && rel.endsWith(suffix)) out.add(new Entry(rel, toUrl(p)));
                        });
                    }
                } else if (root.isFile()) {
                    try (JarFile jar = new JarFile(root)) {
                        jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(prefix) && e.getName().endsWith(suffix))
                            .forEach(e -> out.add(new Entry(e.getName(), jarUrl(root, e.getName()))));
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("cannot scan " + root, e);
            }
        }
        // Sorting by path makes the order independent of root order, and the same path found in
        // two roots stays twice.
        out.sort((a, b) -> a.path().compareTo(b.path()));
        return out;
    }

    private static Set<File> roots(String top) {
        Set<File> roots = new LinkedHashSet<>();
        for (String p : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!p.isEmpty()) addRoot(roots, new File(p).getAbsoluteFile());
        }
        try {
            ClassLoader cl = ClassPathFiles.class.getClassLoader();
            for (Enumeration<URL> e = cl.getResources(top); e.hasMoreElements(); ) {
                URL u = e.nextElement();
                String s = u.toString();
                if (s.startsWith("file:")) {
                    File f = new File(u.toURI());
                    roots.add(f.getParentFile().getAbsoluteFile());
                } else if (s.startsWith("jar:file:")) {
                    roots.add(new File(new URL(s.substring(4, s.indexOf("!/"))).toURI()).getAbsoluteFile());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return roots;
    }

    // A jar may name more jars in its manifest's Class-Path (Surefire's booter jar does).
    private static void addRoot(Set<File> roots, File f) {
        // A root already in the set returns at once, which also ends manifests that name each
        // other.
        if (!roots.add(f) || !f.isFile()) return;
        try (JarFile jar = new JarFile(f)) {
            Manifest m = jar.getManifest();
            String cp = m == null ? null : m.getMainAttributes().getValue("Class-Path");
            if (cp == null) return;
            for (String part : cp.trim().split("\\s+")) {
                if (part.isEmpty()) continue;
                URL u = new URL(f.toURI().toURL(), part);
                if ("file".equals(u.getProtocol())) addRoot(roots, new File(u.toURI()).getAbsoluteFile());
            }
        } catch (Exception ignored) {
            // not a jar, or an unreadable manifest: the file stays a plain root
        }
    }

    private static URL toUrl(Path p) {
        try {
            return p.toUri().toURL();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static URL jarUrl(File jar, String entry) {
        try {
            return new URL("jar:" + jar.toURI().toURL() + "!/" + entry);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
