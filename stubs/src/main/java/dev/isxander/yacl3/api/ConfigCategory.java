// Stand-in for YetAnotherConfigLib's config category (one tab), not the real library.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class ConfigCategory {
    private final Component name;
    private final List<Option<?>> options;

    private ConfigCategory(Component name, List<Option<?>> options) {
        this.name = name;
        this.options = List.copyOf(options);
    }

    public Component name() { return name; }
    public List<Option<?>> options() { return options; }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Component name = Component.empty();
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(Component name) { this.name = name; return this; }
        public Builder option(Option<?> option) { options.add(option); return this; }
        /**
         * build() here takes an empty name and an empty option list, while the real library's
         * builder requires a name and at least one option.
         */
        public ConfigCategory build() { return new ConfigCategory(name, options); }
    }
}
