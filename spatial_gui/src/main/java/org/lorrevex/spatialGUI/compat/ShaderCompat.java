/*
 * On the first call, looks up Iris's API object and its isShaderPackInUse method by reflection. On
 * every call it then invokes that method to report whether a shader pack is active.
 */
package org.lorrevex.spatialGUI.compat;

import java.lang.reflect.Method;

/**
 * Compat with Iris. Detects whether a shader pack is currently active.
 *
 * <p>Iris is optional, so its API is only reached via reflection.
 */
public final class ShaderCompat {
    private static boolean initialized;
    private static Object api;
    private static Method inUse;

    private ShaderCompat() {
    }

    /**
     * @return {@code true} iff Iris is loaded AND a shader pack is currently active.
     *         Returns false on any reflection failure.
     */
    public static boolean shaderPackActive() {
        if (!initialized) {
            // initialized is set before the lookup, so a failed lookup is never tried again, and
            // later calls go straight to the null check.
            initialized = true;
            try {
                Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                api = apiClass.getMethod("getInstance").invoke(null);
                inUse = apiClass.getMethod("isShaderPackInUse");
            } catch (Throwable ignored) {
                // Iris not installed; both stay null and we always return false below.
                api = null;
                inUse = null;
            }
        }
        if (inUse == null) return false;
        try {
            // The cast unboxes the Boolean that invoke returns.
            return (boolean) inUse.invoke(api);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
