// Stand-in for NeoForge's per-mod container: id, mod bus and extension points (host stand-in).
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    /**
     * Unlike NeoForge's abstract ModContainer, which is built from mod metadata, this stub takes
     * only an id and a bus.
     */
    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
