/*
 * Mixin interface on GameRenderer that declares no members and adds nothing.
 */
package org.lorrevex.spatialGUI.mixin.accessor;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
}
