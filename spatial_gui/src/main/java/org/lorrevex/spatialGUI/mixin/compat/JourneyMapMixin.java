/*
 * Wraps JourneyMap's screen pre-render handler. During screen extraction it draws into the
 * renderer's cursorTarget graphics instead of the passed ones, with skipWindowOverride raised for
 * the call; otherwise the handler runs unchanged.
 */
package org.lorrevex.spatialGUI.mixin.compat;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Pseudo
@Mixin(targets = "journeymap.client.event.handlers.ScreenEventHandler",
        remap = false)
public class JourneyMapMixin {
    @WrapMethod(
            method = "onScreenPreRender")
    private void spatialGUI$skipMinimapOverride(
            Screen screen,
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            Operation<Void> original
    ) {
        if (!SpatialGUIRenderer.isExtractingScreen) {
            original.call(screen, graphics, mouseX, mouseY);
            return;
        }

        // The previous value is restored in finally, so a nested or throwing call leaves the flag
        // as it was found.
        boolean prev = SpatialGUIRenderer.skipWindowOverride;
        SpatialGUIRenderer.skipWindowOverride = true;

        try {
            original.call(screen, SpatialGUIRenderer.cursorTarget, mouseX, mouseY);
        } finally {
            SpatialGUIRenderer.skipWindowOverride = prev;
        }
    }
}
