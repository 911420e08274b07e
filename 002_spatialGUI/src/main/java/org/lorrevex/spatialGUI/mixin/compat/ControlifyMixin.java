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
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.compat.ControlifyCompat;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

/**
 * Compatibility shim for Controlify's virtual mouse.
 *
 * <p>{@code @Pseudo} makes the mixin optional — it is a no-op when Controlify
 * isn't installed.
 */
@Pseudo
@Mixin(targets = "dev.isxander.controlify.virtualmouse.VirtualMouseHandler", remap = false)
public class ControlifyMixin {

    /**
     * True only when enabled, a renderer exists and its hooked screen qualifies for hooking.
     */
    @Unique
    private static boolean spatialGUI$active() {
        if (!SpatialGUIClient.isEnabled()) return false;
        SpatialGUIRenderer r = SpatialGUIClient.renderer();
        return r != null && SpatialGUIClient.shouldHookScreen(r.getHookedScreen());
    }

    /** Replace Controlify's virtual-cursor x with the last tracked position. */
    @ModifyVariable(method = "renderVirtualMouse",
                    at = @At("STORE"), ordinal = 0, require = 0, remap = false)
    private double spatialGUI$cursorX(double vx) {
        // Ordinal 0 is the first double stored in renderVirtualMouse; require = 0 lets the mixin
        // load if it is absent.
        return spatialGUI$active() ? MouseHandlerUtil.getLastPos(true, vx) : vx;
    }

    /** Replace Controlify's virtual-cursor y with the last tracked position. */
    @ModifyVariable(method = "renderVirtualMouse",
                    at = @At("STORE"), ordinal = 1, require = 0, remap = false)
    private double spatialGUI$cursorY(double vy) {
        // Ordinal 1 is the second stored double; swapping the ordinals would swap x and y.
        return spatialGUI$active() ? MouseHandlerUtil.getLastPos(false, vy) : vy;
    }

    /** Hide the virtual cursor while crosshair mode is active. */
    @Inject(method = "renderVirtualMouse", at = @At("HEAD"),
            cancellable = true, require = 0, remap = false)
    private void spatialGUI$hideInCrosshair(CallbackInfo ci) {
        if (SpatialGUIRenderer.isCrosshairModeActive()) ci.cancel();
    }

    /**
     * While a screen is hooked, only allow the virtual cursor to be drawn
     * during the screen extract pass.
     */
    @Inject(method = "renderVirtualMouse", at = @At("HEAD"),
            cancellable = true, require = 0, remap = false)
    private void spatialGUI$onlyDrawInIsolated(CallbackInfo ci) {
        // While hooked, every pass except the extract pass skips the cursor, so it is drawn only
        // into the extracted screen.
        if (spatialGUI$active() && !SpatialGUIRenderer.isExtractingScreen) {
            ci.cancel();
        }
    }

    /**
     * Bracket {@code updateMouse} and {@code snapToPoint} with
     * {@link ControlifyCompat#inVirtualMove} so other code can tell that
     * Controlify is moving the cursor.
     */
    @Inject(method = {"updateMouse", "snapToPoint"}, at = @At("HEAD"),
            require = 0, remap = false)
    private void spatialGUI$moveStart(CallbackInfo ci) {
        // Set at HEAD and cleared at RETURN; an exception thrown in between leaves it true.
        ControlifyCompat.inVirtualMove = true;
    }

    @Inject(method = {"updateMouse", "snapToPoint"}, at = @At("RETURN"),
            require = 0, remap = false)
    private void spatialGUI$moveEnd(CallbackInfo ci) {
        ControlifyCompat.inVirtualMove = false;
    }

    /** Swallow Controlify's scroll handling while crosshair mode is active. */
    @Inject(method = "handleScroll", at = @At("HEAD"),
            cancellable = true, require = 0, remap = false)
    private void spatialGUI$stopScrollInCrosshair(CallbackInfo ci) {
        // Cancelling at HEAD drops the scroll for Controlify entirely while crosshair mode is on.
        if (SpatialGUIRenderer.isCrosshairModeActive()) ci.cancel();
    }

    /**
     * Inside the extract pass, draw the virtual cursor with
     * {@code SRC_ALPHA / ONE_MINUS_SRC_ALPHA} colour blending and
     * {@code ONE / ONE_MINUS_SRC_ALPHA} alpha blending, then restore the
     * default blend function afterwards.
     */
    @Inject(method = "renderVirtualMouse", at = @At("HEAD"),
            require = 0, remap = false)
    private void spatialGUI$keepAlphaStart(CallbackInfo ci) {
        // This must not run in a call that a HEAD hook cancels, since cancelling skips the RETURN
        // restore.
        if (SpatialGUIRenderer.isExtractingScreen) {
            RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        }
    }

    @Inject(method = "renderVirtualMouse", at = @At("RETURN"),
            require = 0, remap = false)
    private void spatialGUI$keepAlphaEnd(CallbackInfo ci) {
        if (SpatialGUIRenderer.isExtractingScreen) {
            // Resets to the default blend function, not whatever was set before the draw.
            RenderSystem.defaultBlendFunc();
        }
    }
}
