/*
 * Camera helpers for placing the in-world screen. orbitYaw is the yaw the camera has turned around
 * the anchor by free-look, which the screen follows in third person. In first person it is 0: the
 * screen stays put so the crosshair can sweep across it.
 */
package org.lorrevex.spatialGUI.util;

public final class CameraUtil {
    private CameraUtil() {
    }

    /** Degrees added to the anchored yaw. */
    public static float orbitYaw(boolean firstPerson) {
        return firstPerson ? 0.0f : MouseHandlerUtil.freeLookYaw();
    }
}
