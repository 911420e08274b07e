// Stand-in for YetAnotherConfigLib's Gson serializer builder, not the real library.
package dev.isxander.yacl3.config.v2.api.serializer;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.ConfigSerializer;
import dev.isxander.yacl3.config.v2.api.SerialEntry;

/**
 * Saves the config class's @SerialEntry fields as pretty JSON (valid JSON5) and reads them back
 * leniently (comments, unquoted keys) into the live instance: missing keys keep their values,
 * unknown keys and unmarked fields are ignored. A missing file is created with the current values.
 */
public final class GsonConfigSerializerBuilder<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger("YACL stand-in");
    private final ConfigClassHandler<T> config;
    private Path path;

    private GsonConfigSerializerBuilder(ConfigClassHandler<T> config) { this.config = config; }

    public static <T> GsonConfigSerializerBuilder<T> create(ConfigClassHandler<T> config) {
        return new GsonConfigSerializerBuilder<>(config);
    }

    public GsonConfigSerializerBuilder<T> setPath(Path path) { this.path = path; return this; }

    /** Accepted for API shape: reading is always lenient and the output is valid JSON5. */
    public GsonConfigSerializerBuilder<T> setJson5(boolean json5) { return this; }

    public ConfigSerializer<T> build() {
        Path file = path;
        // The instance creator makes Gson fill the live object instead of a new one.
        Gson gson = new GsonBuilder().setPrettyPrinting().setExclusionStrategies(new ExclusionStrategy() {
                    @Override public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass() == config.configClass() && f.getAnnotation(SerialEntry.class) == null;
                    }

                    @Override public boolean shouldSkipClass(Class<?> c) { return false; }
                })
                .registerTypeAdapter(config.configClass(), (InstanceCreator<T>) type -> config.instance()).create();
        return new ConfigSerializer<>(config) {
            @Override public void serialize() {
                try {
                    Files.createDirectories(file.toAbsolutePath().getParent());
                    Files.writeString(file, gson.toJson(config.instance()));
                } catch (IOException | RuntimeException e) {
                    LOGGER.error("Couldn't save {}: {}", file, e.toString());
                }
            }

            @Override public boolean deserialize() {
                if (!Files.exists(file)) {
                    serialize();
                    return true;
                }
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonReader json = new JsonReader(reader);
                    json.setStrictness(Strictness.LENIENT);
                    gson.fromJson(json, config.configClass());
                    return true;
                } catch (IOException | RuntimeException e) {
                    LOGGER.error("Couldn't load {}, keeping the current values: {}", file, e.toString());
                    return false;
                }
            }
        };
    }
}
