// Stand-in for Minecraft's GUI drawing context (host stand-in, not the real game): draws no pixels,
// records each draw in DrawLog with its coordinates transformed by the pose and the bound target.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;
import standin.DrawLog;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose;
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.pose = new PoseStack();
        this.bufferSource = bufferSource;
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }

    public void flush() { bufferSource.endBatch(); }

    private String at(float x, float y) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
        return DrawLog.num(p.x) + " " + DrawLog.num(p.y);
    }

    /** Width and height after the pose's scale. */
    private String size(float w, float h) {
        Vector3f s = pose.last().pose().getScale(new Vector3f());
        return DrawLog.num(w * s.x) + "x" + DrawLog.num(h * s.y);
    }

    private static String color(int argb) { return String.format("#%08X", argb); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        DrawLog.draw("gui fill " + at(x1, y1) + " " + size(x2 - x1, y2 - y1) + " color=" + color(color) + " " + DrawLog.target());
    }

    public void hLine(int minX, int maxX, int y, int color) {
        if (maxX < minX) { int t = minX; minX = maxX; maxX = t; }
        fill(minX, y, maxX + 1, y + 1, color);
    }

    public void vLine(int x, int minY, int maxY, int color) {
        if (maxY < minY) { int t = minY; minY = maxY; maxY = t; }
        fill(x, minY + 1, x + 1, maxY, color);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * Only records the call; the game samples a 256x256 texture at the given UV, which this stub
     * never reads.
     */
    public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
        DrawLog.draw("gui blit " + texture + " " + at(x, y) + " " + size(width, height) + " uv=" + uOffset + "," + vOffset + " " + DrawLog.target());
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        DrawLog.draw("gui sprite " + sprite + " " + at(x, y) + " " + size(width, height) + " " + DrawLog.target());
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        DrawLog.draw("gui text \"" + text + "\" " + at(x, y) + " color=" + color(color) + " " + DrawLog.target());
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }
}
