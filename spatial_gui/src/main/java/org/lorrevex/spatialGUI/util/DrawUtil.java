/*
 * Draws buttons, widgets, text and filled rectangles on a GuiGraphics that callers pass as an
 * Object, casting it back on every call, so passing any other object fails with
 * ClassCastException. A button is built once by button with no position or label, and drawButton
 * then sets its label, position and active state each time before rendering it. When no mouse
 * position is given, the cursor is read in GUI coordinates. pushScale/popScale and
 * pushLayer/popLayer each push one pose entry and must be called in matching pairs.
 */
package org.lorrevex.spatialGUI.util;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Shared geometry and text rendering helpers.
 * <p>
 * Callers pass the active {@link GuiGraphics} instance as a plain {@code Object}.
 */
public final class DrawUtil {

    /** Standard Minecraft button height. */
    public static final int BUTTON_HEIGHT = 20;

    /** Margin from screen edges. */
    public static final int SCREEN_MARGIN = 6;

    private DrawUtil() {
    }

    /**
     * Creates a plain 20px-tall button with no-op press action and no label.
     * Position and label are set later via {@link #drawButton}.
     */
    public static Button button(int width) {
        // The empty press action means a click does nothing through this button, so callers decide
        // what a click does; the 0,0 origin is replaced later by drawButton.
        return Button.builder(Component.empty(), button -> {})
                .bounds(0, 0, width, BUTTON_HEIGHT)
                .build();
    }

    /** Mouse X relative to the logical GUI viewport. */
    public static double cursorX() {
        Window w = Minecraft.getInstance().getWindow();
        // Scales the physical cursor X by scaled width over window screen width: with a scaled
        // width of 480 and a screen width of 1920, a cursor at 800 maps to 200.
        return MouseHandlerUtil.getPhysicalX(-1.0)
                * GuiScaleUtil.scaledWidth(w) / w.getScreenWidth();
    }

    /** Mouse Y relative to the logical GUI viewport. */
    public static double cursorY() {
        Window w = Minecraft.getInstance().getWindow();
        return MouseHandlerUtil.getPhysicalY(-1.0)
                * GuiScaleUtil.scaledHeight(w) / w.getScreenHeight();
    }

    /** Configures and renders a button at the given absolute position. */
    public static void drawButton(Button btn, Component label, int x, int y, boolean active, Object gObj) {
        // The casts drop the fractional cursor position, giving whole GUI pixels for hover checks.
        drawButton(btn, label, x, y, active, gObj, (int) cursorX(), (int) cursorY());
    }

    public static void drawButton(Button btn, Component label, int x, int y, boolean active, Object gObj, int mouseX, int mouseY) {
        btn.setMessage(label);
        btn.setPosition(x, y);
        // Setting all state just before rendering lets one Button instance be reused for several
        // labels or positions within a frame.
        btn.active = active;
        renderWidget(btn, gObj, mouseX, mouseY);
    }

    /** Renders a widget using the current mouse position. */
    public static void renderWidget(AbstractWidget widget, Object gObj) {
        renderWidget(widget, gObj, (int) cursorX(), (int) cursorY());
    }

    /** Renders a widget and flushes the graphics buffer. */
    public static void renderWidget(AbstractWidget widget, Object gObj, int mouseX, int mouseY) {
        GuiGraphics g = (GuiGraphics) gObj;
        widget.render(g, mouseX, mouseY, 0.0f);
        // Flushing sends the widget's buffered draws out now, so a later pose push or pop does not
        // apply to them.
        g.flush();
    }

    /** Pushes a pose scale. */
    public static void pushScale(Object gObj, float scale) {
        GuiGraphics g = (GuiGraphics) gObj;
        PoseStack pose = g.pose();
        pose.pushPose();
        // Z scale stays 1 so depth is untouched; at scale 0.5, a draw at x 100 lands at 50.
        pose.scale(scale, scale, 1.0f);
    }

    /** Pops a pose scale. */
    public static void popScale(Object gObj) {
        GuiGraphics g = (GuiGraphics) gObj;
        g.pose().popPose();
    }

    /** Draws white text using vanilla font. */
    public static void drawText(Object gObj, String text, int x, int y) {
        GuiGraphics g = (GuiGraphics) gObj;
        Font font = Minecraft.getInstance().font;
        g.drawString(font, text, x, y, UiColors.WHITE);
    }

    public static void drawTranslatedText(Object gObj, String key, int x, int y) {
        drawText(gObj, Component.translatable(key).getString(), x, y);
    }

    /** Truncates text with an ellipsis to fit the given pixel width. */
    public static String fitText(String text, int maxWidth) {
        Font font = Minecraft.getInstance().font;
        if (font.width(text) <= maxWidth) return text;
        int end = text.length();
        // Drops one character per pass until the prefix plus ellipsis fits; if nothing fits, end
        // reaches 0 and only the ellipsis is returned, even when it is wider than maxWidth.
        while (end > 0 && font.width(text.substring(0, end) + "...") > maxWidth) {
            end--;
        }
        return text.substring(0, end) + "...";
    }

    /** Fills a rectangle. */
    public static void fillRect(Object gObj, int x1, int y1, int x2, int y2, int color) {
        GuiGraphics g = (GuiGraphics) gObj;
        g.fill(x1, y1, x2, y2, color);
    }

    /** Pushes a pose and translates Z forward to ensure the layer renders in front. */
    public static void pushLayer(Object gObj) {
        GuiGraphics g = (GuiGraphics) gObj;
        PoseStack pose = g.pose();
        pose.pushPose();
        // Shifting later draws 200 units along Z places them in front of content drawn at lower
        // depth.
        pose.translate(0.0f, 0.0f, 200.0f);
    }

    /** Pops the current pose layer. */
    public static void popLayer(Object gObj) {
        GuiGraphics g = (GuiGraphics) gObj;
        g.pose().popPose();
    }
}
