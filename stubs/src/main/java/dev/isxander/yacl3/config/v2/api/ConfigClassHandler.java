// Stand-in for YetAnotherConfigLib's config class handler (config v2 API), not the real library.
package dev.isxander.yacl3.config.v2.api;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

/** Owns the live settings object of one config class and loads/saves it through its serializer. */
public interface ConfigClassHandler<T> {
    T instance();

    /** A fresh object from the no-arg constructor: every field at its default. */
    T defaults();

    Class<T> configClass();

    ResourceLocation id();

    /** Reads the file into instance() in place; false when it could not be read. */
    boolean load();

    void save();

    static <T> Builder<T> createBuilder(Class<T> configClass) {
        return new Builder<>(configClass);
    }

    final class Builder<T> {
        private final Class<T> configClass;
        private ResourceLocation id;
        private Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer;

        private Builder(Class<T> configClass) { this.configClass = configClass; }

        public Builder<T> id(ResourceLocation id) { this.id = id; return this; }

        public Builder<T> serializer(Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer) {
            this.serializer = serializer;
            return this;
        }

        public ConfigClassHandler<T> build() {
            Class<T> cls = configClass;
            ResourceLocation handlerId = id;
            Function<ConfigClassHandler<T>, ConfigSerializer<T>> factory = serializer;
            return new ConfigClassHandler<>() {
                private final T instance = defaults();
                private ConfigSerializer<T> made; // made on first use: the factory may read paths not ready at class init

                @Override public T instance() { return instance; }
                @Override public Class<T> configClass() { return cls; }
                @Override public ResourceLocation id() { return handlerId; }
                @Override public boolean load() { return serializer().deserialize(); }
                @Override public void save() { serializer().serialize(); }

                @Override public T defaults() {
                    try {
                        return cls.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Config class needs a no-arg constructor: " + cls, e);
                    }
                }

                private ConfigSerializer<T> serializer() {
                    if (made == null) made = factory.apply(this);
                    return made;
                }
            };
        }
    }
}
