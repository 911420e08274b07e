/*
 * Reports whether any mod id in MOD_IDS is loaded, and caches the answer after the first call for
 * the rest of the session.
 */
package org.lorrevex.spatialGUI.compat;

import net.neoforged.fml.ModList;

/**
 * Detects whether any known recipe viewer mod is loaded.
 */
public final class RecipeViewerCompat {
    private static final String[] MOD_IDS = {
            "emi",                 // EMI
            "jei",                 // Just Enough Items
            "roughlyenoughitems",  // Roughly Enough Items
            "rrv",
            "eiv",
    };

    private static Boolean detected = null;

    public static boolean isRecipeViewerLoaded() {
        if (detected == null) {
            boolean found = false;
            // The |= checks every id and does not stop at the first one found. A null in detected
            // means the answer has not been computed yet.
            for (String id : MOD_IDS) found |= isLoaded(id);
            detected = found;
        }
        return detected;
    }

    private static boolean isLoaded(String id) {
        return ModList.get().isLoaded(id);
    }
}
