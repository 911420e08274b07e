/*
 * Chooses which SpatialGUIConfig applies right now. config() prefers the screen the renderer has
 * hooked, then the last hooked config while the renderer is still closing, then the open screen.
 * configFor maps a screen to the editor config, the global config or a cached profile match. Only
 * reload replaces the profile set, and both reload and saveProfiles clear the cache so that
 * lookups see the new profiles. All of this state is static and shared.
 */
package org.lorrevex.spatialGUI.config;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.lorrevex.spatialGUI.SpatialGUI;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.editor.EditorScreen;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

/**
 * Mediates access to the active {@link SpatialGUIConfig} (and its {@link ConfigProfiles}).
 * <p>Owns the profile state, loads and reloads {@code profiles.json5}, resolves the current
 * active config for the screen being shown, and caches per-screen resolutions.
 */
public final class ConfigManager {
    /**
     * Starts empty, so config() returns the global config until reload installs profiles.
     */
    private static ConfigProfiles profiles = ConfigProfiles.empty();

    /** Config used for the {@link EditorScreen} while it is set. */
    private static SpatialGUIConfig editorConfig;

    /**
     * Per-screen-class cache of the profile {@link #configFor} resolves to, keyed by screen class
     * name. Cleared via {@link #clearCache} when the profiles are saved or reloaded.
     */
    private static final Map<String, SpatialGUIConfig> cache = new HashMap<>();

    // Last screen-hooked config, returned while the renderer is mid close-animation (hookedScreen is
    // already cleared but isClosing() is still true). Cleared whenever the final branch resolves from
    // live state.
    private static SpatialGUIConfig lastHooked;

    /** Path of {@code profiles.json5} under the mod's config dir. */
    public static Path profilesPath() {
        return SpatialGUIConfig.configDir().resolve("spatial-gui").resolve("profiles.json5");
    }

    public static ConfigProfiles profiles() {
        return profiles;
    }

    public static SpatialGUIConfig editorConfig() {
        return editorConfig;
    }

    public static void setEditorConfig(SpatialGUIConfig config) {
        editorConfig = config;
    }

    /** Writes the profiles to {@code profiles.json5}. */
    public static void saveProfiles() {
        // Write errors are only logged, and the profiles in memory stay as they are.
        Path path = profilesPath();
        try {
            profiles.save(path);
        } catch (IOException | RuntimeException e) {
            SpatialGUI.LOGGER.error("Couldn't write {}: {}", path, e.getMessage());
        }
        // even if the file failed to write, invalidate memoized config lookups
        clearCache();
    }

    /**
     * Returns the active {@link SpatialGUIConfig}: the config of the screen hooked by the
     * renderer, the last hooked config while the renderer is closing, or the config for the
     * currently open screen. Falls back to the global config.
     * The returned object is shared — callers must treat it as read-only.
     */
    public static SpatialGUIConfig config() {
        SpatialGUIConfig global = SpatialGUI.config;
        // early return if there are no profiles, no editor config and no hooked config to keep
        if (global == null || (profiles.isEmpty() && editorConfig == null && lastHooked == null)) return global;

        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        Screen hooked = renderer != null ? renderer.getHookedScreen() : null;
        // The assignment records the hooked config so that the closing branch below can keep
        // returning it.
        if (hooked != null) return lastHooked = configFor(hooked);

        // Mid close-animation: hookedScreen is cleared but the renderer is still closing — keep using the
        // hooked screen's config rather than falling through to the live screen's profile.
        if (renderer != null && renderer.isClosing() && lastHooked != null) return lastHooked;

        // otherwise, do the current screen
        lastHooked = null;
        Minecraft mc = Minecraft.getInstance();
        // Without a client or its gui, no screen is checked and the global config is used.
        if (mc == null || mc.gui == null) return global;

        Screen screen = mc.screen;
        return screen != null ? configFor(screen) : global;
    }

    /**
     * Returns the config for either
     * the editor (which governs itself),
     * the global default (if there are no profiles),
     * or resolves and caches the matching config for the given screen.
     */
    public static SpatialGUIConfig configFor(Screen screen) {
        SpatialGUIConfig global = SpatialGUI.config;
        if (screen == null || global == null) return global;

        // The editor is checked before the empty-profiles test, so an editor config applies even
        // when no profiles exist.
        if (screen instanceof EditorScreen) {
            return editorConfig != null ? editorConfig : global;
        }

        if (profiles.isEmpty()) return global;

        // The cache is keyed by class name, so every instance of one screen class shares the first
        // result, and the category comes from that first instance. Cached values keep the object
        // they resolved to, the global config included, until clearCache runs.
        return cache.computeIfAbsent(screen.getClass().getName(), screenId -> {
            SpatialGUIConfig resolved = profiles.getProfileForScreen(screenId, getCategory(screen), global);
            // A null match is cached as the global config, so later lookups for this class skip
            // profile matching.
            return resolved == null ? global : resolved;
        });
    }

    /**
     * Evicts all cached screen resolutions.
     */
    public static void clearCache() {
        cache.clear();
    }

    /** Loads profiles.json5 and replaces the active {@link ConfigProfiles}. */
    public static String reload() {
        Path path = profilesPath();
        try {
            // If load throws, the catch below leaves profiles, the cache and lastHooked unchanged.
            ConfigProfiles loaded = ConfigProfiles.load(path);

            // Add a default profile from the global config if it is missing.
            boolean created = loaded.addDefaultIfMissing(SpatialGUI.config);
            // profiles is assigned before saveProfiles runs, because saveProfiles writes the
            // static profiles, so the new default is what gets saved.
            profiles = loaded;
            // Persist the newly added default profile.
            if (created) saveProfiles();
            clearCache();
            // lastHooked is cleared so that a config resolved from the old profiles is not kept
            // during a closing animation.
            lastHooked = null;
            SpatialGUI.LOGGER.info("Loaded {}", loaded.summary());
            return "Spatial GUI: Loaded " + loaded.summary();
        } catch (IOException | RuntimeException e) {
            SpatialGUI.LOGGER.error("Couldn't read {}, keeping previous profiles: {}", path, e.getMessage());
            return "Spatial GUI: couldn't read profile file, kept previous (see log)";
        }
    }

    // Returns the category tag that a given screen falls into: inventory, container, pause, or none.
    private static String getCategory(Screen screen) {
        // The order matters: InventoryScreen is an AbstractContainerScreen, so the inventory types
        // are tested first to keep them out of #containers. Any other screen, such as the title
        // screen, gets the empty tag.
        return (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen)
                ? "#inventory" : (screen instanceof AbstractContainerScreen<?> ? "#containers"
                : (screen instanceof PauseScreen) ? "#pause" : "");
    }

}
