// Stand-in for YetAnotherConfigLib's enum controller, not the real library.
package dev.isxander.yacl3.api.controller;

import net.minecraft.network.chat.Component;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;

/** A cycler over the constants of enumClass: a click steps to the next one. */
public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    private final Option<E> option;
    private Class<E> enumClass;

    private EnumControllerBuilder(Option<E> option) { this.option = option; }

    public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) {
        return new EnumControllerBuilder<>(option);
    }

    public EnumControllerBuilder<E> enumClass(Class<E> enumClass) { this.enumClass = enumClass; return this; }

    @Override public Controller<E> build() {
        E[] values = enumClass.getEnumConstants();
        return new Controller<>() {
            @Override public Option<E> option() { return option; }
            @Override public Component formatValue() { return Component.literal(option.pendingValue().name()); }
            // Here the stepped value reaches the binding at once, while the real library keeps it
            // pending until the screen's changes are applied.
            @Override public void clicked(YACLScreen screen) { option.requestSet(values[(option.pendingValue().ordinal() + 1) % values.length]); }
        };
    }
}
