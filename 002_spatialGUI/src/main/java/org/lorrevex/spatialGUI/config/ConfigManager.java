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
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

/** Which profile applies to the current screen. */
public final class ConfigManager {

    /**
     * Starts as EMPTY, so config() returns the global config until reload() succeeds.
     */
    private static ConfigProfiles profiles = ConfigProfiles.EMPTY;
    // Effective config per screen class, built lazily and cleared on reload.
    private static final Map<String, SpatialGUIConfig> cache = new HashMap<>();
    // Config of the screen the renderer was last hooked on, so its profile
    // sticks while the renderer is closing.
    private static SpatialGUIConfig lastHooked;

    /** Where the profile file lives. */
    public static Path profilesPath() {
        return SpatialGUIConfig.configDir().resolve("spatial-gui").resolve("profiles.json5");
    }

    /** The config the renderer should read on this tick. */
    public static SpatialGUIConfig config() {
        SpatialGUIConfig global = SpatialGUI.config;
        // With no global config or nothing to override, the global value is returned as is, even
        // when it is null.
        if (global == null || profiles.isEmpty()) return global;

        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        // 1. The screen the renderer is hooked on.
        Screen hooked = renderer != null ? renderer.getHookedScreen() : null;
        // The assignment records this profile so step 2 can reuse it while closing.
        if (hooked != null) return lastHooked = configFor(hooked);
        // 2. The renderer is closing, so keep the last hooked screen's profile.
        if (renderer != null && renderer.isClosing() && lastHooked != null) return lastHooked;
        // 3. Otherwise, the current screen.
        lastHooked = null;
        // lastHooked is cleared above, so a later close cannot reuse a profile from an earlier
        // screen.
        Screen screen = Minecraft.getInstance().screen;
        return screen != null ? configFor(screen) : global;
    }

    public static SpatialGUIConfig configFor(Screen screen) {
        SpatialGUIConfig global = SpatialGUI.config;
        if (screen == null || global == null || profiles.isEmpty()) return global;
        // The key is the class name, so every instance of one screen class shares one config.
        // Changes to the global config show only after clearCache().
        return cache.computeIfAbsent(screen.getClass().getName(), id -> {
            SpatialGUIConfig resolved = profiles.resolve(id, getCategory(screen), global);
            // Screens with no matching rule or profile cache the global object itself.
            return resolved != null ? resolved : global;
        });
    }

    /** Drop all cached screen configs, so the next lookup re-resolves. */
    public static void clearCache() {
        cache.clear();
    }

    /** Re-read the profile file. Returns a status message. */
    public static String reload() {
        Path path = profilesPath();
        try {
            ConfigProfiles loaded = ConfigProfiles.load(path);
            // Profiles, cache and lastHooked change only after parsing succeeds. On any failure
            // all three stay as they were.
            profiles = loaded;
            clearCache();
            lastHooked = null;
            SpatialGUI.LOGGER.info("Loaded {}", loaded.summary());
            return "Spatial GUI: Loaded " + loaded.summary();
        } catch (IOException | RuntimeException e) {
            SpatialGUI.LOGGER.error("Couldn't read {}, keeping previous profiles: {}", path, e.getMessage());
            return "Spatial GUI: couldn't read profile file, kept previous (see log)";
        }
    }

    private static String getCategory(Screen screen) {
        // These inventory screens are also AbstractContainerScreen subclasses, so they must be
        // checked before the container test.
        if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) return "#inventory";
        if (screen instanceof AbstractContainerScreen) return "#containers";
        if (screen instanceof PauseScreen) return "#pause";
        return "";
    }
}
