package org.lorrevex.spatialGUI.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lorrevex.spatialGUI.SpatialGUI;

/**
 * Parsed profiles + screen rules.
 */
public final class ConfigProfiles {

    private final Map<String, Overrides> profiles;
    private final Rules rules;

    /** No profiles loaded: resolve() returns null for everything. */
    public static final ConfigProfiles EMPTY = new ConfigProfiles(Map.of(), new Rules(Map.of()));

    private static final Gson GSON = new Gson();

    /** One profile: config fields mapped to their parsed override values. */
    record Overrides(Map<Field, Object> setting) {
        void applyTo(SpatialGUIConfig config) throws IllegalAccessException {
            // Values were already parsed to each field's declared type in convert().
            for (Map.Entry<Field, Object> e : setting.entrySet())
                e.getKey().set(config, e.getValue());
        }
    }

    /** Screen -> profile assignments; first match wins; the value is a profile name. */
    record Rules(Map<String, String> rules) {
        String profileFor(String className, String category) {
            // Lookup order: exact class name, then category, then "#all".
            String name = rules.get(className);
            if (name == null) name = rules.get(category);
            return name != null ? name : rules.get("#all");
        }
        boolean isEmpty() { return rules.isEmpty(); }
    }

    private ConfigProfiles(Map<String, Overrides> profiles, Rules rules) {
        this.profiles = profiles;
        this.rules = rules;
    }

    /** True when there is nothing to override. */
    public boolean isEmpty() {
        // If either map is empty, no screen can get a profile.
        return profiles.isEmpty() || rules.isEmpty();
    }

    public String summary() {
        return profiles.size() + " profile(s)";
    }

    /** Build the config for one screen. */
    public SpatialGUIConfig resolve(String className, String category, SpatialGUIConfig global) {
        String name = rules.profileFor(className, category);
        if (name == null) return null;
        Overrides values = profiles.get(name);
        // A rule may name an unknown profile. Here it yields null, and ConfigManager falls back to
        // the global config.
        if (values == null) return null;

        SpatialGUIConfig copy = new SpatialGUIConfig();
        try {
            // Shallow copy: reference-typed field values are shared with the global config, not
            // duplicated.
            for (Field f : SpatialGUIConfig.class.getFields()) {
                if (!f.getName().equals("HANDLER")) f.set(copy, f.get(global));
            }
            // Overrides are applied after the copy, so they win over global values.
            values.applyTo(copy);
            return copy;
        } catch (IllegalAccessException e) {
            // Any access failure drops the whole profile for this screen, and the caller uses the
            // global config.
            return null;
        }
    }

    /** Read profiles + rules from disk, creating a commented template if missing. */
    public static ConfigProfiles load(Path path) throws IOException {
        // The template is written only when the file is missing. An existing file is never
        // overwritten.
        if (!Files.exists(path)) {
            Files.createDirectories(path.getParent());
            Files.writeString(path, TEMPLATE);
        }
        return parse(Files.readString(path));
    }

    /** Parse the file text. Unknown settings are warned about and skipped; rules naming unknown profiles are kept with a warning. */
    public static ConfigProfiles parse(String text) {
        // Gson's parseString is lenient, so comments and unquoted keys are accepted. A missing
        // "profiles" or "rules" object throws, and reload() keeps the previous profiles.
        JsonObject obj = JsonParser.parseString(text).getAsJsonObject();

        Map<String, Overrides> profiles = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("profiles").entrySet()) {
            profiles.put(e.getKey(), new Overrides(convert(e.getKey(), e.getValue().getAsJsonObject())));
        }

        Map<String, String> rules = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("rules").entrySet()) {
            String profileName = e.getValue().getAsString();
            // Unknown profile names are still stored. resolve() returns null for screens that hit
            // them.
            if (!profiles.containsKey(profileName)) {
                SpatialGUI.LOGGER.warn("'{}' is assigned to unknown profile '{}'", e.getKey(), profileName);
            }
            rules.put(e.getKey(), profileName);
        }

        return new ConfigProfiles(profiles, new Rules(rules));
    }

    /** Turn one profile's JSON5 fields into typed, named overrides. */
    private static Map<Field, Object> convert(String profile, JsonObject profileObj) {
        // Setting the value should also enable it.
        if (profileObj.has("guiScale") && !profileObj.has("overrideGuiScale")) {
            // This edits the parsed object in place. An explicit overrideGuiScale, even false, is
            // left alone.
            profileObj.addProperty("overrideGuiScale", true);
        }
        Map<Field, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : profileObj.entrySet()) {
            String key = e.getKey();
            try {
                // getField only finds public fields, so keys must match a public SpatialGUIConfig
                // field name exactly, including case.
                Field field = SpatialGUIConfig.class.getField(key);
                if (field.getName().equals("HANDLER")) continue;
                // A JSON null yields null and is warned about below. A value that doesn't fit the
                // field type throws and is caught below.
                Object value = GSON.fromJson(e.getValue(), field.getType());
                if (value == null) {
                    SpatialGUI.LOGGER.warn("profile '{}': no usable value for '{}'", profile, key);
                    continue;
                }
                values.put(field, value);
            } catch (NoSuchFieldException ex) {
                SpatialGUI.LOGGER.warn("profile '{}': unknown setting '{}'", profile, key);
            } catch (RuntimeException ex) {
                SpatialGUI.LOGGER.warn("profile '{}': couldn't read value for '{}'", profile, key);
            }
        }
        return values;
    }

    /**
     * The template's live content has empty profiles and rules, so a freshly created file
     * overrides nothing.
     */
    private static final String TEMPLATE = """
        // Spatial GUI screen profiles
        //
        // A profile is a group of settings overrides. This is mainly for modpack creators or advanced users.
        // Any other setting not included in a profile uses your normal Spatial GUI config settings.
        //
        // "rules" decides which screens use which profile. For each screen, the first match overrides:
        //   1. exact class name   "net.minecraft.client.gui.screens.inventory.CraftingScreen"
        //   2. category           "#inventory", "#containers" or "#pause"
        //   3. "#all"             every screen not included above
        //
        // Setting names are the same as in spatial-gui.json5. Setting "guiScale" automatically turns on "overrideGuiScale".
        //
        // You can find exact class names in the 'seenScreens' list in the config,
        // either in game under the 'Screens' tab or in spatial-gui.json5
        //
        // Example, remove the // to use:
        // {
        //   profiles: {
        //     compact: { guiScale: 3, firstPersonScreenScale: 1.2 },
        //     wide:    { autoDetectCameraMode: true, guiScale: 4, curvedScreenEnabled: true, curvedScreenArcDegrees: 60 }
        //   },
        //   rules: {
        //     "#containers": "compact",
        //     "net.minecraft.client.gui.screens.inventory.CraftingScreen": "wide"
        //   }
        // }

        {
          profiles: {},
          rules: {}
        }
        """;
}
