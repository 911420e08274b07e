/*
 * Open/close scale animation of the in-world screen: with enableScaleAnimation the scale eases out
 * (cubic) from 0 to the configured scale over openAnimationDurationMs. The close animation feeds
 * the same elapsed time counting back down, so it shrinks along the same curve.
 */
package org.lorrevex.spatialGUI.util;

import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;

public final class AnimationUtil {
    private AnimationUtil() {
    }

    /** The scale does not depend on the recipe-book arguments: the book never restarts the animation. */
    public static float scaleForElapsed(float baseScale, long elapsedMs, boolean recipeBookOpen, int recipeBookCloseDelay) {
        SpatialGUIConfig config = ConfigManager.config();
        if (!config.enableScaleAnimation) return baseScale;
        float t = Math.max(0.0f, Math.min(1.0f, (float) elapsedMs / Math.max(1, config.openAnimationDurationMs)));
        float eased = 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
        return baseScale * eased;
    }
}
