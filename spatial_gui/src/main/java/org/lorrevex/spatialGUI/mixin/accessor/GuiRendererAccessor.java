/*
 * Empty mixin interface applied to Minecraft; it adds no methods.
 */
package org.lorrevex.spatialGUI.mixin.accessor;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Minecraft.class)
public interface GuiRendererAccessor {
}
