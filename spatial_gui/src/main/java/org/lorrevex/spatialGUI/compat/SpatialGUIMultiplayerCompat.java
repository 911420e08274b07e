/*
 * Caches, after the first call, whether the mod with the id spatial_gui_multiplayer is loaded.
 */
package org.lorrevex.spatialGUI.compat;

import net.neoforged.fml.ModList;

public final class SpatialGUIMultiplayerCompat {

    /**
     * Null until the first isSGMLoaded call.
     */
    private static Boolean isSGMLoaded = null;

    public static boolean isSGMLoaded() {
        if (isSGMLoaded != null) return isSGMLoaded;
        isSGMLoaded = ModList.get().isLoaded("spatial_gui_multiplayer");
        return isSGMLoaded;
    }

}
