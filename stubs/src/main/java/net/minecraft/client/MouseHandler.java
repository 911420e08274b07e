// Stand-in for Minecraft's mouse input handler (host stand-in, not the real game). Mixins inject here:
// onPress, onScroll and handleAccumulatedMovement only read xpos/ypos; onMove and grab/release write them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private boolean mouseGrabbed;
    private boolean ignoreFirstMove = true;
    private int activeButton = -1;
    private long lastHandleMovementTime = System.nanoTime();

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A button press (action 1) or release (0) from the window (public here: the driver calls it). */
    public void onPress(long window, int button, int action, int modifiers) {
        // Posts only the screen's Pre events; NeoForge's game also posts
        // InputEvent.MouseButton.Pre and Post around the whole press and the screen's Post event
        // when unhandled.
        Window w = this.minecraft.getWindow();
        if (window != w.getWindow()) return;
        boolean press = action == GLFW.GLFW_PRESS;
        if (press) this.activeButton = button;
        else if (this.activeButton != -1) this.activeButton = -1;
        boolean handled = false;
        Screen screen = this.minecraft.screen;
        if (screen == null) {
            if (!this.mouseGrabbed && press) {
                this.grabMouse();
                return;
            }
        } else {
            double x = this.xpos * w.getGuiScaledWidth() / w.getScreenWidth();
            double y = this.ypos * w.getGuiScaledHeight() / w.getScreenHeight();
            if (press) {
                handled = NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled()
                    || this.minecraft.screen.mouseClicked(x, y, button);
            } else {
                handled = NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button)).isCanceled()
                    || this.minecraft.screen.mouseReleased(x, y, button);
            }
        }
        if (!handled && this.minecraft.screen == null) {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
            KeyMapping.set(key, press);
            if (press) KeyMapping.click(key);
        }
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        Window w = this.minecraft.getWindow();
        if (window != w.getWindow()) return;
        Screen screen = this.minecraft.screen;
        // Without a screen the scroll is dropped here, where the game moves the hotbar selection;
        // the game also scales by scroll sensitivity and posts scroll events.
        if (screen != null) {
            double x = this.xpos * w.getGuiScaledWidth() / w.getScreenWidth();
            double y = this.ypos * w.getGuiScaledHeight() / w.getScreenHeight();
            screen.mouseScrolled(x, y, xOffset, yOffset);
        }
    }

    /** The cursor moved to (x, y) in window pixels (public here: the driver calls it). */
    public void onMove(long window, double x, double y) {
        if (window != this.minecraft.getWindow().getWindow()) return;
        if (this.ignoreFirstMove) {
            this.xpos = x;
            this.ypos = y;
            this.ignoreFirstMove = false;
        } else {
            if (this.minecraft.isWindowActive()) {
                this.accumulatedDX += x - this.xpos;
                this.accumulatedDY += y - this.ypos;
            }
            this.xpos = x;
            this.ypos = y;
        }
    }

    /** Once per frame: hands pending motion to the open screen and turns the player. */
    public void handleAccumulatedMovement() {
        long now = System.nanoTime();
        double movementTime = (now - this.lastHandleMovementTime) / 1.0E9;
        this.lastHandleMovementTime = now;
        if (this.minecraft.isWindowActive()) {
            Screen screen = this.minecraft.screen;
            boolean moved = this.accumulatedDX != 0.0 || this.accumulatedDY != 0.0;
            if (screen != null && moved) {
                Window w = this.minecraft.getWindow();
                double x = this.xpos * w.getGuiScaledWidth() / w.getScreenWidth();
                double y = this.ypos * w.getGuiScaledHeight() / w.getScreenHeight();
                screen.mouseMoved(x, y);
                if (this.activeButton != -1) {
                    double dx = this.accumulatedDX * w.getGuiScaledWidth() / w.getScreenWidth();
                    double dy = this.accumulatedDY * w.getGuiScaledHeight() / w.getScreenHeight();
                    screen.mouseDragged(x, y, this.activeButton, dx, dy);
                }
            }
            if (this.mouseGrabbed && this.minecraft.player != null) this.turnPlayer(movementTime);
        }
        this.accumulatedDX = 0.0;
        this.accumulatedDY = 0.0;
    }

    private void turnPlayer(double movementTime) {
        // Ignores the sensitivity, Invert Mouse and smooth camera options and the spyglass's
        // slower turning, all of which the game applies.
        double s = 0.5 * 0.6F + 0.2F; // default sensitivity 0.5
        double f = s * s * s * 8.0;
        double dx = this.accumulatedDX * f;
        double dy = this.accumulatedDY * f;
        this.accumulatedDX = 0.0;
        this.accumulatedDY = 0.0;
        if (this.minecraft.player != null) this.minecraft.player.turn(dx, dy);
    }

    public void grabMouse() {
        if (!this.minecraft.isWindowActive() || this.mouseGrabbed) return;
        // The game first calls KeyMapping.setAll to re-read held keys from the keyboard; here
        // mappings keep their earlier state.
        this.mouseGrabbed = true;
        Window w = this.minecraft.getWindow();
        this.xpos = w.getScreenWidth() / 2;
        this.ypos = w.getScreenHeight() / 2;
        InputConstants.grabOrReleaseMouse(w.getWindow(), GLFW.GLFW_CURSOR_DISABLED, this.xpos, this.ypos);
        this.minecraft.setScreen(null);
        this.ignoreFirstMove = true;
    }

    public void releaseMouse() {
        if (!this.mouseGrabbed) return;
        this.mouseGrabbed = false;
        Window w = this.minecraft.getWindow();
        this.xpos = w.getScreenWidth() / 2;
        this.ypos = w.getScreenHeight() / 2;
        InputConstants.grabOrReleaseMouse(w.getWindow(), GLFW.GLFW_CURSOR_NORMAL, this.xpos, this.ypos);
    }

    public boolean isMouseGrabbed() { return this.mouseGrabbed; }
    public double xpos() { return this.xpos; }
    public double ypos() { return this.ypos; }
}
