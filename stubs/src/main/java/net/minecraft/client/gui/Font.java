// Stand-in for Minecraft's font renderer (host stand-in, not the real game): every character is 6
// GUI pixels wide, a line is 9 high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * 6; }

    public int width(Component text) { return width(text.getString()); }
}
