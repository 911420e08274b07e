// Stand-in for Minecraft's chat box (host stand-in, not the real game): keeps the messages and draws
// those younger than 10 seconds (200 ticks) at the bottom left.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import standin.DrawLog;

public class ChatComponent {
    private record Line(String text, int addedTime) {}

    private final Minecraft minecraft;
    private final List<Line> lines = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component message) {
        lines.add(new Line(message.getString(), minecraft.gui == null ? 0 : minecraft.gui.getGuiTicks()));
        DrawLog.event("chat " + message.getString());
    }

    /** Stand-in: the texts of every message received so far, oldest first (the game keeps them private). */
    public List<String> receivedMessages() {
        return lines.stream().map(Line::text).toList();
    }

    public void render(GuiGraphics g, int tickCount) {
        int y = g.guiHeight() - 48;
        for (int i = lines.size() - 1; i >= 0 && y > 0; i--) {
            Line line = lines.get(i);
            if (tickCount - line.addedTime() >= 200) break;
            g.drawString(minecraft.font, line.text(), 4, y, 0xFFFFFFFF);
            y -= 9;
        }
    }
}
