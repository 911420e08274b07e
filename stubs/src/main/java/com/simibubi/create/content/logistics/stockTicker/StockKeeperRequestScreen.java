// Stand-in for Create's stock keeper request screen (other mod; its classes exist only when "create" is in standin.mods).
package com.simibubi.create.content.logistics.stockTicker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class StockKeeperRequestScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public StockKeeperRequestScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageHeight = getAppropriateHeight();
    }

    // As tall as the window allows, 20 GUI units kept free above and below.
    public static int getAppropriateHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight() - 40;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF8B6A45);
    }
}
