/*
 * Keeps the picker's open or closed state in the single screen field. handleTextFieldKey opens it
 * over the renderer's hooked screen on the rebind key and routes later presses to keyPressed,
 * which closes it or assigns a digit slot. An assignment is stored under the screen's class name
 * in the profiles config and saved at once. drawOverlay paints the slot list each frame. Like
 * keyPressed, it drops the picker as soon as the current screen is no longer the one it was opened
 * for.
 */
package org.lorrevex.spatialGUI.editor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.DrawUtil;
import org.lorrevex.spatialGUI.util.GuiScaleUtil;

/**
 * The number-key profile picker for the profile system. Pressing the picker
 * key over the hooked screen opens a vertical list of flat buttons, one per
 * profile slot. The current assignment carries a "> " marker. A digit
 * assigns that slot to the screen's class; Escape or the picker key closes
 * the picker.
 */
public final class ProfilePicker {
	/** Width of the list buttons. */
	private static final int WIDTH = 162;
	/**
	 * One shared button draws every row; its message and position are rewritten before each row
	 * renders.
	 */
	private static final Button button = DrawUtil.button(WIDTH);
	/** The screen that opened the picker, null when closed. */
	private static Screen screen = null;

	public static boolean isOpen() { return screen != null; }

	/**
	 * Opens the picker for the given screen's class, ignoring the editor
	 * screen itself.
	 *
	 * @return true when the picker actually opened
	 */
	public static boolean open(Screen target) {
		if (target == null || target instanceof EditorScreen) return false;
		screen = target;
		return true;
	}

	/** Closes the picker without changing anything. */
	public static void close() { screen = null; }

	/**
	 * Arbitration for the pick-profile key over the hooked screen. Opens the
	 * picker or routes the key to it when open. It returns whether the key
	 * was consumed.
	 */
	public static boolean handleTextFieldKey(int keyCode, boolean isRebindKey) {
		SpatialGUIRenderer r = SpatialGUIClient.renderer();
		// With no renderer, or the feature disabled, the key is left unconsumed.
		if (r == null || !SpatialGUIClient.isEnabled()) return false;
		Screen target = r.getHookedScreen();
		if (target == null) return false;
		// While closed, only the rebind key opens the picker and other keys pass through. While
		// open, keyPressed decides.
		return isOpen() ? keyPressed(target, keyCode, isRebindKey) : isRebindKey && open(target);
	}

	/** The label index to mark as current for the opened screen. */
	private static int currentIndex() {
		// Needs screen to be non-null; the only caller is drawOverlay, after its null check.
		String assigned = ConfigManager.profiles().getScreenProfile(screen.getClass().getName());
		int index = assigned == null ? -1 : ConfigManager.profiles().names().indexOf(assigned);
		// No assignment, or a name no longer in the list (indexOf gives -1), marks the default
		// slot instead.
		return index < 0 ? EditorProfiles.getDefaultSlot() : index;
	}

	/** Assigns the chosen label and saves the profiles. */
	private static void apply(int index) {
		// Choosing the default slot stores null, which clears the assignment instead of naming a
		// profile.
		String name = index == EditorProfiles.getDefaultSlot() ? null : EditorProfiles.name(index);
		ConfigManager.profiles().setScreenProfile(screen.getClass().getName(), name);
		ConfigManager.saveProfiles();
		close();
	}

	/**
	 * Top-row and keypad digits 1 to 9 map to slots 0 to 8, so at most nine slots can be picked.
	 */
	private static int digitIndex(int keyCode) {
		return switch (keyCode) {
			case GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_KP_1 -> 0;
			case GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_KP_2 -> 1;
			case GLFW.GLFW_KEY_3, GLFW.GLFW_KEY_KP_3 -> 2;
			case GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_KP_4 -> 3;
			case GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_KP_5 -> 4;
			case GLFW.GLFW_KEY_6, GLFW.GLFW_KEY_KP_6 -> 5;
			case GLFW.GLFW_KEY_7, GLFW.GLFW_KEY_KP_7 -> 6;
			case GLFW.GLFW_KEY_8, GLFW.GLFW_KEY_KP_8 -> 7;
			case GLFW.GLFW_KEY_9, GLFW.GLFW_KEY_KP_9 -> 8;
			default -> -1;
		};
	}

	/** Routes a key press while the picker is open over the target screen. */
	public static boolean keyPressed(Screen target, int keyCode, boolean isRebindKey) {
		if (target != screen) {
			// Screen changed underneath. Drop the stale picker.
			close();
			return false;
		}
		int digit = digitIndex(keyCode);
		// A digit beyond EditorProfiles.count() does nothing, but it is still consumed.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE || isRebindKey) {
			close();
		} else if (digit >= 0 && digit < EditorProfiles.count()) {
			// A labeled digit applies, unlabeled digits do nothing.
			apply(digit);
		}
		// Every key is consumed while the picker is open, so none reach the screen underneath.
		return true;
	}

	/**
	 * Draws the list in the top-right corner of the target screen.
	 */
	public static void drawOverlay(Object g) {
		if (screen == null) return;
		Minecraft client = Minecraft.getInstance();
		Screen current = client.screen;
		if (current != screen) {
			// Screen changed underneath. Drop the stale picker.
			close();
			return;
		}
		// Right-aligned with a 6-pixel margin.
		int x = client.getWindow().getGuiScaledWidth() - 6 - WIDTH;
		int y = 6;
		int count = EditorProfiles.count();
		int currentRow = currentIndex();
		float s = GuiScaleUtil.overlayScaleRatio(client.getWindow());
		DrawUtil.pushScale(g, s);
		DrawUtil.drawTranslatedText(g, "spatial-gui.profile_picker.top", x, y + 6);
		// Row i sits at y + (i + 1) * 20, below the header. Example: count 3 puts rows at 26, 46
		// and 66 and the footer text at 92.
		for (int i = 0; i < count; i++) {
			button.setMessage(Component.literal(
					(i == currentRow ? "> (" : "(") + (i + 1) + ") " + EditorProfiles.label(i)));
			button.setPosition(x, y + (i + 1) * 20);
			DrawUtil.renderWidget(button, g, -1, -1);
		}
		DrawUtil.drawTranslatedText(g, "spatial-gui.profile_picker.bottom",
				x, y + (count + 1) * 20 + 6);
		DrawUtil.popScale(g);
	}
}
