/*
 * Exposes GameRenderer's non-public getFov through a Mixin-generated invoker that passes all three
 * arguments straight through.
 */
package org.lorrevex.spatialGUI.mixin.accessor;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls GameRenderer's {@code getFov(Camera, partialTick, useFov)}. */
@Mixin(GameRenderer.class)
public interface GameRendererInvoker {

    /**
     * The parameter types must match the target method's signature for Mixin to bind this invoker.
     */
    @Invoker("getFov")
    double spatialGUI$getFov(Camera camera, float partialTick, boolean useFov);
}
