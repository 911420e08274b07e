// Stand-in for Minecraft's subtitle overlay (host stand-in, not the real game): records one line with
// the target bound while it draws.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import standin.DrawLog;

public class SubtitleOverlay {
    private final Minecraft minecraft;

    public SubtitleOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void render(GuiGraphics guiGraphics) {
        // the game anchors subtitles to the bottom-right corner of the scaled window
        DrawLog.draw("subtitles at " + (guiGraphics.guiWidth() - 2) + " " + (guiGraphics.guiHeight() - 35) + " " + DrawLog.target());
    }
}
