// Stand-in for YetAnotherConfigLib's option (YACL v3 API), not the real library.
package dev.isxander.yacl3.api;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

import dev.isxander.yacl3.api.controller.ControllerBuilder;
import dev.isxander.yacl3.gui.YACLScreen;

/**
 * One row of a category. A built option is shown and edited by its controller (a row shows as
 * "name: value"); a value it sets is written straight through the binding's setter.
 */
public interface Option<T> {
    Component name();

    T pendingValue();

    default void requestSet(T value) {
        throw new UnsupportedOperationException(name().getString() + " holds no value to set");
    }

    /** The row text the stand-in screen draws. */
    default String text() {
        return name().getString() + ": " + pendingValue();
    }

    default void click(YACLScreen screen) {}

    static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    final class Builder<T> {
        private Component name = Component.empty();
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(Component name) { this.name = name; return this; }

        /** The default is accepted for API shape; the stand-in has no reset button. */
        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        /** As the real library: an option needs a binding and a controller. */
        public Option<T> build() {
            if (getter == null) throw new NullPointerException("`binding` must not be null when building `Option`");
            if (controller == null) throw new NullPointerException("`control` must not be null when building `Option`");
            Component n = name;
            Supplier<T> get = getter;
            Consumer<T> set = setter;
            Function<Option<T>, ControllerBuilder<T>> control = controller;
            return new Option<>() {
                private final Controller<T> built = control.apply(this).build();

                @Override public Component name() { return n; }
                @Override public T pendingValue() { return get.get(); }
                @Override public void requestSet(T value) { set.accept(value); }
                @Override public String text() { return n.getString() + ": " + built.formatValue().getString(); }
                @Override public void click(YACLScreen screen) { built.clicked(screen); }
            };
        }
    }
}
