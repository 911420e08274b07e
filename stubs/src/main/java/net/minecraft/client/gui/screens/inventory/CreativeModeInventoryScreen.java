// Stand-in for Minecraft's creative inventory (host stand-in, not the real game): shows the
// player's inventory menu in the creative panel (the item picker is not modelled).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private static final ResourceLocation TAB = ResourceLocation.withDefaultNamespace("textures/gui/container/creative_inventory/tab_items.png");

    public CreativeModeInventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("itemGroup.buildingBlocks"));
        this.imageWidth = 195;
        this.imageHeight = 136;
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(TAB, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }
}
