// Stand-in for Minecraft's recipe book panel (host stand-in, not the real game): a visibility flag
// and the 147x166 panel left of the inventory.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.resources.ResourceLocation;
import standin.DrawLog;

public class RecipeBookComponent implements Renderable {
    private static final ResourceLocation RECIPE_BOOK_LOCATION = ResourceLocation.withDefaultNamespace("textures/gui/recipe_book.png");
    private int width;
    private int height;
    private int xOffset;
    private boolean widthTooNarrow;
    private boolean visible;

    public void init(int width, int height, boolean widthTooNarrow) {
        this.width = width;
        this.height = height;
        this.widthTooNarrow = widthTooNarrow;
        this.xOffset = widthTooNarrow ? 0 : 86;
    }

    public boolean isVisible() { return visible; }

    public void toggleVisibility() {
        this.visible = !this.visible;
        DrawLog.event("recipe book " + (visible ? "shown" : "hidden"));
    }

    /** The inventory panel's left edge: shifted right while the book is open beside it. */
    public int updateScreenPosition(int width, int imageWidth) {
        return visible && !widthTooNarrow ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (visible) guiGraphics.blit(RECIPE_BOOK_LOCATION, (width - 147) / 2 - xOffset, (height - 166) / 2, 1, 1, 147, 166);
    }
}
