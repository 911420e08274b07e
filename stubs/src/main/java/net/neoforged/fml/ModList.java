// Stand-in for NeoForge's list of loaded mods; ids come from the system property standin.mods (host stand-in).
package net.neoforged.fml;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

    public static ModList get() { return INSTANCE; }

    // Read on every call, so the ids the launcher (or a test, before boot) sets are what counts.
    public static boolean listed(String modId) {
        return Arrays.asList(System.getProperty("standin.mods", "").split("\\s*,\\s*")).contains(modId);
    }

    public boolean isLoaded(String modId) { return listed(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    void add(ModContainer container) { containers.put(container.getModId(), container); }
}
