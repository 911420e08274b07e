/*
 * Mixin on Gui that declares no fields, methods or injections.
 */
package org.lorrevex.spatialGUI.mixin.hud;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Gui.class)
public class GuiRendererMixin {
}
