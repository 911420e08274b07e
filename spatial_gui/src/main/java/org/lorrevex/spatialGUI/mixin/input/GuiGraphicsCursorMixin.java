/*
 * Mixin on Gui that declares no fields, methods or injections.
 */
package org.lorrevex.spatialGUI.mixin.input;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Gui.class)
public class GuiGraphicsCursorMixin {
}
