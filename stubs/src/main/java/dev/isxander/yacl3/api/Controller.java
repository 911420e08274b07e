// Stand-in for YetAnotherConfigLib's option controller (how an option is shown and edited), not the real library.
package dev.isxander.yacl3.api;

import net.minecraft.network.chat.Component;

import dev.isxander.yacl3.gui.YACLScreen;

public interface Controller<T> {
    Option<T> option();

    /** The option's value as its row shows it. */
    Component formatValue();

    /** The stand-in screen's click on the option's row. */
    default void clicked(YACLScreen screen) {}
}
