/*
 * Static read-only facade that other code can poll for the state of the in-world screen. Every
 * method forwards to SpatialGUIClient or to the renderer it exposes. Renderer-based queries first
 * check for a null renderer and then return false or null, so they can be called before the client
 * exists. isActive combines the enabled setting with a hooked screen. Both person-mode checks
 * build on it, so they return false whenever no screen is hooked.
 */
package org.lorrevex.spatialGUI.api;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.phys.Vec3;

import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

/**
 * Read-only view of Spatial GUI's state for other mods and integrations.
 */
public final class SpatialGUIAPI {
    private SpatialGUIAPI() {
    }

    /**
     * Returns {@code true} if the mod is enabled in settings and a screen is currently hooked.
     */
    public static boolean isActive() {
        // renderer() is fetched again for each check rather than stored, so every call sees the
        // client's current renderer.
        return SpatialGUIClient.isEnabled() && renderer() != null && renderer().getHookedScreen() != null;
    }

    /** Returns the current {@link Screen} displayed in the world, or {@code null} if none. */
    public static Screen getCurrentScreen() {
        return renderer() != null ? renderer().getHookedScreen() : null;
    }

    /**
     * Returns {@code true} while a screen is active in first person mode.
     */
    public static boolean isFirstPersonMode() {
        return isActive() && SpatialGUIClient.getEffectiveFirstPersonMode();
    }

    /** Returns {@code true} while a screen is active in 3rd person mode. */
    public static boolean isThirdPersonMode() {
        return isActive() && !SpatialGUIClient.getEffectiveFirstPersonMode();
    }

    /** Returns {@code true} if hiding HUD option is active. */
    public static boolean shouldHideHud() {
        // Unlike the mode queries, this does not check isActive, so it reports the setting even
        // when no screen is hooked.
        return SpatialGUIClient.shouldHideHud();
    }

    /** Returns {@code true} if hiding hotbar option is active. */
    public static boolean shouldHideHotbar() {
        return SpatialGUIClient.shouldHideHotbar();
    }

    /**
     * Returns {@code true} while the mouse is over the screen.
     */
    public static boolean isMouseOverScreen() {
        return renderer() != null && renderer().isMouseOverScreen();
    }

    /** {@code true} while the open transition is in progress */
    public static boolean isOpeningScreen() {
        // The opening state is read from the inner world-screen renderer, while the closing state
        // below comes from the outer renderer itself.
        return renderer() != null && renderer().getWorldScreenRenderer().isOpening();
    }

    /** {@code true} while the close transition is in progress */
    public static boolean isClosingScreen() {
        return renderer() != null && renderer().isClosing();
    }

    /** Current camera position as reported by the client. */
    public static Vec3 getCameraPosition() {
        // Not guarded by isActive, so this returns whatever the client reports, with or without a
        // hooked screen.
        return SpatialGUIClient.getCameraPosition();
    }

    /**
     * Returns {@code true} if the currently open world screen has its mouse
     * position managed by Spatial GUI's crosshair mode.
     */
    public static boolean isCrosshairModeActive() {
        return SpatialGUIRenderer.isCrosshairModeActive();
    }

    /**
     * Single access point, so the null checks above all apply to the same source.
     */
    private static SpatialGUIRenderer renderer() {
        return SpatialGUIClient.renderer();
    }
}
