/*
 * Caches whether InvMove is loaded, and combines that with the multiplayer compat check and the
 * renderer's crosshair mode to give the answer of playerRotates.
 */
package org.lorrevex.spatialGUI.compat;

import net.neoforged.fml.ModList;

import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

/**
 * Compat with mods that allow moving around in inventories (InvMove) and with
 * Spatial GUI Multiplayer.
 */
public final class InvMoveCompat {
    /**
     * Null means the mod list has not been asked yet. The first call stores the ModList result for
     * the rest of the session.
     */
    private static Boolean isInvMoveLoaded = null;

    /** Whether the inv-moving mod InvMove is loaded. */
    public static boolean isInvMoveLoaded() {
        if (isInvMoveLoaded != null) return isInvMoveLoaded;
        isInvMoveLoaded = ModList.get().isLoaded("invmove");
        return isInvMoveLoaded;
    }

    /**
     * True when InvMove or Spatial GUI Multiplayer is loaded and the crosshair mode
     * ({@link SpatialGUIRenderer#isCrosshairModeActive()}) is active.
     */
    public static boolean playerRotates() {
        return (isInvMoveLoaded() || SpatialGUIMultiplayerCompat.isSGMLoaded()) && SpatialGUIRenderer.isCrosshairModeActive();
    }
}
