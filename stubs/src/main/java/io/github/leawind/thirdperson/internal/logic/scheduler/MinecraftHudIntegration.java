// Stand-in for Leawind's Third Person HUD hook (other mod): the crosshair it keeps in its third-person view.
package io.github.leawind.thirdperson.internal.logic.scheduler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class MinecraftHudIntegration {
    private static final ResourceLocation SPRITE = ResourceLocation.fromNamespaceAndPath("leawind_third_person", "crosshair");

    private MinecraftHudIntegration() {
    }

    public static boolean shouldRenderCrosshair() {
        return !Minecraft.getInstance().options.getCameraType().isFirstPerson();
    }

    public static void renderCrosshair(GuiGraphics graphics) {
        if (shouldRenderCrosshair()) graphics.blitSprite(SPRITE, (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15);
    }
}
