/*
 * Turns the config-driven GUI scale into logical screen sizes by dividing the window's pixel sizes
 * by it, with overloads that use either the global config or the config chosen for a given screen.
 * overlayScaleRatio compares that scale with the window's own scale, briefly setting
 * SpatialGUIRenderer.skipWindowOverride while it reads the latter.
 */
package org.lorrevex.spatialGUI.util;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

/**
 * Returns the effective GUI scale taken from the mod's config, and the logical
 * coordinate sizes derived from it.
 */
public final class GuiScaleUtil {

    /**
     * Public mutable state shared with other classes; nothing in this class reads or writes it.
     */
    public static Screen pendingScreen;
    public static boolean pendingOverride;

    private GuiScaleUtil() {
    }

    /** Effective scale using the global config. */
    public static int effectiveScale(Window window) {
        return ConfigManager.config().getEffectiveGuiScale();
    }

    /** Effective scale using the config for the given screen. */
    public static int effectiveScale(Screen screen) {
        return ConfigManager.configFor(screen).getEffectiveGuiScale();
    }

    /** Logical coordinate width using the global config. */
    public static int scaledWidth(Window window) {
        // Rounding up counts a partial last column: a width of 1921 at scale 2 gives 960.5, so
        // 961.
        return Mth.ceil((double) window.getWidth() / (double) effectiveScale(window));
    }

    /** Logical coordinate height using the global config. */
    public static int scaledHeight(Window window) {
        return Mth.ceil((double) window.getHeight() / (double) effectiveScale(window));
    }

    /** Logical coordinate width for a given screen. */
    public static int scaledWidth(Window window, Screen screen) {
        return Mth.ceil((double) window.getWidth() / (double) effectiveScale(screen));
    }

    /** Logical coordinate height for a given screen. */
    public static int scaledHeight(Window window, Screen screen) {
        return Mth.ceil((double) window.getHeight() / (double) effectiveScale(screen));
    }

    /**
     * Ratio of the effective scale to the vanilla GUI scale.
     * The renderer's window override is skipped while the vanilla scale is read.
     */
    public static float overlayScaleRatio(Window window) {
        boolean prev = SpatialGUIRenderer.skipWindowOverride;
        // The previous flag value is restored rather than cleared, so a caller that had already
        // set it keeps it set. With an effective scale of 3 and a window scale of 2, the ratio is
        // 1.5.
        SpatialGUIRenderer.skipWindowOverride = true;
        double vanilla = window.getGuiScale();
        SpatialGUIRenderer.skipWindowOverride = prev;
        return (float) (effectiveScale(window) / vanilla);
    }
}
