/*
 * Holds the off-screen render target the hooked screen is drawn into. The constructor runs before
 * GL exists, so prepare creates the target on first use and resizes it to the requested (window)
 * size; it clears to transparent so the screen keeps its alpha.
 */
package org.lorrevex.spatialGUI.render;

import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;

public class ScreenTexture {
    private TextureTarget target;

    /** Null until the first prepare. */
    public TextureTarget getTarget() {
        return target;
    }

    public TextureTarget prepare(int width, int height) {
        if (width <= 0 || height <= 0) return target;
        if (target == null) {
            target = new TextureTarget(width, height, true, Minecraft.ON_OSX);
            target.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        } else if (target.width != width || target.height != height) {
            target.resize(width, height, Minecraft.ON_OSX);
        }
        return target;
    }
}
