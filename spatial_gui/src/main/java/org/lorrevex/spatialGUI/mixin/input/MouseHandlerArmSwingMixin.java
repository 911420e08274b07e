/*
 * Swings the player's main hand when a mouse button is pressed over the screen the renderer has
 * hooked, while effective first-person mode is on. The onPress hook passes only the GLFW action to
 * a static helper. The helper runs a chain of early-return checks and never cancels or changes the
 * click itself.
 */
package org.lorrevex.spatialGUI.mixin.input;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Mixin(MouseHandler.class)
public class MouseHandlerArmSwingMixin {
    @Inject(method = "onPress", at = @At("HEAD"))
    private void spatialGUI$swingOnClick(long handle, int button, int action, int mods, CallbackInfo ci) {
        spatialGUI$trySwing(action);
    }

    @Unique
    private static void spatialGUI$trySwing(int action) {
        if (!SpatialGUIClient.isEnabled() || !ConfigManager.config().swingArmOnFirstPersonClick)
            return;

        // Only presses swing; releases and repeats are ignored, so a click swings once.
        if (action != GLFW.GLFW_PRESS)
            return;

        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        if (renderer == null)
            return;

        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;

        // Requiring the open screen to be the very instance the renderer hooked keeps clicks on
        // other screens, or with no screen open, from swinging.
        if (screen == null || screen != renderer.getHookedScreen())
            return;

        if (!SpatialGUIClient.getEffectiveFirstPersonMode()) return;

        LocalPlayer player = Minecraft.getInstance().player;

        if (player != null) {
            player.swing(InteractionHand.MAIN_HAND);
        }
    }
}
