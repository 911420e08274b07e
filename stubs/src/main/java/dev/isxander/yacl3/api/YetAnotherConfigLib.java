// Stand-in for YetAnotherConfigLib's screen definition (YACL v3 API), not the real library.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import dev.isxander.yacl3.gui.YACLScreen;

/** A titled list of categories (one tab each) plus the action that saves the edited values. */
public final class YetAnotherConfigLib {
    private final Component title;
    private final List<ConfigCategory> categories;
    private final Runnable saveFunction;

    private YetAnotherConfigLib(Component title, List<ConfigCategory> categories, Runnable saveFunction) {
        this.title = title;
        this.categories = List.copyOf(categories);
        this.saveFunction = saveFunction;
    }

    public Component title() { return title; }
    public List<ConfigCategory> categories() { return categories; }
    public Runnable saveFunction() { return saveFunction; }

    public Screen generateScreen(Screen parent) {
        return new YACLScreen(this, parent);
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Component title = Component.empty();
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable saveFunction = () -> {};

        public Builder title(Component title) { this.title = title; return this; }
        public Builder category(ConfigCategory category) { categories.add(category); return this; }
        public Builder save(Runnable saveFunction) { this.saveFunction = saveFunction; return this; }
        /**
         * build() here accepts a config with no categories, which the screen then shows with no
         * tabs or rows, while the real library's builder rejects an empty category list.
         */
        public YetAnotherConfigLib build() { return new YetAnotherConfigLib(title, categories, saveFunction); }
    }
}
