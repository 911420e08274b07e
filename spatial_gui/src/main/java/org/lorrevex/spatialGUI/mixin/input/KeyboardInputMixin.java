/*
 * Rotates the player's keyboard movement vector by the camera yaw offset from SpatialGUIClient.
 * This happens only when a renderer exists, the feature is enabled, the renderer is capturing and
 * a screen is hooked.
 */
package org.lorrevex.spatialGUI.mixin.input;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Mixin(KeyboardInput.class)
public abstract class KeyboardInputMixin extends ClientInput {
    /**
     * Injecting at TAIL means this runs after tick's own body, so it rotates the vector that tick
     * has just set.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void spatialGUI$cameraRelativeMovement(CallbackInfo ci) {
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        if (renderer == null || !SpatialGUIClient.isEnabled() || !renderer.shouldCapture()) {
            return;
        }
        // Only apply while a screen is hooked
        if (renderer.getHookedScreen() == null) {
            return;
        }
        float yawRad = (float) Math.toRadians(SpatialGUIClient.getCameraYawOffset());
        // A zero offset would leave the vector unchanged, so the work is skipped.
        if (yawRad == 0f) return;
        // Rotate the movement input by the camera yaw offset
        float sin = (float) Math.sin(yawRad);
        float cos = (float) Math.cos(yawRad);
        float mx = this.moveVector.x;
        float my = this.moveVector.y;
        // This is a standard 2D rotation: with a 90 degree offset, the input (1, 0) becomes about
        // (0, 1).
        this.moveVector = new Vec2(mx * cos - my * sin, mx * sin + my * cos);
    }
}
