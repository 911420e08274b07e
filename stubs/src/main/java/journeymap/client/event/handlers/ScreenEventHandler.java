// Stand-in for JourneyMap's screen event handler (other mod; its classes exist only when "journeymap" is in standin.mods).
package journeymap.client.event.handlers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class ScreenEventHandler {
    public static final ScreenEventHandler INSTANCE = new ScreenEventHandler();

    // Before a screen draws: the minimap, 64x64 GUI units at the window's top-right corner.
    public void onScreenPreRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
        int right = Minecraft.getInstance().getWindow().getGuiScaledWidth() - 4;
        graphics.fill(right - 64, 4, right, 68, 0xFF2E5E3A);
    }
}
