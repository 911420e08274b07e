package org.lorrevex.spatialGUI.util;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

import org.lorrevex.spatialGUI.config.ConfigManager;

/**
 * Central helper for the effective GUI scale taken from the config
 * and for converting window pixel sizes to logical GUI sizes.
 */
public final class GuiScaleUtil {

    public static net.minecraft.client.gui.screens.Screen pendingScreen = null;
    public static boolean pendingOverride = false;

    /**
     * Returns the effective GUI scale from the global config; the window argument is not used.
     */
    public static int effectiveScale(Window w) {
        return ConfigManager.config().getEffectiveGuiScale();
    }

    /** Returns the effective GUI scale for a specific screen category. */
    public static int effectiveScale(net.minecraft.client.gui.screens.Screen screen) {
        // This can differ from the global scale, so sizes from the screen overloads may not match
        // the Window-only ones for the same frame.
        return ConfigManager.configFor(screen).getEffectiveGuiScale();
    }

    /** Scaled (logical) width of the current frame. */
    public static int scaledWidth(Window w) {
        // The division runs in double and rounds up, so a partial logical pixel still counts; for
        // example, 1921 window pixels at scale 2 gives 960.5, which becomes 961.
        return Mth.ceil((double) w.getWidth() / effectiveScale(w));
    }
    /** Scaled (logical) height of the current frame. */
    public static int scaledHeight(Window w) {
        return Mth.ceil((double) w.getHeight() / effectiveScale(w));
    }

    /** Scaled width in the given screen's UI coordinate space. */
    public static int scaledWidth(Window w, net.minecraft.client.gui.screens.Screen screen) {
        return Mth.ceil((double) w.getWidth() / effectiveScale(screen));
    }

    /** Scaled height in the given screen's UI coordinate space. */
    public static int scaledHeight(Window w, net.minecraft.client.gui.screens.Screen screen) {
        return Mth.ceil((double) w.getHeight() / effectiveScale(screen));
    }

}
