package org.lorrevex.spatialGUI.api;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.phys.Vec3;

import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

/**
 * Static facade over the client and renderer state; every query returns false or null when no
 * renderer exists.
 */
public final class SpatialGUIAPI {

    private SpatialGUIAPI() {}

    public static boolean isActive() {
        // Active requires all three: mod enabled, a renderer, and a screen hooked by it.
        return SpatialGUIClient.isEnabled() && renderer() != null && renderer().getHookedScreen() != null;
    }

    public static Screen getCurrentScreen() {
        return renderer() != null ? renderer().getHookedScreen() : null;
    }

    /**
     * Both mode checks return false while inactive, so they are not simple opposites.
     */
    public static boolean isFirstPersonMode() {
        return isActive() && SpatialGUIClient.getEffectiveFirstPersonMode();
    }

    public static boolean isThirdPersonMode() {
        return isActive() && !SpatialGUIClient.getEffectiveFirstPersonMode();
    }

    public static boolean shouldHideHud() {
        return SpatialGUIClient.shouldHideHud();
    }

    public static boolean shouldHideHotbar() {
        return SpatialGUIClient.shouldHideHotbar();
    }

    public static boolean isMouseOverScreen() {
        return renderer() != null && renderer().isMouseOverScreen();
    }

    public static boolean isOpeningScreen() {
        // Opening state is read from the inventory renderer, closing state from the renderer
        // itself.
        return renderer() != null && renderer().getInventoryRenderer().isOpening();
    }

    public static boolean isClosingScreen() {
        return renderer() != null && renderer().isClosing();
    }

    public static Vec3 getCameraPosition() {
        return SpatialGUIClient.getCameraPosition();
    }

    public static boolean isCrosshairModeActive() {
        return SpatialGUIRenderer.isCrosshairModeActive();
    }

    private static SpatialGUIRenderer renderer() {
        return SpatialGUIClient.renderer();
    }
}
