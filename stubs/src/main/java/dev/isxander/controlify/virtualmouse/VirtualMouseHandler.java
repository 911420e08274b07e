// Stand-in for Controlify's virtual mouse (other mod's API): a stick-driven cursor drawn over screens.
package dev.isxander.controlify.virtualmouse;

import com.mojang.blaze3d.platform.Window;

import dev.isxander.controlify.Controlify;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.controller.input.ControllerStateView;
import dev.isxander.controlify.controller.input.GamepadInputs;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class VirtualMouseHandler {
    private static final ResourceLocation CURSOR = ResourceLocation.fromNamespaceAndPath("controlify", "textures/gui/virtual_mouse.png");
    private boolean enabled;
    private double targetX, targetY; // window pixels

    public boolean isVirtualMouseEnabled() { return enabled; }

    public void enableVirtualMouse() { enabled = true; }

    public void disableVirtualMouse() { enabled = false; }

    // Per tick: the left stick moves the cursor, 10 px per tick at full tilt.
    public void updateMouse() {
        if (!enabled) return;
        Controlify.instance().getCurrentController().flatMap(ControllerEntity::input).ifPresent(input -> {
            ControllerStateView s = input.rawStateNow();
            targetX += 10 * (s.getAxisState(GamepadInputs.LEFT_STICK_AXIS_RIGHT) - s.getAxisState(GamepadInputs.LEFT_STICK_AXIS_LEFT));
            targetY += 10 * (s.getAxisState(GamepadInputs.LEFT_STICK_AXIS_DOWN) - s.getAxisState(GamepadInputs.LEFT_STICK_AXIS_UP));
        });
    }

    public void snapToPoint(double windowX, double windowY) {
        targetX = windowX;
        targetY = windowY;
    }

    // Right-stick scroll goes to the open screen at the cursor.
    public void handleScroll(double amount) {
        Minecraft mc = Minecraft.getInstance();
        Window w = mc.getWindow();
        if (enabled && mc.screen != null) {
            mc.screen.mouseScrolled(targetX * w.getGuiScaledWidth() / w.getScreenWidth(),
                    targetY * w.getGuiScaledHeight() / w.getScreenHeight(), 0, amount);
        }
    }

    // The two double locals (cursor x, then y, in GUI units) are what Spatial GUI's mixin rewrites.
    public void renderVirtualMouse(GuiGraphics graphics) {
        if (!enabled) return;
        Window w = Minecraft.getInstance().getWindow();
        double x = targetX * w.getGuiScaledWidth() / w.getScreenWidth();
        double y = targetY * w.getGuiScaledHeight() / w.getScreenHeight();
        graphics.blit(CURSOR, (int) Math.round(x) - 8, (int) Math.round(y) - 8, 0, 0, 16, 16);
    }
}
