// Stand-in for JEI's client config set (other mod): the ingredient list and bookmark grids.
package mezz.jei.common.config;

public interface IClientConfigs {
    IIngredientGridConfig getIngredientListConfig();

    IIngredientGridConfig getBookmarkListConfig();
}
