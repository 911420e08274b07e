/*
 * Redirects Minecraft's mouse input while a hooked screen is shown in 3D space. Raw cursor moves
 * pass through onMove, where MouseHandlerUtil records the move and the renderer maps it to a new
 * cursor position that vanilla then stores. Reads of xpos and ypos during press, scroll and
 * movement handling are replaced by the last GUI-scaled position converted back to window pixels.
 * In crosshair mode, player turning is cancelled and the deltas go to free-look instead. Around
 * releaseMouse the cursor fields are saved and restored, and presses on the hooked screen trigger
 * an arm swing or hand poke.
 */
package org.lorrevex.spatialGUI.mixin.input;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.joml.Vector2d;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.api.SpatialGUIAPI;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.compat.ControlifyCompat;
import org.lorrevex.spatialGUI.compat.InvMoveCompat;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.mixin.accessor.MouseHandlerAccessor;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

@Mixin(value = MouseHandler.class, priority = 1100)
public class MouseHandlerMixin {
    /**
     * Read and written only to keep turning consistent with the real mouse motion while the cursor
     * is redirected.
     */
    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    /**
     * Raw cursor position captured at the head of releaseMouse, and written back at its tail when
     * that is allowed.
     */
    @Unique private double spatialGUI$preReleaseX;
    @Unique private double spatialGUI$preReleaseY;

    /**
     * True only when the mod is enabled, a level is loaded and the screen does not use the raw
     * mouse. The vanilla screen is checked for hooking first, then the screen reported by
     * SpatialGUIAPI.
     */
    @Unique
    private static boolean shouldApplyMouseOverride() {
        if (!SpatialGUIClient.isEnabled()) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;

        Screen screen = mc.screen;
        if (MouseHandlerUtil.usesRawMouse(screen)) return false;

        if (SpatialGUIClient.shouldHookScreen(screen)) return true;

        return SpatialGUIClient.shouldHookScreen(SpatialGUIAPI.getCurrentScreen());
    }

    @Unique
    private static double spatialGUI$override(boolean horizontal, double original) {
        if (!shouldApplyMouseOverride()) return original;

        Window window = Minecraft.getInstance().getWindow();
        double scaled = MouseHandlerUtil.getLastPos(horizontal, original);
        return horizontal
            ? scaled * window.getScreenWidth() / window.getGuiScaledWidth()
            : scaled * window.getScreenHeight() / window.getGuiScaledHeight();
    }

    /**
     * Every xpos read in these three methods goes through the override, so clicks, scrolls and
     * drags use the redirected cursor rather than the physical one.
     */
    @ModifyExpressionValue(
        method = {"onPress", "onScroll", "handleAccumulatedMovement"},
        at = @At(value = "FIELD", target = "Lnet/minecraft/client/MouseHandler;xpos:D")
    )
    private double spatialGUI$overrideX(double original) {
        return spatialGUI$override(true, original);
    }

    @ModifyExpressionValue(method = {"onPress", "onScroll", "handleAccumulatedMovement"}, at = @At(value = "FIELD", target = "Lnet/minecraft/client/MouseHandler;ypos:D"))
    private double spatialGUI$overrideY(double original) {
        return spatialGUI$override(false, original);
    }

    @WrapMethod(method = "onMove")
    private void spatialGUI$onMove(long handle, double x, double y, Operation<Void> original) {
        Minecraft mc = Minecraft.getInstance();
        // Events for any other window are dropped, and the original is not called.
        if (handle != mc.getWindow().getWindow()) return;

        MouseHandlerAccessor acc = (MouseHandlerAccessor) this;
        boolean grabbed = acc.getMouseGrabbed();
        boolean ignoreFirst = acc.getIgnoreFirstMove();

        double outX = x, outY = y;
        double[] delta = null;
        boolean restoreTurn = false;

        // A move to exactly (-50, -50) while ungrabbed skips capture and override and reaches
        // vanilla unchanged.
        if (x != -50 || y != -50 || grabbed) {
            delta = MouseHandlerUtil.captureMove(x, y, grabbed);

            SpatialGUIRenderer renderer = SpatialGUIClient.renderer();

            if (renderer != null && shouldApplyMouseOverride()) {
                // Free-look only gets the delta while grabbed, past the ignored first move, outside
                // a Controlify virtual move, and when the player does not turn itself.
                if (SpatialGUIRenderer.isCrosshairModeActive() && grabbed && !ignoreFirst && !ControlifyCompat.inVirtualMove
                        && !InvMoveCompat.playerRotates()) {
                    MouseHandlerUtil.addFreeLookDelta(delta[0], delta[1]);
                }

                Vector2d mouse = renderer.updateMousePosition(
                    MouseHandlerUtil.getSourceX(), MouseHandlerUtil.getSourceY()
                );
                // With no mapped position the stored raw position is reused, so vanilla sees no
                // cursor movement.
                outX = mouse != null ? mouse.x : acc.getRawXpos();
                outY = mouse != null ? mouse.y : acc.getRawYpos();
                // When the player still rotates, turn by the real mouse delta instead of the redirected cursor movement.
                restoreTurn = InvMoveCompat.playerRotates();
            }
        }

        // Vanilla adds outX minus the stored xpos to the accumulator, so adding the real delta
        // minus that offset makes the total equal the real delta: real 10 and redirected 3 adds 7
        // here and 3 in vanilla. delta is always set when restoreTurn is true.
        if (restoreTurn && grabbed && !ignoreFirst && mc.isWindowActive())  {
            accumulatedDX += delta[0] - (outX - acc.getRawXpos());
            accumulatedDY += delta[1] - (outY - acc.getRawYpos());
        }
        original.call(handle, outX, outY);
    }

    /**
     * When the override is off, pending deltas feed free-look instead of being lost. They are
     * zeroed either way so the cancelled turn cannot apply them later.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$cancelPlayerRotation(double deltaTime, CallbackInfo ci) {
        if (SpatialGUIRenderer.isCrosshairModeActive() && !InvMoveCompat.playerRotates()) {
            if (!shouldApplyMouseOverride()) MouseHandlerUtil.addFreeLookDelta(accumulatedDX, accumulatedDY);
            accumulatedDX = 0;
            accumulatedDY = 0;
            ci.cancel();
        }
    }

    @Inject(method = "releaseMouse", at = @At("HEAD"))
    private void spatialGUI$capturePreRelease(CallbackInfo ci) {
        MouseHandlerAccessor acc = (MouseHandlerAccessor) this;
        spatialGUI$preReleaseX = acc.getRawXpos();
        spatialGUI$preReleaseY = acc.getRawYpos();
    }

    @Inject(method = "releaseMouse", at = @At("TAIL"))
    private void spatialGUI$restoreCursorFields(CallbackInfo ci) {
        // If the crosshair mode is about to take over, the values vanilla wrote are left in place.
        boolean crosshairIncoming = ConfigManager.config() != null
            && ConfigManager.config().useCrosshairForFirstPerson
            && !EditorMode.mouseFree()
            && SpatialGUIClient.getEffectiveFirstPersonMode();

        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        if (crosshairIncoming || screen == null || !SpatialGUIClient.shouldHookScreen(screen)) return;

        Window window = mc.getWindow();
        // Only positions inside the window bounds are restored. Negative or oversized values keep
        // what releaseMouse set.
        if (spatialGUI$preReleaseX < 0 || spatialGUI$preReleaseY < 0
            || spatialGUI$preReleaseX > window.getScreenWidth()
            || spatialGUI$preReleaseY > window.getScreenHeight()) return;

        MouseHandlerAccessor acc = (MouseHandlerAccessor) this;
        acc.setRawXpos(spatialGUI$preReleaseX);
        acc.setRawYpos(spatialGUI$preReleaseY);
    }

    @Inject(method = "onPress", at = @At("HEAD"))
    private void spatialGUI$pokeOnClick(long handle, int button, int action, int mods, CallbackInfo ci) {
        spatialGUI$pokeHand(action);
    }

    @Unique
    private static void spatialGUI$pokeHand(int action) {
        // Reacts to presses only, never to releases or repeats.
        if (action != GLFW.GLFW_PRESS || !SpatialGUIClient.isEnabled()) return;
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        if (renderer == null) return;

        Screen screen = Minecraft.getInstance().screen;
        if (screen == null || screen != renderer.getHookedScreen()) return;

        SpatialGUIConfig config = ConfigManager.config();
        // armSwing takes precedence, and handPokeAnimation is used only when armSwing is off.
        if (config.armSwing) {
            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null) player.swing(InteractionHand.MAIN_HAND);
        } else if (config.handPokeAnimation) {
            SpatialGUIClient.startHandPoke();
        }
    }
}
