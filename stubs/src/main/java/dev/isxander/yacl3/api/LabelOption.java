// Stand-in for YetAnotherConfigLib's label option, not the real library.
package dev.isxander.yacl3.api;

import net.minecraft.network.chat.Component;

/** A row of plain text. */
public final class LabelOption implements Option<Component> {
    private final Component label;

    private LabelOption(Component label) {
        this.label = label;
    }

    public static LabelOption create(Component label) {
        return new LabelOption(label);
    }

    @Override public Component name() { return label; }
    @Override public Component pendingValue() { return label; }
    @Override public String text() { return label.getString(); }
}
