// Stand-in for Shoulder Surfing's crosshair renderer (other mod): its own crosshair in the over-the-shoulder view.
package com.github.exopandora.shouldersurfing.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class CrosshairRenderer {
    private static final ResourceLocation SPRITE = ResourceLocation.fromNamespaceAndPath("shouldersurfing", "crosshair");

    // The game hides its crosshair in third person; Shoulder Surfing shows its own there.
    public boolean isCrosshairVisible() {
        return !Minecraft.getInstance().options.getCameraType().isFirstPerson();
    }

    public void render(GuiGraphics graphics) {
        if (isCrosshairVisible()) graphics.blitSprite(SPRITE, (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15);
    }
}
