// Stand-in for YetAnotherConfigLib's button option, not the real library.
package dev.isxander.yacl3.api;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;

import dev.isxander.yacl3.gui.YACLScreen;

/** A row that runs its action when clicked. */
public final class ButtonOption implements Option<BiConsumer<YACLScreen, ButtonOption>> {
    private final Component name;
    private final BiConsumer<YACLScreen, ButtonOption> action;

    private ButtonOption(Component name, BiConsumer<YACLScreen, ButtonOption> action) {
        this.name = name;
        this.action = action;
    }

    @Override public Component name() { return name; }
    @Override public BiConsumer<YACLScreen, ButtonOption> pendingValue() { return action; }
    @Override public String text() { return "[ " + name.getString() + " ]"; }
    @Override public void click(YACLScreen screen) { action.accept(screen, this); }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Component name = Component.empty();
        private BiConsumer<YACLScreen, ButtonOption> action = (screen, button) -> {};

        public Builder name(Component name) { this.name = name; return this; }
        public Builder action(BiConsumer<YACLScreen, ButtonOption> action) { this.action = action; return this; }
        /**
         * build() here needs neither a name nor an action and falls back to empty ones, while the
         * real library's builder rejects a button built without them.
         */
        public ButtonOption build() { return new ButtonOption(name, action); }
    }
}
