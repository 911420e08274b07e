// Stand-in for Minecraft's toast (popup) list (host stand-in, not the real game): records one line
// with the target bound while it draws.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import standin.DrawLog;

public class ToastComponent {
    private final Minecraft minecraft;

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void render(GuiGraphics guiGraphics) {
        if (minecraft.options.hideGui) return;
        DrawLog.draw("toasts " + DrawLog.target());
    }
}
