/*
 * Stops the game from releasing a grabbed mouse cursor while a hooked screen is shown in
 * first-person crosshair mode. It does this by cancelling InputConstants.grabOrReleaseMouse at its
 * head, but only for a release of a currently disabled cursor, and only if the helper agrees.
 */
package org.lorrevex.spatialGUI.mixin.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.editor.EditorMode;

@Mixin(InputConstants.class)
public class InputConstantsMixin {

    @Unique
    private static boolean spatialGUI$shouldKeepMouseGrabbed() {
        if (!SpatialGUIClient.isEnabled()) return false;
        if (!ConfigManager.config().useCrosshairForFirstPerson) return false;
        if (EditorMode.mouseFree()) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;

        Screen screen = mc.screen;
        if (screen == null || !SpatialGUIClient.shouldHookScreen(screen)) return false;

        return SpatialGUIClient.shouldUseFirstPersonMode(screen);
    }

    @Inject(method = "grabOrReleaseMouse", at = @At("HEAD"), cancellable = true)
    private static void spatialGUI$cancelRelease(long window, int cursorValue, double x, double y, CallbackInfo ci) {

        // Only a switch to the normal cursor counts as a release; grab requests pass through
        // untouched.
        if (cursorValue != GLFW.GLFW_CURSOR_NORMAL) return;
        // If the cursor is not currently disabled, there is no grab to keep.
        if (GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR) != GLFW.GLFW_CURSOR_DISABLED) return;

        if (spatialGUI$shouldKeepMouseGrabbed()) {
            ci.cancel();
        }
    }
}
