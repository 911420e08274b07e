// Stand-in for JEI's ingredient grid config (other mod): where a grid sits in its area beside the screen.
package mezz.jei.common.config;

import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.VerticalAlignment;
import net.mezzdev.config.api.value.IConfigValue;

public interface IIngredientGridConfig {
    IConfigValue<HorizontalAlignment> horizontalAlignment();

    IConfigValue<VerticalAlignment> verticalAlignment();
}
