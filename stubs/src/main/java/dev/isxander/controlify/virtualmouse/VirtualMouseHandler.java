// Stand-in for Controlify's virtual mouse (other mod): a stick-driven cursor that moves the game's mouse over screens.
package dev.isxander.controlify.virtualmouse;

import com.mojang.blaze3d.platform.Window;

import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.controller.input.ControllerStateView;
import dev.isxander.controlify.controller.input.GamepadInputs;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.glfw.GLFW;

public class VirtualMouseHandler {
    private static final ResourceLocation CURSOR = ResourceLocation.fromNamespaceAndPath("controlify", "textures/gui/virtual_mouse.png");
    private boolean enabled;
    private double targetX, targetY; // window pixels
    private ControllerStateView state = axis -> 0f;

    public boolean isVirtualMouseEnabled() { return enabled; }

    // Controlify's tick: with a controller on a screen the cursor is on (from the window centre), the left
    // stick moves it and the right stick scrolls; otherwise it is off.
    public void tick(ControllerEntity controller) {
        Minecraft mc = Minecraft.getInstance();
        if (controller == null || mc.screen == null) {
            enabled = false;
            return;
        }
        state = controller.input().orElseThrow().rawStateNow();
        if (!enabled) {
            enabled = true;
            snapToPoint(mc.getWindow().getScreenWidth() / 2.0, mc.getWindow().getScreenHeight() / 2.0);
        }
        updateMouse();
        float scroll = state.getAxisState(GamepadInputs.RIGHT_STICK_AXIS_UP) - state.getAxisState(GamepadInputs.RIGHT_STICK_AXIS_DOWN);
        if (scroll != 0) handleScroll(scroll);
    }

    // 10 px per tick at full tilt.
    public void updateMouse() {
        double dx = 10 * (state.getAxisState(GamepadInputs.LEFT_STICK_AXIS_RIGHT) - state.getAxisState(GamepadInputs.LEFT_STICK_AXIS_LEFT));
        double dy = 10 * (state.getAxisState(GamepadInputs.LEFT_STICK_AXIS_DOWN) - state.getAxisState(GamepadInputs.LEFT_STICK_AXIS_UP));
        if (dx != 0 || dy != 0) moveTo(targetX + dx, targetY + dy);
    }

    public void snapToPoint(double windowX, double windowY) { moveTo(windowX, windowY); }

    // The OS cursor goes there and the game's mouse handler is told, as for a real mouse move.
    private void moveTo(double x, double y) {
        Minecraft mc = Minecraft.getInstance();
        targetX = x;
        targetY = y;
        long window = mc.getWindow().getWindow();
        GLFW.glfwSetCursorPos(window, x, y);
        mc.mouseHandler.onMove(window, x, y);
    }

    // A scroll-wheel turn where the cursor is.
    public void handleScroll(double amount) {
        Minecraft mc = Minecraft.getInstance();
        mc.mouseHandler.onScroll(mc.getWindow().getWindow(), 0, amount);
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
