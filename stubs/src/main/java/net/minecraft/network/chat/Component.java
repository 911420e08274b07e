// Stand-in for Minecraft's text component (host stand-in, not the real game).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The resolved text (translations looked up in the en_us lang files on the class path). */
    String getString();

    List<Component> getSiblings();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
