package org.lorrevex.spatialGUI.mixin.compat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Optional mixin on Storage Drawers' {@code StorageGuiGraphics}; it has no
 * injections.
 */
@Pseudo
@Mixin(targets = "com.jaquadro.minecraft.storagedrawers.client.gui.StorageGuiGraphics", remap = false)
public abstract class StorageDrawersMixin {
}
