// Stand-in for Minecraft's GUI screen base (host stand-in, not the real game). Every input the
// screen receives is recorded as a DrawLog event ("<SimpleName> mouseClicked x=.. y=.. button=..").
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import standin.DrawLog;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private GuiEventListener focused;
    private boolean isDragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    private void log(String what) {
        DrawLog.event(getClass().getSimpleName() + " " + what);
    }

    private static String n(double v) { return DrawLog.num(v); }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        clearFocus();
        init();
    }

    public void resize(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    public void added() {}
    public void removed() {}
    public void tick() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { this.minecraft.setScreen(null); }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable r : renderables) r.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    public void renderWithTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** In a world: the translucent dark overlay the game draws behind screens. */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // One flat fill in a world and nothing outside one; the game draws a darkening gradient in
        // a world and its panorama when no world is loaded.
        if (minecraft.level != null) guiGraphics.fill(0, 0, width, height, 0xC0101010);
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    public List<? extends GuiEventListener> children() { return children; }

    public GuiEventListener getFocused() { return focused; }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        this.focused = listener;
    }

    private void clearFocus() { setFocused(null); }

    @Override public void setFocused(boolean focused) {}
    @Override public boolean isFocused() { return true; }

    public boolean isDragging() { return isDragging; }
    public void setDragging(boolean dragging) { this.isDragging = dragging; }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        log("keyPressed key=" + keyCode + " scan=" + scanCode + " mods=" + modifiers);
        if (keyCode == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Only Escape is handled before forwarding; the game's screen also moves focus with Tab
        // and the arrow keys, which never happens here.
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        log("keyReleased key=" + keyCode + " scan=" + scanCode + " mods=" + modifiers);
        return focused != null && focused.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        log("charTyped char=" + codePoint + " mods=" + modifiers);
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        log("mouseClicked x=" + n(mouseX) + " y=" + n(mouseY) + " button=" + button);
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        log("mouseReleased x=" + n(mouseX) + " y=" + n(mouseY) + " button=" + button);
        setDragging(false);
        return focused != null && focused.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        log("mouseDragged x=" + n(mouseX) + " y=" + n(mouseY) + " button=" + button + " dx=" + n(dragX) + " dy=" + n(dragY));
        return focused != null && isDragging && button == 0 && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        log("mouseScrolled x=" + n(mouseX) + " y=" + n(mouseY) + " scrollX=" + n(scrollX) + " scrollY=" + n(scrollY));
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        log("mouseMoved x=" + n(mouseX) + " y=" + n(mouseY));
    }

    private static boolean down(int key) {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow().getWindow(), key);
    }

    /**
     * Always checks the Control keys, unlike the game, which checks the Command keys on macOS.
     */
    public static boolean hasControlDown() { return down(InputConstants.KEY_LCONTROL) || down(InputConstants.KEY_RCONTROL); }
    public static boolean hasShiftDown() { return down(InputConstants.KEY_LSHIFT) || down(InputConstants.KEY_RSHIFT); }
    public static boolean hasAltDown() { return down(InputConstants.KEY_LALT) || down(InputConstants.KEY_RALT); }
}
