package org.lorrevex.spatialGUI.mixin.input;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.screens.Screen;

import org.joml.Vector2d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.compat.ControlifyCompat;
import org.lorrevex.spatialGUI.compat.InvMoveCompat;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.mixin.accessor.MouseHandlerAccessor;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

/**
 * Intercepts mouse input for SpatialGUI's cursor updates.
 * Handles virtual cursor positioning without affecting actual OS cursor.
 *
 * When crosshair mode is active:
 * - The player rotation is redirected into MouseHandlerUtil.addFreeLookDelta()
 * so the player stays still while the UI moves.
 */
@Mixin(value = MouseHandler.class, priority = 1100)
public class MouseHandlerMixin {

    /**
     * The accumulators are read and rewritten directly by the InvMove restore and the turnPlayer
     * cancel.
     */
    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    /**
     * These are set at HEAD of releaseMouse and read at TAIL, so the position from before the
     * release body ran can be put back.
     */
    @Unique private double spatialGUI$preReleaseX;
    @Unique private double spatialGUI$preReleaseY;

    /**
     * Whether the virtual mouse position override should apply this frame.
     */
    @Unique
    private static boolean shouldApplyMouseOverride() {
        if (!SpatialGUIClient.isEnabled()) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;

        Screen screen = mc.screen;
        // Screens using the raw mouse keep vanilla coordinates.
        if (MouseHandlerUtil.usesRawMouse(screen)) return false;

        if (SpatialGUIClient.shouldHookScreen(screen)) return true;

        // Falls back to the screen still held by the renderer
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        // This keeps the override working for a screen the renderer still holds after mc.screen
        // has changed.
        return renderer != null && SpatialGUIClient.shouldHookScreen(renderer.getHookedScreen());
    }

    @Unique
    private static double spatialGUI$override(boolean x, double original) {
        if (!shouldApplyMouseOverride()) return original;
        Window w = Minecraft.getInstance().getWindow();
        double scaled = MouseHandlerUtil.getLastPos(x, original);
        // getLastPos gives a GUI-scaled position, and xpos is in window pixels. For example, 100
        // at screen width 1920 and scaled width 480 becomes 400.
        return x ? scaled * w.getScreenWidth() / w.getGuiScaledWidth()
                 : scaled * w.getScreenHeight() / w.getGuiScaledHeight();
    }

    /**
     * Clicks, scrolls and accumulated movement read the virtual cursor through these reads of xpos
     * and ypos.
     */
    @ModifyExpressionValue(
        method = {
            "onPress",
            "onScroll",
            "handleAccumulatedMovement",
        },
        at = @At(
            value = "FIELD",
            target = "Lnet/minecraft/client/MouseHandler;xpos:D"))
    private double spatialGUI$overrideX(double original) {
        return spatialGUI$override(true, original);
    }

    @ModifyExpressionValue(
        method = {
            "onPress",
            "onScroll",
            "handleAccumulatedMovement",
        },
        at = @At(
            value = "FIELD",
            target = "Lnet/minecraft/client/MouseHandler;ypos:D"))
    private double spatialGUI$overrideY(double original) {
        return spatialGUI$override(false, original);
    }

    // Do not alter the incoming params directly, use the local copies instead
    @WrapMethod(method = "onMove")
    private void spatialGUI$onMove(long handle, double x, double y, Operation<Void> original) {
        Minecraft mc = Minecraft.getInstance();
        // Events from any other window are dropped without calling the wrapped method.
        if (handle != mc.getWindow().getWindow()) return;

        MouseHandlerAccessor acc = (MouseHandlerAccessor) this;
        boolean grabbed = acc.getMouseGrabbed();
        boolean ignoreFirst = acc.getIgnoreFirstMove();

        // Local copies, never write back to x/y
        double outX = x;
        double outY = y;

        double[] delta = null;
        boolean restoreTurn = false;

        // -50/-50 while the mouse isn't grabbed is passed through untouched
        if (x != -50.0 || y != -50.0 || grabbed) {
            // delta stays null unless this branch runs. restoreTurn is only set true inside it, so
            // delta is never null when read after the call.
            delta = MouseHandlerUtil.captureMove(x, y, grabbed);

            SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
            if (renderer != null && shouldApplyMouseOverride()) {
                // The first move after a grab is excluded because it is a jump to the new
                // position, not real movement.
                if (SpatialGUIRenderer.isCrosshairModeActive() && grabbed && !ignoreFirst
                        && !ControlifyCompat.inVirtualMove) {
                    // Skipped while Controlify is moving the cursor virtually
                    MouseHandlerUtil.addFreeLookDelta(delta[0], delta[1]);
                }

                Vector2d mouse = renderer.updateMousePosition(
                        MouseHandlerUtil.getSourceX(), MouseHandlerUtil.getSourceY());
                // With no virtual position, the current raw position is passed, leaving the cursor
                // where it was.
                outX = (mouse != null) ? mouse.x : acc.getRawXpos();
                outY = (mouse != null) ? mouse.y : acc.getRawYpos();
                restoreTurn = InvMoveCompat.playerRotates();
            }
        }

        double beforeX = accumulatedDX;
        double beforeY = accumulatedDY;

        original.call(handle, outX, outY);

        // While InvMove turns the player, put this frame's real delta back into the
        // accumulators instead of whatever the wrapped call left there
        if (restoreTurn) {
            // If the mouse is not grabbed, or this is the first move, nothing is added, and the
            // accumulators return to their values from before the call.
            boolean accumulate = grabbed && !ignoreFirst;
            accumulatedDX = beforeX + (accumulate ? delta[0] : 0.0);
            accumulatedDY = beforeY + (accumulate ? delta[1] : 0.0);
        }
    }

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$cancelPlayerRotation(double mouseDelta, CallbackInfo ci) {
        if (!SpatialGUIRenderer.isCrosshairModeActive()) return;

        // InvMove steers the camera from the same accumulators, so let it turn the player
        if (InvMoveCompat.playerRotates()) return;

        // When the override is active, onMove already added this delta to free look. Adding it
        // here too would count it twice.
        if (!shouldApplyMouseOverride())
            MouseHandlerUtil.addFreeLookDelta(accumulatedDX, accumulatedDY);

        // Zeroing stops the delta from carrying into the next frame's rotation.
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
        ci.cancel();
    }

    @Inject(method = "releaseMouse", at = @At("HEAD"))
    private void spatialGUI$capturePreRelease(CallbackInfo ci) {
        MouseHandlerAccessor acc = (MouseHandlerAccessor) this;

        spatialGUI$preReleaseX = acc.getRawXpos();
        spatialGUI$preReleaseY = acc.getRawYpos();
    }

    @Inject(method = "releaseMouse", at = @At("TAIL"))
    private void spatialGUI$restoreCursorFields(CallbackInfo ci) {
        // With crosshair mode in effect the cursor stays virtually grabbed,
        // so the pre-release position is not restored
        boolean crosshairIncoming = ConfigManager.config() != null
            && ConfigManager.config().useCrosshairForFirstPerson
            && !EditorMode.mouseFree()
            && SpatialGUIClient.getEffectiveFirstPersonMode();

        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;

        // In crosshair mode, or without a hooked screen, the position vanilla left after release
        // is kept.
        if (crosshairIncoming || screen == null || !SpatialGUIClient.shouldHookScreen(screen))
            return;

        Window window = mc.getWindow();
        // Only a saved position inside the window, edges included, is restored. Negative or
        // oversized values leave vanilla's position in place.
        if (spatialGUI$preReleaseX < 0 || spatialGUI$preReleaseY < 0 || spatialGUI$preReleaseX > window.getScreenWidth() || spatialGUI$preReleaseY > window.getScreenHeight()) {
            return;
        }

        MouseHandlerAccessor acc = (MouseHandlerAccessor) this;
        acc.setRawXpos(spatialGUI$preReleaseX);
        acc.setRawYpos(spatialGUI$preReleaseY);
    }
}
