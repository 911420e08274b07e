/*
 * Adapts Controlify's virtual mouse to the spatial GUI. While a hooked screen is shown, the cursor
 * coordinates stored inside renderVirtualMouse are replaced with MouseHandlerUtil's last
 * positions. The cursor is drawn only during screen extraction, using a blend that preserves
 * alpha. In crosshair mode the cursor is neither drawn nor scrolled. updateMouse and snapToPoint
 * are wrapped in a shared flag so other code can tell virtual moves apart. Every injection uses
 * require = 0, so a missing target method silently turns that piece off.
 */
package org.lorrevex.spatialGUI.mixin.compat;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.api.SpatialGUIAPI;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.compat.ControlifyCompat;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

@Pseudo
@Mixin(targets = "dev.isxander.controlify.virtualmouse.VirtualMouseHandler", remap = false)
public class ControlifyMixin {

    /**
     * True only when the mod is enabled and the current screen is one it hooks; both the
     * coordinate swaps and the draw gate use it.
     */
    @Unique
    private static boolean spatialGUI$active() {
        return SpatialGUIClient.isEnabled()
            && SpatialGUIClient.shouldHookScreen(SpatialGUIAPI.getCurrentScreen());
    }

    /**
     * Ordinal 0 is the first double local stored in renderVirtualMouse, taken as X; ordinal 1
     * below is taken as Y.
     */
    @ModifyVariable(method = "renderVirtualMouse", at = @At("STORE"), ordinal = 0, require = 0, remap = false)
    private double spatialGUI$cursorX(double original) {
        return spatialGUI$active() ? MouseHandlerUtil.getLastPos(true, original) : original;
    }

    @ModifyVariable(method = "renderVirtualMouse", at = @At("STORE"), ordinal = 1, require = 0, remap = false)
    private double spatialGUI$cursorY(double original) {
        return spatialGUI$active() ? MouseHandlerUtil.getLastPos(false, original) : original;
    }

    @Inject(method = "renderVirtualMouse", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void spatialGUI$hideInCrosshair(CallbackInfo ci) {
        if (SpatialGUIRenderer.isCrosshairModeActive()) ci.cancel();
    }

    /**
     * Outside extraction the draw is cancelled, so on hooked screens the cursor appears only in
     * the extracted screen.
     */
    @Inject(method = "renderVirtualMouse", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void spatialGUI$onlyDrawInIsolated(CallbackInfo ci) {
        if (spatialGUI$active() && !SpatialGUIRenderer.isExtractingScreen) {
            ci.cancel();
        }
    }

    @Inject(method = {"updateMouse", "snapToPoint"}, at = @At("HEAD"), require = 0, remap = false)
    private void spatialGUI$moveStart(CallbackInfo ci) {
        // Raised at the head and lowered at each return, so the flag is true only during these two
        // calls.
        ControlifyCompat.inVirtualMove = true;
    }

    @Inject(method = {"updateMouse", "snapToPoint"}, at = @At("RETURN"), require = 0, remap = false)
    private void spatialGUI$moveEnd(CallbackInfo ci) {
        ControlifyCompat.inVirtualMove = false;
    }

    @Inject(method = "handleScroll", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void spatialGUI$stopScrollInCrosshair(CallbackInfo ci) {
        if (SpatialGUIRenderer.isCrosshairModeActive()) {
            ci.cancel();
        }
    }

    /**
     * Colour uses normal alpha blending, but alpha combines as ONE plus ONE_MINUS_SRC_ALPHA. The
     * cursor's coverage therefore adds to the target's alpha instead of being scaled down by it.
     */
    @Inject(method = "renderVirtualMouse", at = @At("HEAD"), require = 0, remap = false)
    private void spatialGUI$keepAlphaStart(CallbackInfo ci) {
        if (SpatialGUIRenderer.isExtractingScreen) {
            RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
            );
        }
    }

    @Inject(method = "renderVirtualMouse", at = @At("RETURN"), require = 0, remap = false)
    private void spatialGUI$keepAlphaEnd(CallbackInfo ci) {
        // Tests the same flag as the start hook, so the default blend is restored in the case
        // where it was changed.
        if (SpatialGUIRenderer.isExtractingScreen) RenderSystem.defaultBlendFunc();
    }
}
