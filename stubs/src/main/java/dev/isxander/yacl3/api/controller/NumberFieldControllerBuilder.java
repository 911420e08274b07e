// Stand-in for YetAnotherConfigLib's number field controllers, not the real library.
package dev.isxander.yacl3.api.controller;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;

/** A text field holding a number: typed text that parses sets the value, other text leaves it. */
public abstract class NumberFieldControllerBuilder<T extends Number> implements ControllerBuilder<T> {
    private final Option<T> option;
    private final Function<String, T> parser;

    protected NumberFieldControllerBuilder(Option<T> option, Function<String, T> parser) {
        this.option = option;
        this.parser = parser;
    }

    @Override public Controller<T> build() {
        return new Field<>(option, parser);
    }

    /** The built field: a click makes it the screen's text field, which hands it the typed text. */
    public static final class Field<T> implements Controller<T> {
        private final Option<T> option;
        private final Function<String, T> parser;

        private Field(Option<T> option, Function<String, T> parser) {
            this.option = option;
            this.parser = parser;
        }

        @Override public Option<T> option() { return option; }
        @Override public Component formatValue() { return Component.literal(String.valueOf(option.pendingValue())); }
        @Override public void clicked(YACLScreen screen) { screen.edit(this); }

        /** Sets the value from text; false (value kept) when it is not a number. */
        public boolean setFromString(String text) {
            try {
                option.requestSet(parser.apply(text.strip()));
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
