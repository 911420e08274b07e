/*
 * The per-screen GUI scale. While a hooked screen is captured, or an override is pending
 * (GuiScaleUtil.pendingScreen, or pendingOverride, set while Create sizes a screen it is about to
 * open), the window reports the effective GUI scale of that screen (the hooked one; the global
 * config when pendingOverride finds none hooked yet) and the scaled sizes that follow from it, so
 * the screen is laid out, drawn and clicked at its own scale. SpatialGUIRenderer.skipWindowOverride
 * restores the vanilla values; it is also raised while the effective scale is computed, which
 * reads the vanilla scale, and for the window's GUI projection and its GUI graphics' size
 * (GameRendererMixin, GuiGraphicsMixin), which keep the HUD at the window's scale.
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

    /** Whether the window reports the mod's scale now rather than the vanilla values. */
    @Unique
    private static boolean spatialGUI$overridden() {
        if (SpatialGUIRenderer.skipWindowOverride) return false;
        if (GuiScaleUtil.pendingScreen != null) return true;
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        return renderer != null && (GuiScaleUtil.pendingOverride && SpatialGUIClient.isEnabled() || renderer.shouldCapture());
    }

    /** The screen whose config sets that scale; null (the global config) when none is hooked. */
    @Unique
    private static Screen spatialGUI$screen() {
        if (GuiScaleUtil.pendingScreen != null) return GuiScaleUtil.pendingScreen;
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        return renderer == null ? null : renderer.getHookedScreen();
    }

    /** 0 = scale, 1 = scaled width, 2 = scaled height for the screen (null: the global config). */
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
        if (spatialGUI$overridden()) cir.setReturnValue((double) spatialGUI$value(spatialGUI$screen(), 0));
    }

    @Inject(method = "getGuiScaledWidth", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$guiScaledWidth(CallbackInfoReturnable<Integer> cir) {
        if (spatialGUI$overridden()) cir.setReturnValue(spatialGUI$value(spatialGUI$screen(), 1));
    }

    @Inject(method = "getGuiScaledHeight", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$guiScaledHeight(CallbackInfoReturnable<Integer> cir) {
        if (spatialGUI$overridden()) cir.setReturnValue(spatialGUI$value(spatialGUI$screen(), 2));
    }
}
