// Stand-in for Minecraft's survival inventory screen (host stand-in, not the real game): the
// player's inventory menu and the recipe book button.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> implements RecipeUpdateListener {
    private static final ResourceLocation INVENTORY_LOCATION = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");
    private final RecipeBookComponent recipeBookComponent = new RecipeBookComponent();
    private boolean widthTooNarrow;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
        this.titleLabelX = 97;
    }

    @Override
    protected void init() {
        super.init();
        this.widthTooNarrow = width < 379;
        recipeBookComponent.init(width, height, widthTooNarrow);
        this.leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
        addRenderableWidget(Button.builder(Component.empty(), b -> {
            recipeBookComponent.toggleVisibility();
            this.leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
            b.setPosition(leftPos + 104, height / 2 - 22);
        }).bounds(leftPos + 104, height / 2 - 22, 20, 18).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        recipeBookComponent.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, leftPos + titleLabelX, topPos + titleLabelY, 0xFF404040, false);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Only the texture is drawn; the game's inventory background also draws the player model
        // turned towards the mouse.
        guiGraphics.blit(INVENTORY_LOCATION, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    /**
     * Does nothing here; the game's screen passes the update on to its recipe book component.
     */
    @Override public void recipesUpdated() {}

    @Override public RecipeBookComponent getRecipeBookComponent() { return recipeBookComponent; }
}
