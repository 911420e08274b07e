// Stand-in for Minecraft's keyboard input handler (host stand-in, not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private static final int RELEASE = GLFW.GLFW_RELEASE, PRESS = GLFW.GLFW_PRESS, REPEAT = GLFW.GLFW_REPEAT;
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (window != this.minecraft.getWindow().getWindow()) return;
        GLFW.setKeyState(window, key, action);
        Screen screen = this.minecraft.screen;
        boolean handled = false;
        if (screen != null) {
            if (action == PRESS || action == REPEAT) {
                // Only Pre events are posted; NeoForge's game also posts
                // ScreenEvent.KeyPressed.Post or KeyReleased.Post when neither the event nor the
                // screen handled the key.
                handled = NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scancode, modifiers)).isCanceled()
                    || screen.keyPressed(key, scancode, modifiers);
            } else if (action == RELEASE) {
                handled = NeoForge.EVENT_BUS.post(new ScreenEvent.KeyReleased.Pre(screen, key, scancode, modifiers)).isCanceled()
                    || screen.keyReleased(key, scancode, modifiers);
            }
        }
        if (!handled) {
            Screen now = this.minecraft.screen;
            // The game presses key mappings only in the world or over a pause screen without its menu.
            boolean inGame = now == null || now instanceof PauseScreen pause && !pause.showsPauseMenu();
            InputConstants.Key k = InputConstants.getKey(key, scancode);
            if (action == RELEASE) {
                KeyMapping.set(k, false);
            } else if (inGame) {
                KeyMapping.set(k, true);
                if (action == PRESS) KeyMapping.click(k);
            }
            if (action == PRESS && key == GLFW.GLFW_KEY_ESCAPE && screen == null && now == null) {
                // Always opens the full pause menu; the game calls pauseGame, which opens it
                // without its menu while F3 is held.
                this.minecraft.setScreen(new PauseScreen(true));
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scancode, action, modifiers));
    }

    /** A typed character (public here: the driver calls it). */
    public void charTyped(long window, int codepoint, int modifiers) {
        if (window != this.minecraft.getWindow().getWindow()) return;
        Screen screen = this.minecraft.screen;
        if (screen == null) return;
        for (char c : Character.toChars(codepoint)) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Pre(screen, c, modifiers)).isCanceled()) {
                screen.charTyped(c, modifiers);
            }
        }
    }

    public void setClipboard(String text) { GLFW.glfwSetClipboardString(this.minecraft.getWindow().getWindow(), text); }

    public String getClipboard() {
        String s = GLFW.glfwGetClipboardString(this.minecraft.getWindow().getWindow());
        return s == null ? "" : s;
    }
}
