/*
 * The window's GUI projection, which the game sets from Window.getGuiScale() before the HUD pass,
 * stays at the window's own scale while a hooked screen makes the window report its scale
 * (WindowMixin); the hooked screen gets a projection at its own scale in
 * SpatialGUIRenderer.extractScreen.
 */
package org.lorrevex.spatialGUI.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Mixin(GameRenderer.class)
public class GameRendererMixin {

    @WrapOperation(method = "render", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/platform/Window;getGuiScale()D"))
    private double spatialGUI$windowGuiScale(Window window, Operation<Double> original) {
        boolean prev = SpatialGUIRenderer.skipWindowOverride;
        SpatialGUIRenderer.skipWindowOverride = true;
        try {
            return original.call(window);
        } finally {
            SpatialGUIRenderer.skipWindowOverride = prev;
        }
    }
}
