/*
 * The window's GUI graphics report the window's own scaled size, matching its projection
 * (GameRendererMixin), so the HUD and toasts keep their size and place while a hooked screen makes
 * the window report its scale. While the hooked screen is drawn into its texture, the graphics
 * report the screen's size. The editor and picker overlays read the window's (overridden) size
 * themselves and scale it by GuiScaleUtil.overlayScaleRatio.
 */
package org.lorrevex.spatialGUI.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Mixin(GuiGraphics.class)
public class GuiGraphicsMixin {

    @WrapMethod(method = {"guiWidth", "guiHeight"})
    private int spatialGUI$windowGuiSize(Operation<Integer> original) {
        if (SpatialGUIRenderer.isExtractingScreen) return original.call();
        boolean prev = SpatialGUIRenderer.skipWindowOverride;
        SpatialGUIRenderer.skipWindowOverride = true;
        try {
            return original.call();
        } finally {
            SpatialGUIRenderer.skipWindowOverride = prev;
        }
    }
}
