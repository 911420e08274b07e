/*
 * The older name of ScreenTexture, kept for InventoryRenderer, which reads the target through
 * getInventoryTarget.
 */
package org.lorrevex.spatialGUI.render;

import com.mojang.blaze3d.pipeline.TextureTarget;

public class TextureTargetManager extends ScreenTexture {
    public TextureTarget getInventoryTarget() {
        return getTarget();
    }
}
