// Stand-in for YetAnotherConfigLib's config serializer base class, not the real library.
package dev.isxander.yacl3.config.v2.api;

public abstract class ConfigSerializer<T> {
    protected final ConfigClassHandler<T> config;

    protected ConfigSerializer(ConfigClassHandler<T> config) {
        this.config = config;
    }

    /** Writes config.instance(); must not throw. */
    public abstract void serialize();

    /** Reads the stored values into config.instance(); false when they could not be read. */
    public abstract boolean deserialize();
}
