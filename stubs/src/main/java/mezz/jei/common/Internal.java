// Stand-in for JEI's internal registry (other mod; its classes exist only when "jei" is in standin.mods): the client configs.
package mezz.jei.common;

import java.util.Optional;

import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.common.config.IClientConfigs;
import mezz.jei.common.config.IIngredientGridConfig;
import net.mezzdev.config.api.value.IConfigValue;

public final class Internal {
    /**
     * Always present with fixed alignments in this stub; in JEI the alignments come from its
     * client config file, where the player can change them.
     */
    private static final IClientConfigs CLIENT_CONFIGS = new ClientConfigs(
            new GridConfig(new Value<>(HorizontalAlignment.RIGHT), new Value<>(VerticalAlignment.TOP)),
            new GridConfig(new Value<>(HorizontalAlignment.LEFT), new Value<>(VerticalAlignment.TOP)));

    private Internal() {
    }

    public static Optional<IClientConfigs> getOptionalClientConfigs() { return Optional.of(CLIENT_CONFIGS); }

    private record ClientConfigs(IIngredientGridConfig getIngredientListConfig, IIngredientGridConfig getBookmarkListConfig)
            implements IClientConfigs { }

    private record GridConfig(IConfigValue<HorizontalAlignment> horizontalAlignment, IConfigValue<VerticalAlignment> verticalAlignment)
            implements IIngredientGridConfig { }

    private static final class Value<T> implements IConfigValue<T> {
        private T value;

        Value(T value) { this.value = value; }

        @Override public T get() { return value; }
        @Override public void set(T value) { this.value = value; }
    }
}
