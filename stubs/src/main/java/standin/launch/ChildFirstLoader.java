// Stand-in loader's class loader: defines host and mod classes itself, passing their bytes through Mixin.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines classes outside the parent-first prefixes itself, from the parent's class file bytes
 * after Mixin transforms them, and refuses classes of other mods' packages unless their ids are
 * listed in standin.mods.
 */
final class ChildFirstLoader extends ClassLoader {
    // One copy of these for the whole JVM (Mixin, its callbacks, libraries, JUnit, this launcher).
    static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.w3c.", "org.xml.", "org.spongepowered.", "com.llamalad7.", "org.objectweb.", "com.google.",
            "org.slf4j.", "org.apache.", "org.joml.", "net.neoforged.bus.", "net.jodah.", "org.junit.",
            "org.opentest4j.", "org.apiguardian.", "standin.launch.");

    // Other mods' stand-ins (package prefix -> mod id): their classes exist only when the id is in standin.mods.
    static final Map<String, String> OTHER_MODS = Map.ofEntries(Map.entry("dev.isxander.controlify.", "controlify"),
            Map.entry("com.playsi.aero_cam_sync.", "aero_cam_sync"), Map.entry("com.github.exopandora.shouldersurfing.", "shouldersurfing"),
            Map.entry("io.github.leawind.thirdperson.", "leawind_third_person"), Map.entry("com.corosus.watut.", "watut"),
            Map.entry("journeymap.", "journeymap"), Map.entry("com.simibubi.create.", "create"), Map.entry("mezz.jei.", "jei"),
            Map.entry("net.mezzdev.", "jei"), Map.entry("net.irisshaders.iris.", "iris"), Map.entry("me.pieking1215.invmove.", "invmove"));

    static { registerAsParallelCapable(); }

    private final IMixinTransformer transformer;

    ChildFirstLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("standin-mixin", parent);
        this.transformer = transformer;
    }

    static boolean parentFirst(String name) {
        return PARENT_FIRST.stream().anyMatch(name::startsWith);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return super.loadClass(name, resolve);
        for (var mod : OTHER_MODS.entrySet()) {
            if (name.startsWith(mod.getKey()) && !listed(mod.getValue())) {
                throw new ClassNotFoundException(name + " (mod " + mod.getValue() + " is not loaded)");
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = findClass(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    static boolean listed(String modId) {
        return Arrays.asList(System.getProperty("standin.mods", "").split("\\s*,\\s*")).contains(modId);
    }

    // Everything else the classpath holds is defined here (child-first), after Mixin has transformed it.
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        MixinEnvironment env = MixinEnvironment.getCurrentEnvironment();
        byte[] bytes;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            bytes = in == null ? transformer.generateClass(env, name) : transformer.transformClass(env, name, in.readAllBytes());
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // When Mixin gives no bytes, the class is loaded from the parent instead, so it is not
        // transformed.
        if (bytes == null) return getParent().loadClass(name);
        return defineClass(name, bytes, 0, bytes.length);
    }
}
