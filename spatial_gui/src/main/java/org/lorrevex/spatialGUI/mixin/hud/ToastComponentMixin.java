/*
 * Before the toast overlay draws, rebinds the game's main framebuffer for writing whenever the
 * spatial renderer is active.
 */
package org.lorrevex.spatialGUI.mixin.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Mixin(ToastComponent.class)
public class ToastComponentMixin {

    // this injects before ToastComponent#render to ensure that it always renders to main target
    @Inject(method = "render", at = @At("HEAD"))
    private void spatialGUI$drawToastsToMainTarget(GuiGraphics guiGraphics, CallbackInfo ci) {
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();

        // A null renderer means there is nothing to redirect; otherwise the main target is bound
        // while the renderer is capturing or closing, so toasts land on the main framebuffer
        // instead of whichever target was bound at that moment.
        if (renderer != null && (renderer.shouldCapture() || renderer.isClosing())) {
            Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        }
    }
}
