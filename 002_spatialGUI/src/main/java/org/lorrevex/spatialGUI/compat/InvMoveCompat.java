package org.lorrevex.spatialGUI.compat;

import net.neoforged.fml.ModList;

import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

/**
 * Optional bridge to InvMove.
 */
public final class InvMoveCompat {

    private static Boolean isInvMoveLoaded = null;

    /** Checks if InvMove is loaded (cached). */
    public static boolean isInvMoveLoaded() {
        // The cache assumes the loaded-mod list does not change after the first query.
        if (isInvMoveLoaded != null) return isInvMoveLoaded;
        isInvMoveLoaded = ModList.get().isLoaded("invmove");
        return isInvMoveLoaded;
    }

    /** Whether InvMove is letting the player rotate while our GUI is open. */
    public static boolean playerRotates() {
        // Both must hold: InvMove is present and crosshair mode is active.
        return isInvMoveLoaded() && SpatialGUIRenderer.isCrosshairModeActive();
    }
}
