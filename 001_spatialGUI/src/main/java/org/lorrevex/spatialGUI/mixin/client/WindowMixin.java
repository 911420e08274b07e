/*
 * The per-screen GUI scale. While a hooked screen is captured, or an override is pending
 * (GuiScaleUtil.pendingScreen, or pendingOverride for the hooked screen), the window reports that
 * screen's effective GUI scale and the scaled sizes that follow from it, so the screen is laid out,
 * drawn and clicked at its own scale. SpatialGUIRenderer.skipWindowOverride restores the vanilla
 * values; it is also raised while the effective scale is computed, which reads the vanilla scale.
 */
package org.lorrevex.spatialGUI.mixin.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.GuiScaleUtil;

@Mixin(Window.class)
public abstract class WindowMixin {

    /** The screen whose scale applies now, or null for the vanilla values. */
    @Unique
    private static Screen spatialGUI$screen() {
        if (SpatialGUIRenderer.skipWindowOverride) return null;
        if (GuiScaleUtil.pendingScreen != null) return GuiScaleUtil.pendingScreen;
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        if (renderer == null || !(GuiScaleUtil.pendingOverride || renderer.shouldCapture())) return null;
        return renderer.getHookedScreen();
    }

    /** 0 = scale, 1 = scaled width, 2 = scaled height for the screen. */
    @Unique
    private int spatialGUI$value(Screen screen, int which) {
        SpatialGUIRenderer.skipWindowOverride = true;
        try {
            Window window = (Window) (Object) this;
            return which == 0 ? GuiScaleUtil.effectiveScale(screen)
                    : which == 1 ? GuiScaleUtil.scaledWidth(window, screen) : GuiScaleUtil.scaledHeight(window, screen);
        } finally {
            SpatialGUIRenderer.skipWindowOverride = false;
        }
    }

    @Inject(method = "getGuiScale", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$guiScale(CallbackInfoReturnable<Double> cir) {
        Screen screen = spatialGUI$screen();
        if (screen != null) cir.setReturnValue((double) spatialGUI$value(screen, 0));
    }

    @Inject(method = "getGuiScaledWidth", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$guiScaledWidth(CallbackInfoReturnable<Integer> cir) {
        Screen screen = spatialGUI$screen();
        if (screen != null) cir.setReturnValue(spatialGUI$value(screen, 1));
    }

    @Inject(method = "getGuiScaledHeight", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$guiScaledHeight(CallbackInfoReturnable<Integer> cir) {
        Screen screen = spatialGUI$screen();
        if (screen != null) cir.setReturnValue(spatialGUI$value(screen, 2));
    }
}
