// Stand-in for Blaze3D's framebuffer: ids and sizes only, the bound target is what draws are recorded against (host stand-in, not the real game).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.RenderSystem;
import org.lwjgl.opengl.GL11;

public abstract class RenderTarget {
    private static int nextTextureId = 1;
    private static int nextFrameBufferId = 1;
    private static RenderTarget current;

    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    public int frameBufferId = -1;
    protected int colorTextureId = -1;
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};
    public int filterMode;

    public RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    /** Stand-in: the target draws currently go to (null = the default framebuffer, nothing of the game's). */
    public static RenderTarget current() { return current; }

    public void resize(int width, int height, boolean clearError) {
        RenderSystem.enableDepthTest();
        if (frameBufferId >= 0) destroyBuffers();
        createBuffers(width, height, clearError);
        current = null;
    }

    public void destroyBuffers() {
        unbindWrite();
        colorTextureId = frameBufferId = -1;
    }

    public void createBuffers(int width, int height, boolean clearError) {
        this.viewWidth = this.width = width;
        this.viewHeight = this.height = height;
        this.frameBufferId = nextFrameBufferId++;
        this.colorTextureId = nextTextureId++;
        setFilterMode(GL11.GL_NEAREST);
        clear(clearError);
    }

    public void setFilterMode(int filterMode) { this.filterMode = filterMode; }
    public int getFilterMode() { return filterMode; }
    public void bindWrite(boolean setViewport) { current = this; }

    /** Vanilla binds framebuffer 0 (the default one), so nothing of the game's is bound afterwards. */
    public void unbindWrite() { current = null; }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    /** Vanilla: binds itself, clears colour (and depth), then unbinds. */
    public void clear(boolean clearError) {
        bindWrite(true);
        RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT | (useDepth ? GL11.GL_DEPTH_BUFFER_BIT : 0), clearError);
        unbindWrite();
    }

    public int getColorTextureId() { return colorTextureId; }

    @Override public String toString() { return "#" + colorTextureId; }
}
