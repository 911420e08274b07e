// Stand-in for NeoForge's mod loader launch: reads mods.toml, boots Mixin, finds and constructs the @Mod class.
package standin.launch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static final String TOML = "META-INF/neoforge.mods.toml";

    // A mod declared in a mods.toml: id, [[mixins]] configs, the classpath root (dir or jar) holding the toml, and
    // whether it is another mod's stand-in (its @Mod class is optional and sits in that root).
    private record ModInfo(String id, List<String> mixinConfigs, Path root, boolean standin) { }

    private static ClassLoader loader;
    private static List<ModInfo> mods;
    private static boolean started;
    private static Throwable startFailure;

    private Launcher() {
    }

    // Boots Mixin once per JVM; returns the child-first loader whose host and mod classes carry the mixins.
    // Set standin.mods (other mods' ids) before the first call: the compat plugin picks its mixins then.
    public static synchronized ClassLoader boot() {
        if (loader != null) return loader;
        ClassLoader app = Launcher.class.getClassLoader();
        // The bus logs through log4j-api, which otherwise first complains that log4j-core is missing.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        mods = readModsToml(app, TOML, false);
        Set<String> ids = new LinkedHashSet<>();
        for (String id : System.getProperty("standin.mods", "").split(",")) if (!id.isBlank()) ids.add(id.trim());
        // A listed other mod whose stand-in has a mod file (standin/mods/<id>.toml in stubs) is loaded like a mod jar.
        for (String id : ids) mods.addAll(readModsToml(app, "standin/mods/" + id + ".toml", true));
        mods.forEach(m -> ids.add(m.id()));
        System.setProperty("standin.mods", String.join(",", ids));

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        mods.forEach(m -> m.mixinConfigs().forEach(Mixins::addConfiguration));
        if (StandinMixinService.factory == null) throw new IllegalStateException("Mixin did not pick standin.launch.StandinMixinService");
        var transformer = StandinMixinService.factory.createTransformer();
        MixinExtrasBootstrap.init(); // after the transformer exists, else MixinExtras injectors are silently skipped
        StandinMixinService.phases.accept(MixinEnvironment.Phase.INIT);
        StandinMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT); // configs are only applied in DEFAULT
        loader = new ChildFirstLoader(app, transformer);
        return loader;
    }

    // Constructs every mod once, as NeoForge does (ModContainer + mod bus), then posts the registration events.
    public static synchronized ClassLoader startMod() {
        ClassLoader cl = boot();
        if (startFailure != null) throw new IllegalStateException("mod construction failed earlier", startFailure);
        if (started) return cl;
        started = true;
        String[] ids = mods.stream().map(ModInfo::id).toArray(String[]::new);
        String[] classes = mods.stream().map(Launcher::findModClass).toArray(String[]::new);
        try {
            call("net.neoforged.fml.ModLoader", "loadMods", ids, classes);
        } catch (Throwable t) {
            startFailure = t;
            throw t;
        }
        return cl;
    }

    // Loads className in the mixin loader and runs its public static method(args); rethrows what that throws.
    public static Object call(String className, String method, Object... args) {
        ClassLoader cl = boot();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(cl);
        try {
            for (Method m : Class.forName(className, true, cl).getMethods()) {
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length) {
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(className + "." + method + " with " + args.length + " parameters");
        } catch (InvocationTargetException e) {
            throw Launcher.<RuntimeException>sneaky(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    // Boots, starts the mods, then runs standin.GameDriver.main(args) in the mixin loader if it exists.
    public static void main(String[] args) {
        ClassLoader cl = startMod();
        System.out.println("[standin] started mods " + mods.stream().map(ModInfo::id).toList()
                + "; loaded ids: " + System.getProperty("standin.mods"));
        if (cl.getResource("standin/GameDriver.class") == null) {
            System.out.println("[standin] no standin.GameDriver on the classpath, nothing to run");
            return;
        }
        Thread.currentThread().setContextClassLoader(cl);
        call("standin.GameDriver", "main", (Object) args);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }

    // Hand-parses the few TOML lines needed: modId under [[mods]], config under [[mixins]].
    private static List<ModInfo> readModsToml(ClassLoader app, String toml, boolean standin) {
        List<ModInfo> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(app.getResources(toml))) {
                String section = "";
                List<String> ids = new ArrayList<>();
                List<String> configs = new ArrayList<>();
                try (InputStream in = url.openStream()) {
                    for (String line : new String(in.readAllBytes()).split("\n")) {
                        line = line.trim();
                        if (line.startsWith("[")) section = line.replaceAll("\\s*#.*", "");
                        else if (section.equals("[[mods]]") && line.matches("modId\\s*=.*")) ids.add(quoted(line));
                        else if (section.equals("[[mixins]]") && line.matches("config\\s*=.*")) configs.add(quoted(line));
                    }
                }
                String u = url.toString();
                u = u.startsWith("jar:") ? u.substring(4, u.indexOf("!/")) : u.substring(0, u.length() - toml.length());
                Path root = Path.of(URI.create(u));
                ids.forEach(id -> found.add(new ModInfo(id, configs, root, standin)));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + toml, e);
        }
        return found;
    }

    private static String quoted(String line) {
        String v = line.substring(line.indexOf('=') + 1).trim();
        char q = v.charAt(0);
        return q == '"' || q == '\'' ? v.substring(1, v.indexOf(q, 1)) : v.split("\\s")[0];
    }

    // Scans the toml's root, then each classpath entry, for the class annotated @Mod(id) for the CLIENT side
    // (a stand-in's root only; null when it has none).
    private static String findModClass(ModInfo mod) {
        List<Path> roots = new ArrayList<>(List.of(mod.root()));
        if (!mod.standin()) for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) roots.add(Path.of(entry));
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    String name = scan(root, mod.id());
                    if (name != null) return name;
                } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                    try (FileSystem jar = FileSystems.newFileSystem(root)) {
                        String name = scan(jar.getPath("/"), mod.id());
                        if (name != null) return name;
                    }
                }
            } catch (IOException ignored) { // an unreadable entry cannot hold the mod
            }
        }
        if (mod.standin()) return null;
        throw new IllegalStateException("no class annotated @Mod(\"" + mod.id() + "\") found");
    }

    private static String scan(Path root, String modId) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String path = root.relativize(f).toString().replace('\\', '/');
                if (!path.endsWith(".class") || path.endsWith("-info.class")) continue;
                String name = path.substring(0, path.length() - 6).replace('/', '.');
                if (!ChildFirstLoader.parentFirst(name) && modId.equals(modIdOf(Files.readAllBytes(f)))) return name;
            }
        }
        return null;
    }

    // The @Mod value of a class file, or null when it has no @Mod or its dist excludes CLIENT.
    private static String modIdOf(byte[] bytes) {
        String[] id = {null};
        boolean[] client = {true};
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (!desc.equals("Lnet/neoforged/fml/common/Mod;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String name, Object value) { if (name.equals("value")) id[0] = (String) value; }
                    @Override public AnnotationVisitor visitArray(String name) {
                        if (!name.equals("dist")) return null;
                        client[0] = false;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visitEnum(String n, String d, String value) { client[0] |= value.equals("CLIENT"); }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return client[0] ? id[0] : null;
    }
}
