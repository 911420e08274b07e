// Stand-in for Minecraft's text field (host stand-in, not the real game): value, cursor, max length,
// hint; typing needs focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EditBox extends AbstractWidget {
    private static final ResourceLocation SPRITE = ResourceLocation.withDefaultNamespace("widget/text_field"),
        SPRITE_HIGHLIGHTED = ResourceLocation.withDefaultNamespace("widget/text_field_highlighted");
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) { this.hint = hint; }
    public String getValue() { return value; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setValue(String text) {
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.cursorPos = this.value.length();
    }

    public void insertText(String text) {
        String s = value.substring(0, cursorPos) + text + value.substring(cursorPos);
        // Rejects the whole insert when it would pass maxLength, where the game cuts the inserted
        // text down to fit.
        if (s.length() > maxLength) return;
        int pos = cursorPos + text.length();
        setValue(s);
        this.cursorPos = pos;
    }

    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Handles only these keys, with no selection, word jumps or clipboard shortcuts, all of
        // which the game's field supports.
        switch (keyCode) {
            case 259 -> { // backspace
                if (cursorPos > 0) { int p = cursorPos - 1; setValue(value.substring(0, p) + value.substring(cursorPos)); cursorPos = p; }
            }
            case 261 -> { // delete
                if (cursorPos < value.length()) { int p = cursorPos; setValue(value.substring(0, p) + value.substring(p + 1)); cursorPos = p; }
            }
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1); // right
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);              // left
            case 268 -> cursorPos = 0;                                       // home
            case 269 -> cursorPos = value.length();                          // end
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        cursorPos = Math.max(0, Math.min(value.length(), (int) ((mouseX - getX() - 4) / 6)));
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.blitSprite(isFocused() ? SPRITE_HIGHLIGHTED : SPRITE, getX(), getY(), width, height);
        int ty = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.drawString(font, hint, getX() + 4, ty, 0xFF707070);
        } else {
            // The underscore always follows the text and never blinks, unlike the game, which
            // blinks the cursor and draws it at the cursor position.
            g.drawString(font, value + (isFocused() ? "_" : ""), getX() + 4, ty, 0xFFE0E0E0);
        }
    }
}
