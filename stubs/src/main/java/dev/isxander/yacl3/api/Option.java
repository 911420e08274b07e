// Stand-in for YetAnotherConfigLib's option (YACL v3 API), not the real library.
package dev.isxander.yacl3.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

import dev.isxander.yacl3.gui.YACLScreen;

/**
 * One row of a category. The stand-in has no controllers: a row shows as "name: value", a click
 * on a boolean flips it and a click on an enum steps to the next constant, written straight
 * through the binding's setter.
 */
public interface Option<T> {
    Component name();

    T pendingValue();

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

        public Builder<T> name(Component name) { this.name = name; return this; }

        /** The default is accepted for API shape; the stand-in has no reset button. */
        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Option<T> build() {
            Component n = name;
            Supplier<T> get = getter;
            Consumer<T> set = setter;
            return new Option<>() {
                @Override public Component name() { return n; }
                @Override public T pendingValue() { return get.get(); }

                @SuppressWarnings("unchecked")
                @Override public void click(YACLScreen screen) {
                    Object value = get.get();
                    if (value instanceof Boolean b) {
                        set.accept((T) Boolean.valueOf(!b));
                    } else if (value instanceof Enum<?> e) {
                        Object[] all = e.getDeclaringClass().getEnumConstants();
                        set.accept((T) all[(e.ordinal() + 1) % all.length]);
                    }
                }
            };
        }
    }
}
