/*
 * Mixin generates these getters at load time so that other code can read the Camera's private xRot
 * and yRot rotation fields.
 */
package org.lorrevex.spatialGUI.mixin.accessor;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the camera's private {@code xRot}/{@code yRot}. */
@Mixin(Camera.class)
public interface CameraAccessor {

    @Accessor("xRot")
    float spatialGUI$getXRot();

    @Accessor("yRot")
    float spatialGUI$getYRot();
}
