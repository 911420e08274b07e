// Stand-in for WATUT's screen render helper (other mod): copies the finished screen to show it to other players.
package com.corosus.watut.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import standin.DrawLog;

public final class RenderHelper {
    private RenderHelper() {
    }

    public static void renderWithTooltipEnd(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        DrawLog.draw("watut screen copy " + DrawLog.target());
    }
}
