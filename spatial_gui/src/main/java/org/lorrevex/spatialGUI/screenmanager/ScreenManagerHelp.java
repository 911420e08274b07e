/*
 * Shows a modal help panel with two pages, cycled by a switch button and closed by a close button
 * or by Escape/Enter. open() always starts on the basics page. While the panel is open, keyPressed
 * consumes every key. draw sizes the centred panel from the page's line count and lays out the
 * buttons, which click then hit-tests.
 */
package org.lorrevex.spatialGUI.screenmanager;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.lorrevex.spatialGUI.util.DrawUtil;
import org.lorrevex.spatialGUI.util.UiColors;

/** The controls/shortcut cheat-sheet overlay; one state, one draw, one click. */
final class ScreenManagerHelp {

    private static final int PANEL_WIDTH = 320;
    private static final int PADDING = 8;
    private static final int LINE_HEIGHT = 10;
    private static final int TITLE_HEIGHT = LINE_HEIGHT + 6;
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_GAP = 4;

    /** A help page: its lang prefix, line count, and switch-button label. */
    private enum Page {
        /**
         * Each page reads prefix + "title" and then prefix + 1 through prefix + lines, so the
         * count must match the translation keys.
         */
        BASICS("spatial-gui.screen_manager.help.basics.", 8, "spatial-gui.screen_manager.help.show_basics"),
        SHORTCUTS("spatial-gui.screen_manager.help.shortcuts.", 6, "spatial-gui.screen_manager.help.show_shortcuts");

        final String prefix;
        final int lines;
        final String label;

        Page(String prefix, int lines, String label) {
            this.prefix = prefix;
            this.lines = lines;
            this.label = label;
        }

        Page next() {
            // The cycle wraps around: SHORTCUTS.next() returns BASICS.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    private static final Button closeButton = DrawUtil.button(BUTTON_WIDTH);
    private static final Button switchButton = DrawUtil.button(BUTTON_WIDTH);

    private static boolean open;
    private static Page page = Page.BASICS;

    private ScreenManagerHelp() {
    }

    static boolean isOpen() {
        return open;
    }

    static void open() {
        page = Page.BASICS;
        open = true;
    }

    /**
     * A click that lands on neither button leaves the panel open.
     */
    static void click(double mouseX, double mouseY) {
        if (closeButton.isMouseOver(mouseX, mouseY)) {
            open = false;
        } else if (switchButton.isMouseOver(mouseX, mouseY)) {
            page = page.next();
        }
    }

    /** Swallows every key; closes on any confirm/escape key. */
    static boolean keyPressed(int key) {
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            open = false;
        }
        // Returning true for every key keeps all keys from reaching the screen behind the panel.
        return true;
    }

    /** Draws the centered cheat-sheet panel over a dimmed background. */
    static void draw(Object g, int guiWidth, int guiHeight, int mouseX, int mouseY) {
        if (!open) {
            return;
        }
        DrawUtil.pushLayer(g);

        // For BASICS, the height is 8 + 16 + 80 + 8 + 20 + 8 = 140.
        int height = PADDING + TITLE_HEIGHT + page.lines * LINE_HEIGHT + PADDING + 20 + PADDING;
        int x = (guiWidth - PANEL_WIDTH) / 2;
        // The top edge is clamped to 6 when the panel is taller than the screen; with a height of
        // 240 and a 140-pixel panel, y is (240 - 140) / 2 = 50.
        int y = Math.max(6, (guiHeight - height) / 2);

        // The screen is dimmed first, then a frame 2 pixels larger is filled, then the panel body
        // on top of it.
        DrawUtil.fillRect(g, 0, 0, guiWidth, guiHeight, UiColors.BLACK_70);
        DrawUtil.fillRect(g, x - 2, y - 2, x + PANEL_WIDTH + 2, y + height + 2, UiColors.SKY_BLUE);
        DrawUtil.fillRect(g, x, y, x + PANEL_WIDTH, y + height, UiColors.NEAR_BLACK);

        int textY = y + PADDING;
        DrawUtil.drawTranslatedText(g, page.prefix + "title", x + PADDING, textY);
        textY += TITLE_HEIGHT;
        for (int i = 1; i <= page.lines; i++) {
            DrawUtil.drawTranslatedText(g, page.prefix + i, x + PADDING, textY);
            textY += LINE_HEIGHT;
        }
        textY += PADDING;

        // The two buttons plus the gap take 204 pixels, centred in 320 at an offset of 58.
        int buttonsX = x + (PANEL_WIDTH - BUTTON_WIDTH * 2 - BUTTON_GAP) / 2;
        // The switch button is labelled with the page it will show next, not the current one.
        DrawUtil.drawButton(switchButton, Component.translatable(page.next().label),
                buttonsX, textY, true, g, mouseX, mouseY);
        DrawUtil.drawButton(closeButton, Component.translatable("spatial-gui.screen_manager.close"),
                buttonsX + BUTTON_WIDTH + BUTTON_GAP, textY, true, g, mouseX, mouseY);

        DrawUtil.popLayer(g);
    }
}
