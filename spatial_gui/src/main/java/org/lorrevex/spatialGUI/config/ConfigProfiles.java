/*
 * Keeps named sets of layout overrides plus a rule table that maps screen classes, categories or
 * "#all" to profile names, and resolves the config each screen should use. load reads or creates
 * the file and passes the text to parse, which builds each Profile through convert and collects
 * the rule map. save writes both back behind the comment header. At runtime getProfileForScreen
 * asks Rules for a name, then getProfileConfig returns the global config for the linked profile,
 * or a reflective copy with that profile's overrides applied. The linked name and the "#all" rule
 * are kept in step by setLinked and parse, and rename and remove edit the profile map and the rule
 * map together.
 */
package org.lorrevex.spatialGUI.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lorrevex.spatialGUI.SpatialGUI;

/**
 * Per-screen profiles. A profile is a set of SpatialGUIConfig values, and a rules section decides which screen uses
 * which profile. A screen with no rule falls back to the normal config.
 *
 * <pre>
 * {
 *   profiles: {
 *     compact: { guiScale: 3, firstPersonScreenScale: 1.2 },
 *     wide:    { curvedScreenEnabled: true }
 *   },
 *   "default": "compact",   // the linked profile, also mapped to "#all"
 *   rules: {
 *     "net.minecraft.client.gui.screens.inventory.CraftingScreen": "wide",  // by exact class name (wins)
 *     "#inventory": "compact",                    // or by category: #inventory / #containers / #pause
 *     "#all": "compact"                           // fallback for any screen not named above (optional)
 *   }
 * }
 * </pre>
 *
 * {@code "default"} is optional; when present and naming an existing profile, that profile becomes the linked one.
 *
 * <p>Rules match the exact screen class first, then the category, then {@code "#all"}. {@code "#all"} never overrides a class or category rule.
 * Setting names are verbatim {@link SpatialGUIConfig} field names. A {@code "guiScale"} entry implies
 * {@code overrideGuiScale: true}. Unknown names are skipped with a warning so a typo can't break the file.
 */
public final class ConfigProfiles {

    /**
     * The config fields that belong in a profile: layout-specific settings.
     */
    public static final List<String> PROFILE_FIELDS = List.of(
        "viewMode",
        "firstPersonScreenScale", "screenScale",
        "firstPersonScreenSideOffset", "screenSideOffset",
        "firstPersonScreenHeightOffset", "screenHeightOffset",
        "firstPersonScreenDistance", "screenDistance",
        "firstPersonScreenYawOffset", "screenYawOffset",
        "firstPersonScreenPitchOffset", "screenPitchOffset",
        "curvedScreenEnabled", "curvedScreenArcDegrees",
        "thirdPersonCurvedScreenEnabled", "thirdPersonCurvedScreenArcDegrees"
    );

    /**
     * GSON converts single setting values in both directions, while PRETTY_GSON only formats the
     * whole file in save.
     */
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    /** A profile as typed values: field to its JSON-deserialized value. Applied to a config copy via reflection. */
    record Profile(Map<Field, Object> setting) {
        /**
         * Sets each stored field directly on the given config. An IllegalAccessException is passed
         * up to withProfile, which then returns null for the whole profile.
         */
        void applyTo(SpatialGUIConfig config) throws IllegalAccessException {
            for (Map.Entry<Field, Object> e : setting.entrySet()) {
                e.getKey().set(config, e.getValue());
            }
        }
    }

    /** Rule lookup: exact screen class wins, then its category, then the "#all" fallback. */
    record Rules(Map<String, String> rules) {
        /**
         * For example, with rules {"X": "wide", "#inventory": "compact", "#all": "base"}, screen X
         * in #inventory gets "wide" and screen Y in #inventory gets "compact". A screen in another
         * category, or with a null category, misses both lookups and gets "base". It gets null
         * when there is no "#all" entry either.
         */
        String profileFor(String screenClass, String category) {
            String name = rules.get(screenClass);
            if (name == null) name = rules.get(category);
            return name != null ? name : rules.get("#all");
        }
        boolean isEmpty() {
            return rules.isEmpty();
        }
    }

    /**
     * Insertion-ordered, so names() and save keep file order, and addNext appends new profiles at
     * the end.
     */
    private final Map<String, Profile> profiles;
    private final Rules rules;
    /**
     * Set only by parse (after checking the profile exists) or setLinked. remove refuses it and
     * rename carries it over, so a profile removed through this class can never leave it dangling.
     */
    private String linked;        // the "default" profile

    private ConfigProfiles(Map<String, Profile> profiles, Rules rules) {
        this.profiles = new LinkedHashMap<>(profiles);
        // The Rules record hands back this same map from rules(), so every edit through
        // rules.rules() below changes what profileFor sees.
        this.rules = new Rules(new LinkedHashMap<>(rules.rules())); // copies so edits never touch parsed rules
    }

    /** No profiles and no rules: every screen gets the normal config. */
    public static ConfigProfiles empty() {
        return new ConfigProfiles(Map.of(), new Rules(Map.of()));
    }

    /**
     * True when there are no profiles or no rules, so no screen can be given a profile.
     */
    public boolean isEmpty() {
        // For example, profiles with an empty rule map still return true, because no lookup can
        // reach them.
        return profiles.isEmpty() || rules.isEmpty();
    }

    /** Short summary of the profile count. */
    public String summary() {
        return profiles.size() + " profile(s)";
    }

    /** All profile names, in file order. */
    public List<String> names() {
        return new ArrayList<>(profiles.keySet());
    }

    /**
     * Adds a profile seeded from {@code source}'s layout values, giving it the first free {@code Profile N} name, counting up from
     * the number of profiles plus one. Returns the new name.
     */
    public String addNext(SpatialGUIConfig source) {
        // For example, with "Profile 1" and "Profile 3" present, n starts at 3, which is taken,
        // and the loop stops at 4, so the name is "Profile 4".
        int n = profiles.size() + 1;
        while (profiles.containsKey("Profile " + n)) n++;
        String name = "Profile " + n;
        // The new profile captures only the PROFILE_FIELDS values, so settings such as guiScale
        // stay unset until added to the file.
        profiles.put(name, new Profile(profileSettingsOf(source)));
        return name;
    }

    /**
     * Seeds the default: if nothing is linked yet, or the linked profile was removed, it creates the next {@code Profile N}
     * from {@code global} and links it. No-op when a valid default already exists.
     *
     * @param global the normal config (seed source)
     * @return true if it seeded
     */
    public boolean addDefaultIfMissing(SpatialGUIConfig global) {
        if (global == null) return false;
        // Also covers a linked name that was set through setLinked but never matched an existing
        // profile.
        if (linked != null && profiles.containsKey(linked)) return false; // valid default exists
        // setLinked also writes the "#all" rule, so the seeded profile immediately becomes the
        // fallback for unmatched screens.
        setLinked(addNext(global));
        return true;
    }

    /** Renames a profile, keeping its rules and default links. False if {@code oldName} is missing or {@code newName} is taken. */
    public boolean rename(String oldName, String newName) {
        if (!profiles.containsKey(oldName)) return false;
        if (oldName.equals(newName)) return true;  // no-op, no collision check (getting here means oldName exists)
        if (profiles.containsKey(newName)) return false;

        // rebuild the map because re-keying an entry can't keep its insertion-order position
        Map<String, Profile> reordered = new LinkedHashMap<>();
        for (Map.Entry<String, Profile> e : profiles.entrySet()) {
            reordered.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
        }
        profiles.clear();
        profiles.putAll(reordered);

        // Only rule values are rewritten, including "#all" when the renamed profile is the linked
        // one. Rule keys such as class names and categories stay as they are.
        rules.rules().replaceAll((target, profile) -> profile.equals(oldName) ? newName : profile);
        if (oldName.equals(linked)) linked = newName;
        return true;
    }

    /**
     * Removes a user profile (every rule referencing it too). The linked {@code "default"} profile isn't removable.
     */
    public boolean remove(String name) {
        // Refusing the linked profile keeps "#all" and linked pointing at an existing entry.
        // removeIf on the values view deletes every rule entry that targets this name.
        if (name.equals(linked) || !profiles.containsKey(name)) return false;
        profiles.remove(name);
        rules.rules().values().removeIf(name::equals);
        return true;
    }

    /** The profile linked as the "default", or null. */
    public String linked() {
        return linked;
    }

    /** Links {@code name} as the default profile, or unlinks it when {@code name} is null. */
    public void setLinked(String name) {
        linked = name;
        // "#all" is the default mapping. With no default there's no "#all", so screens without a rule fall back to
        // the global config (getProfileForScreen's null).
        if (name == null) rules.rules().remove("#all");
        else rules.rules().put("#all", name);
    }

    /**
     * Overwrites {@code name}'s layout values from the live {@code config}.
     */
    public void refreshProfile(String name, SpatialGUIConfig config) {
        Profile profile = profiles.get(name);
        if (profile != null) {
            // putAll overwrites only the PROFILE_FIELDS entries. Any other overrides loaded from
            // the file, such as guiScale, survive a refresh.
            profile.setting().putAll(profileSettingsOf(config));
        }
    }

    /**
     * The profile a screen class is assigned by its own rule only (ignoring category and "#all").
     *
     * @return the profile name, or null for the global config
     */
    public String getScreenProfile(String screenClass) {
        // A plain key lookup with no fallback. A class with no own rule returns null even when a
        // category or "#all" rule would apply.
        return rules.rules().get(screenClass);
    }

    /** Sets a class rule: pass a {@code profile} to assign, or {@code null} to clear it. */
    public void setScreenProfile(String screenClass, String profile) {
        // The profile name is not checked. A rule naming a missing profile later resolves to null
        // in getProfileConfig, so that screen falls back to the global config.
        if (profile == null) rules.rules().remove(screenClass);
        else rules.rules().put(screenClass, profile);
    }

    /**
     * Copies the {@link #PROFILE_FIELDS layout fields} from {@code from} onto {@code to}.
     */
    public static void copyProfileSettings(SpatialGUIConfig from, SpatialGUIConfig to) {
        try {
            for (String name : PROFILE_FIELDS) {
                // getField only finds public fields. A failure on one name stops the loop, leaving
                // the fields before it already copied onto the target.
                Field field = SpatialGUIConfig.class.getField(name);
                field.set(to, field.get(from));
            }
        } catch (ReflectiveOperationException e) {
            SpatialGUI.LOGGER.error("Couldn't copy layout settings: {}", e.getMessage());
        }
    }

    /**
     * The config a profile resolves to: {@code global} itself for the linked profile, otherwise a copy of {@code global} with the
     * profile's values layered on, or null when there is no such profile.
     */
    public SpatialGUIConfig getProfileConfig(String name, SpatialGUIConfig global) {
        // The linked profile uses the real global config rather than a copy.
        if (name.equals(linked) && profiles.containsKey(name)) return global;
        // Every other profile is layered on a fresh copy, so its overrides never leak into the
        // global config.
        Profile values = profiles.get(name);
        if (values == null) return null;
        return withProfile(global, values);
    }

    /**
     * Resolves the config for a screen: the rule match, else null, meaning "the user's global config".
     */
    public SpatialGUIConfig getProfileForScreen(String screenClass, String category, SpatialGUIConfig global) {
        // Resolution order comes from Rules.profileFor. A null name, or a name with no profile
        // behind it, yields null, and the caller uses the global config.
        String name = rules.profileFor(screenClass, category);
        if (name == null) return null;
        return getProfileConfig(name, global);
    }

    /** Copies every field of {@code global} except the config handler, then applies {@code values}; null if that fails. */
    private static SpatialGUIConfig withProfile(SpatialGUIConfig global, Profile values) {
        // The copy is shallow, since Field.set copies references, so any mutable object held in a
        // field is shared with global.
        SpatialGUIConfig copy = new SpatialGUIConfig();
        try {
            for (Field f : SpatialGUIConfig.class.getFields()) {
                if (f.getName().equals("HANDLER")) continue; // skip the config handler
                f.set(copy, f.get(global));
            }
            values.applyTo(copy);
            return copy;
        } catch (IllegalAccessException e) {
            // A failed copy yields null, which getProfileForScreen passes on as "use the global
            // config".
            return null;
        }
    }

    /**
     * Captures {@code source}'s values for each {@link #PROFILE_FIELDS profile-capable field} as field to value.
     */
    private static Map<Field, Object> profileSettingsOf(SpatialGUIConfig source) {
        // On a reflection failure the values read so far are still returned, so a profile may be
        // seeded with only part of the layout fields.
        Map<Field, Object> values = new LinkedHashMap<>();
        try {
            for (String name : PROFILE_FIELDS) {
                Field field = SpatialGUIConfig.class.getField(name);
                values.put(field, field.get(source));
            }
        } catch (ReflectiveOperationException e) {
            SpatialGUI.LOGGER.error("Couldn't read layout settings: {}", e.getMessage());
        }
        return values;
    }

    /**
     * Loads profiles from {@code path}, creating a commented template on first run. The template has empty profiles and rules,
     * so it parses to nothing until content is added. A file that fails to parse is backed up and treated as empty.
     */
    public static ConfigProfiles load(Path path) throws IOException {
        // First run only. An existing file, even a broken one, is never replaced here.
        if (!Files.exists(path)) {
            Files.createDirectories(path.getParent());
            // The temp file sits in the same directory as the target, so the atomic move stays on
            // one filesystem.
            Path tmpPath = path.resolveSibling(path.getFileName() + ".tmp");
            // Write a temp file and move it into place atomically, so the file is never partially written
            Files.writeString(tmpPath, TEMPLATE);
            Files.move(tmpPath, path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        }
        try {
            // Any failure is caught here, including a top level that is not an object or a missing
            // "profiles" or "rules" object, which makes getAsJsonObject return null and the loop
            // throw.
            return parse(Files.readString(path));

        } catch (Exception e) {
            SpatialGUI.LOGGER.error("Failed to parse profiles file, creating backup: {}", e.getMessage());
            Path bakPath = path.resolveSibling(path.getFileName() + ".bak");
            // The .bak is overwritten on every failed load. The broken file itself stays in place
            // until the next save replaces it with the current, empty, state.
            Files.copy(path, bakPath, StandardCopyOption.REPLACE_EXISTING);

            return empty();
        }
    }

    /**
     * Writes the file back as the comment header followed by pretty-printed JSON.
     */
    public void save(Path path) throws IOException {
        // The whole file is rebuilt from memory, so comments or unknown keys the user added are
        // not preserved beyond the fixed header.
        JsonObject profilesObj = new JsonObject();
        for (Map.Entry<String, Profile> profile : profiles.entrySet()) {
            JsonObject values = new JsonObject();
            for (Map.Entry<Field, Object> setting : profile.getValue().setting().entrySet()) {
                // The key is the field's own name and the value is serialized from its runtime
                // type, which mirrors how convert reads it back.
                values.add(setting.getKey().getName(), GSON.toJsonTree(setting.getValue()));
            }
            profilesObj.add(profile.getKey(), values);
        }
        JsonObject rulesObj = new JsonObject();
        // This includes the "#all" entry that setLinked or parse added, so a saved file carries
        // both "#all" and "default" with the same name.
        rules.rules().forEach(rulesObj::addProperty);
        JsonObject file = new JsonObject();
        file.add("profiles", profilesObj);
        file.add("rules", rulesObj);
        // Omitted when nothing is linked, so on reload parse leaves linked null and adds no "#all"
        // rule.
        if (linked != null) file.addProperty("default", linked);

        Files.createDirectories(path.getParent());
        Path tmpPath = path.resolveSibling(path.getFileName() + ".tmp");
        // Write a temp file and move it into place atomically, so the file is never partially written
        Files.writeString(tmpPath, HEADER + PRETTY_GSON.toJson(file) + "\n");
        Files.move(tmpPath, path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Parses profiles and rules out of JSON5 {@code text}.
     */
    public static ConfigProfiles parse(String text) {
        // getAsJsonObject throws IllegalStateException for a non-object top level, which load
        // turns into a backup and an empty result.
        JsonObject obj = JsonParser.parseString(text).getAsJsonObject();

        Map<String, Profile> profiles = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("profiles").entrySet()) {
            profiles.put(e.getKey(), new Profile(convert(e.getKey(), e.getValue().getAsJsonObject())));
        }

        Map<String, String> rules = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("rules").entrySet()) {
            String profileName = e.getValue().getAsString();
            // Rules to unknown profiles are kept, only warned about. At lookup they resolve to
            // null, so those screens use the global config.
            if (!profiles.containsKey(profileName)) {
                SpatialGUI.LOGGER.warn("'{}' is assigned to unknown profile '{}'", e.getKey(), profileName);
            }
            rules.put(e.getKey(), profileName);
        }

        // A "default" that is not a string makes getAsString throw, which fails the whole parse.
        String linked = obj.has("default") ? obj.get("default").getAsString() : null;
        if (linked != null && !profiles.containsKey(linked)) {
            SpatialGUI.LOGGER.warn("default profile '{}' doesn't exist", linked);
            linked = null;
        }
        // linking just means "#all" maps to the default
        if (linked != null) rules.put("#all", linked);
        // The constructor copies both maps, so the LinkedHashMaps built here are not shared with
        // the result.
        ConfigProfiles result = new ConfigProfiles(profiles, new Rules(rules));
        // Assigned directly rather than through setLinked, because "#all" was already added to the
        // rules above.
        result.linked = linked;
        return result;
    }

    /**
     * Converts a profile's JSON5 object into typed field values, keyed by {@link Field}.
     */
    private static Map<Field, Object> convert(String profile, JsonObject profileObj) {
        // a guiScale entry implies overrideGuiScale unless it's given explicitly
        if (profileObj.has("guiScale") && !profileObj.has("overrideGuiScale")) {
            // The parsed object is edited in place, so the added key is visited by the loop below
            // like any other entry.
            profileObj.addProperty("overrideGuiScale", true);
        }

        Map<Field, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : profileObj.entrySet()) {
            String key = e.getKey();
            try {
                Field field = SpatialGUIConfig.class.getField(key);
                if (field.getName().equals("HANDLER")) continue; // skip the config handler
                // Deserializes to the field's declared type. A JSON null gives a null value, which
                // is skipped below, so it can't clear a primitive field.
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

    // Comment header written at the top of the profiles file.
    private static final String HEADER = """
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

    """;

    /**
     * The empty profiles and rules objects parse to empty maps, so a fresh file makes isEmpty()
     * true and every screen uses the global config.
     */
    private static final String TEMPLATE = HEADER + """
    {
      profiles: {},
      rules: {}
    }
    """;
}
