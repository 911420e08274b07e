// Stand-in for Blaze3D's game window: sizes and GUI scale over a stand-in GLFW window (host stand-in, not the real game).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window {
    private final WindowEventHandler eventHandler;
    private final long window;
    private int width;
    private int height;
    private int framebufferWidth;
    private int framebufferHeight;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height) { this(null, width, height); }

    public Window(WindowEventHandler eventHandler, int width, int height) {
        this.eventHandler = eventHandler;
        this.window = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
        this.width = this.framebufferWidth = width;
        this.height = this.framebufferHeight = height;
        setGuiScale(calculateScale(0, false));
    }

    /** Vanilla: 0 = auto, the largest scale that keeps at least 320x240 GUI units; unicode forces an even scale. */
    public int calculateScale(int guiScale, boolean forceUnicode) {
        int i = 1;
        while (i != guiScale && i < framebufferWidth && i < framebufferHeight
                && framebufferWidth / (i + 1) >= 320 && framebufferHeight / (i + 1) >= 240) {
            ++i;
        }
        if (forceUnicode && i % 2 != 0) ++i;
        return i;
    }

    public void setGuiScale(double scaleFactor) {
        this.guiScale = scaleFactor;
        int i = (int) (framebufferWidth / scaleFactor);
        this.guiScaledWidth = framebufferWidth / scaleFactor > i ? i + 1 : i;
        int j = (int) (framebufferHeight / scaleFactor);
        this.guiScaledHeight = framebufferHeight / scaleFactor > j ? j + 1 : j;
    }

    /** Stand-in: the OS resized the window; recomputes the auto GUI scale, then tells the game. */
    public void setSize(int width, int height) {
        this.width = this.framebufferWidth = width;
        this.height = this.framebufferHeight = height;
        setGuiScale(calculateScale(0, false));
        if (eventHandler != null) eventHandler.resizeDisplay();
    }

    public long getWindow() { return window; }
    public int getWidth() { return framebufferWidth; }
    public int getHeight() { return framebufferHeight; }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public double getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int getGuiScaledHeight() { return guiScaledHeight; }
}
