// Stand-in for YetAnotherConfigLib's tick box controller, not the real library.
package dev.isxander.yacl3.api.controller;

import net.minecraft.network.chat.Component;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;

/** A tick box: a click toggles the value. */
public final class TickBoxControllerBuilder implements ControllerBuilder<Boolean> {
    private final Option<Boolean> option;

    private TickBoxControllerBuilder(Option<Boolean> option) { this.option = option; }

    public static TickBoxControllerBuilder create(Option<Boolean> option) {
        return new TickBoxControllerBuilder(option);
    }

    @Override public Controller<Boolean> build() {
        return new Controller<>() {
            @Override public Option<Boolean> option() { return option; }
            @Override public Component formatValue() { return Component.literal(option.pendingValue() ? "[x]" : "[ ]"); }
            // The toggle reaches the binding at once here, while the real library keeps it pending
            // until changes are applied.
            @Override public void clicked(YACLScreen screen) { option.requestSet(!option.pendingValue()); }
        };
    }
}
