// Stand-in for Minecraft's translation table (host stand-in, not the real game): reads every
// assets/<namespace>/lang/en_us.json found on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> table;

    private Language(Map<String, String> table) { this.table = table; }

    public static Language getInstance() {
        // Built once on first use from the class path; the game instead swaps instances through
        // inject when the client loads a language.
        if (instance == null) instance = new Language(load(Language.class.getClassLoader()));
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }
    public boolean has(String key) { return table.containsKey(key); }

    private static Map<String, String> load(ClassLoader loader) {
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) listNamespaces(roots.nextElement(), namespaces);
        } catch (Exception e) {
            // fall back to the namespaces found so far
        }
        Map<String, String> table = new HashMap<>();
        for (String ns : namespaces) {
            try {
                Enumeration<URL> files = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                            // Values are kept as written; the game's loader also rewrites numeric
                            // %d and %f specifiers into %s.
                            table.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("[standin] bad lang file for " + ns + ": " + e);
            }
        }
        return table;
    }

    private static void listNamespaces(URL root, Set<String> out) throws Exception {
        if ("file".equals(root.getProtocol())) {
            try (Stream<Path> s = Files.list(Path.of(root.toURI()))) {
                s.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString()));
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarURLConnection c = (JarURLConnection) root.openConnection();
            c.setUseCaches(false);
            try (JarFile jar = c.getJarFile()) {
                for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                    String[] parts = en.nextElement().getName().split("/");
                    if (parts.length > 1 && parts[0].equals("assets")) out.add(parts[1]);
                }
            }
        }
    }
}
