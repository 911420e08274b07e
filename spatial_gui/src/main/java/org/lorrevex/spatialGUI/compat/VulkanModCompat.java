package org.lorrevex.spatialGUI.compat;

/**
 * Optional bridge to VulkanMod.
 */
public final class VulkanModCompat {

    /** Always reports VulkanMod as not loaded. */
    public static boolean isVulkanModLoaded() {
        // Constant result, with no mod-list lookup.
        return false;
    }
}
