// Stand-in for Minecraft's recipe book holder interface (host stand-in, not the real game).
package net.minecraft.client.gui.screens.recipebook;

public interface RecipeUpdateListener {
    void recipesUpdated();

    RecipeBookComponent getRecipeBookComponent();
}
