/*
 * Runs the in-game editor as a screen: constructing it starts the editor's mode, profile, history,
 * dropdown and help state, and removing it ends them and saves the config. render draws a centered
 * frame over an aligned grid, or only the inventory texture while previewing. drawOverlay, called
 * from outside, draws the hints and a flat layer of shared static buttons and sliders under an
 * overlay scale. Input follows a fixed priority: the help overlay blocks everything, then the
 * dropdown, then sliders before buttons. Only clicks nobody claims reach the gizmo, while scroll
 * and key chords drive distance, preview, view toggles and undo/redo.
 */
package org.lorrevex.spatialGUI.editor;

import com.mojang.blaze3d.platform.Window;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.util.DrawUtil;
import org.lorrevex.spatialGUI.util.GuiScaleUtil;
import org.lorrevex.spatialGUI.util.UiColors;

/**
 * Editor screen for spatial GUI.
 * Scroll wheel adjusts screen distance. Undo/redo tracks changes.
 * Closing the editor saves the config.
 */
public class EditorScreen extends Screen {
	private static final ResourceLocation INVENTORY_TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");

	// dimensions for the buttons
	private static final int BUTTON_WIDTH = 90;
	/**
	 * Each stacked button row advances 20 + 4 = 24 pixels.
	 */
	private static final int BUTTON_SPACING = 4;

	// dimensions for the sliders
	private static final int SLIDER_WIDTH = 110;
	private static final int SLIDER_HEIGHT = 15;

	// the created buttons of the editor to draw on the HUD
	private static final Button[] widgets = new Button[EditorMode.BUTTONS.length];
	private static final EditorSliderButton[] sliderWidgets = new EditorSliderButton[EditorMode.SLIDERS.length];

	static {
		// Widgets are built once here; labels, positions and active state are rewritten on every
		// draw.
		Arrays.setAll(widgets, i -> DrawUtil.button(BUTTON_WIDTH));
		Arrays.setAll(sliderWidgets, i -> {
			EditorMode.EditorSlider s = EditorMode.SLIDERS[i];
			// Each slider takes its label supplier, range and setter from the matching
			// EditorSlider entry.
			return new EditorSliderButton(SLIDER_WIDTH, SLIDER_HEIGHT, s.label(), s.min(), s.max(), s.set());
		});
	}

	// draws the (flat) buttons on the HUD.
	private static void drawButtons(Object g, Minecraft client) {
		Window window = client.getWindow();
		int sw = window.getGuiScaledWidth();
		int sh = window.getGuiScaledHeight();
		// When the cursor is not free, the buttons and sliders still lay out but draw inactive.
		boolean active = EditorMode.cursorFree();
		// left and right sides stack their own slots.
		int leftSlot = 0;
		int rightSlot = 0;
		// Walking from last to first puts the last visible entry in slot 0, the bottom row, and
		// stacks earlier entries upward.
		for (int i = widgets.length - 1; i >= 0; --i) {
			EditorMode.EditorButton b = EditorMode.BUTTONS[i];
			if (!b.visible().getAsBoolean()) continue;
			boolean right = b.rightSide();
			// Hidden buttons take no slot, so the visible ones close ranks on their side.
			int slot = right ? rightSlot++ : leftSlot++;
			int x = right ? sw - 6 - BUTTON_WIDTH : 6;
			// Example: sh = 240 gives y = 214 for slot 0 and y = 190 for slot 1.
			int y = sh - 6 - 20 - slot * (20 + BUTTON_SPACING);
			DrawUtil.drawButton(widgets[i], b.label().get(), x, y, active && b.enabled().getAsBoolean(), g);
		}
		int row = 0;
		// Sliders stack upward the same way, one row per visible slider.
		for (int i = sliderWidgets.length - 1; i >= 0; --i) {
			EditorMode.EditorSlider s = EditorMode.SLIDERS[i];
			if (!s.visible().getAsBoolean()) continue;
			drawSlider(sliderWidgets[i], s.get().getAsDouble(), sw, sh, row++, active, g);
		}
		// dropdown and help draw over the button stacks.
		EditorDropdown.draw(g, sw);
		EditorHelp.draw(g, sw, sh);
	}

	// draw and sync the slider
	private static void drawSlider(EditorSliderButton slider, double actual, int sw, int sh, int row, boolean active, Object g) {
		// Centered horizontally. Example: sw = 400, sh = 240 gives x = 145, with y = 219 for row 0
		// and y = 200 for row 1.
		slider.setPosition((sw - SLIDER_WIDTH) / 2, sh - 6 - SLIDER_HEIGHT - row * (SLIDER_HEIGHT + 4));
		// While dragging, the knob follows the cursor and pushes values out. Otherwise it is
		// pulled back to the live value, so changes from undo or scrolling show up.
		if (slider.dragging()) slider.dragTo(DrawUtil.cursorX()); else slider.sync(actual);
		slider.active = active;
		DrawUtil.renderWidget(slider, g);
	}

	// Routes a left or right mouse press to the flat layer (help, dropdown, sliders and buttons).
	private static boolean clickFlatButton(int btn) {
		// While previewing, or while the cursor is captured, the flat layer ignores clicks so they
		// can reach the gizmo.
		if (EditorMode.previewing() || !EditorMode.cursorFree()) return false;
		// Button widgets draw at gui-scaled resolution so mouse coords
		// have to be in the same units.
		double mx = DrawUtil.cursorX(), my = DrawUtil.cursorY();
		// help overlay takes precedence.
		if (EditorHelp.clickHelpButton(mx, my, btn)) return true;
		// An open dropdown list gets the click next.
		if (EditorDropdown.click(mx, my, btn)) return true;
		// Help and the dropdown see right clicks too; sliders and buttons react only to the left
		// button.
		if (btn != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
		// Sliders checked before buttons, they render on top.
		for (int i = 0; i < sliderWidgets.length; ++i) {
			if (EditorMode.SLIDERS[i].visible().getAsBoolean()
					&& sliderWidgets[i].isMouseOver(mx, my)) {
				// This only starts the drag. drawSlider then moves the knob each frame, and
				// mouseReleased or removed ends it.
				sliderWidgets[i].press(mx);
				return true;
			}
		}
		for (int i = 0; i < widgets.length; ++i) {
			if (EditorMode.BUTTONS[i].visible().getAsBoolean()
					&& widgets[i].isMouseOver(mx, my)) {
				// The first visible button under the cursor runs its EditorMode action and stops
				// the search.
				EditorMode.BUTTONS[i].action().run();
				return true;
			}
		}
		return false;
	}

	/**
	 * Every construction starts a fresh session, and the history reset keeps undo from reaching
	 * changes made in an earlier session.
	 */
	protected EditorScreen() {
		super(Component.translatable("spatial-gui.editor.title"));
		EditorMode.begin();
		EditorProfiles.begin();
		EditorHistory.reset();
		EditorDropdown.close();
		EditorHelp.begin();
	}

	@Override
	public boolean isPauseScreen() {
		return SpatialGUIConfig.get().editorPausesGame;
	}

	@Override
	public void onClose() {
		// show the profile tip instead of closing when it is due.
		if (EditorHelp.shouldShowProfileTip()) {
			// Returns without calling super, so the screen stays open while the tip shows.
			EditorHelp.showProfileTip();
			return;
		}
		super.onClose();
	}

	// Close the editor through onClose so the profile tip can still show.
	static void closeEditor() {
		// Does nothing unless the editor is the current screen.
		Minecraft client = Minecraft.getInstance();
		if (client.screen instanceof EditorScreen screen) {
			screen.onClose();
		}
	}

	@Override
	public void removed() {
		// A drag still held when the screen goes away would never get mouseReleased here, so it is
		// ended and recorded now.
		for (EditorSliderButton s : sliderWidgets) {
			if (s.dragging()) {
				s.release();
				EditorHistory.checkpoint();
			}
		}
		EditorDropdown.close();
		EditorGizmo.setPressed(false);
		// Records any pending change before the profile and mode state end.
		EditorHistory.checkpoint();
		EditorProfiles.end();
		EditorMode.end();
		// Persist changes.
		SpatialGUIConfig.HANDLER.save();
	}

	// Draws a grid with outlines, or only the inventory texture while previewing.
	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		// While previewing, draw only the inventory texture.
		if (EditorMode.previewing()) {
			// Centers the 176 by 166 region of the inventory texture.
			int invX = (this.width - 176) / 2;
			int invY = (this.height - 166) / 2;
			g.blit(INVENTORY_TEXTURE, invX, invY, 0, 0, 176, 166);
			return;
		}
		// 18-pixel grid cells aligned to a centered 180 by 162 frame.
		int size = 18;
		int scrW = 180;
		int scrH = 162;
		int scrX = (this.width - scrW) / 2;
		int scrY = (this.height - scrH) / 2;
		// Draw grid of the background and set the color.
		int startX = scrX % size;
		int startY = scrY % size;
		for (int x = startX; x <= this.width; x += size) {
			g.vLine(x, 0, this.height, UiColors.DARK_GRAY_30);
		}
		for (int y = startY; y <= this.height; y += size) {
			g.hLine(0, this.width, y, UiColors.DARK_GRAY_30);
		}
		// Draw borders and set the color.
		for (int i = 0; i < 4; i++) {
			// Four nested outlines, each shrinking by 2 pixels, form a border 4 pixels thick
			// inside the frame.
			g.renderOutline(scrX + i, scrY + i, scrW - i * 2, scrH - i * 2, UiColors.SKY_BLUE);
		}
		for (int i = 0; i < 2; i++) {
			// A 2-pixel border around the whole screen.
			g.renderOutline(i, i, this.width - i * 2, this.height - i * 2, UiColors.RED);
		}
	}

	// Ticks the undo/redo history.
	@Override
	public void tick() { EditorHistory.tick(); }

	// Scroll adjusts the active screen distance.
	@Override
	public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
		// While help open it blocks every other input.
		if (EditorHelp.isOpen()) return true;
		SpatialGUIConfig cfg = ConfigManager.config();
		// One wheel notch changes the distance by 0.03, clamped to 0.1 to 10.0. Example: 0.1
		// scrolled down stays 0.1.
		double delta = scrollY * 0.03;
		// The effective first-person mode decides which of the two distances the wheel edits.
		if (SpatialGUIClient.getEffectiveFirstPersonMode()) {
			cfg.firstPersonScreenDistance = Mth.clamp(cfg.firstPersonScreenDistance + delta, 0.1, 10.0);
		} else {
			cfg.screenDistance = Mth.clamp(cfg.screenDistance + delta, 0.1, 10.0);
		}
		// Lets EditorHistory know a scroll edit happened; this method takes no checkpoint itself.
		EditorHistory.markScroll();
		return true;
	}

	// Handles undo, redo, preview start.
	@Override
	public boolean keyPressed(int key, int scan, int mods) {
		// While help open it blocks every other input.
		if (EditorHelp.isOpen()) return EditorHelp.keyPressed(key);
		// The dropdown gets keys first.
		if (EditorDropdown.keyPressed(key, scan, mods)) return true;
		// Keys the editor does not claim, Escape among them, reach super, and Escape closes
		// through onClose, so the profile tip still applies.
		if (handleKeyPress(key, hasControlDown(), hasShiftDown())) return true;
		return super.keyPressed(key, scan, mods);
	}

	// Releases the preview hold.
	@Override
	public boolean keyReleased(int key, int scan, int mods) {
		// Not gated by help or the dropdown, so releasing Space always ends the preview.
		if (handleKeyRelease(key)) return true;
		return super.keyReleased(key, scan, mods);
	}

	// Typed text goes to the dropdown first.
	@Override
	public boolean charTyped(char c, int mods) {
		if (EditorDropdown.charTyped(c, mods)) return true;
		return super.charTyped(c, mods);
	}

	/**
	 * Reacts to a key being pressed in the editor: the preview hold,
	 * view/free toggles (gated off mid-drag), and undo/redo chords.
	 *
	 * @return true when the key was consumed as an editor binding
	 */
	private static boolean handleKeyPress(int key, boolean ctrl, boolean shift) {
		// Bare preview key
		if (!ctrl && key == GLFW.GLFW_KEY_SPACE) {
			// The preview lasts while Space is held and is ended by handleKeyRelease.
			EditorMode.setPreviewing(true);
			return true;
		}
		// Bare view toggle
		if (!ctrl && key == GLFW.GLFW_KEY_V) {
			// V is consumed even mid-drag, so it never falls through to super.
			if (!EditorGizmo.isDragging()) EditorMode.toggleView();
			return true;
		}
		// Tab toggles the free mouse while in first-person mode.
		if (!ctrl && key == GLFW.GLFW_KEY_TAB
				&& SpatialGUIClient.getEffectiveFirstPersonMode()) {
			// Outside first-person, Tab skips this branch and is not claimed.
			if (!EditorGizmo.isDragging()) EditorMode.toggleMouseFree();
			return true;
		}
		// Undo and redo chords: ctrl+Z, ctrl+shift+Z or ctrl+Y.
		if (!ctrl) return false;
		// Shift only matters with Z. Any other ctrl combination returns false so super can see it.
		if (key == GLFW.GLFW_KEY_Z) {
			if (shift) {
				EditorHistory.redo();
			} else {
				EditorHistory.undo();
			}
			return true;
		}
		if (key == GLFW.GLFW_KEY_Y) {
			EditorHistory.redo();
			return true;
		}
		return false;
	}

	private static boolean handleKeyRelease(int key) {
		if (key == GLFW.GLFW_KEY_SPACE) {
			EditorMode.setPreviewing(false);
			return true;
		}
		return false;
	}

	// Draws the editor interface hints on top of the vanilla GUI.
	public static void drawOverlay(Object g) {
		Minecraft client = Minecraft.getInstance();
		// Draws only while the editor is the current screen, and nothing at all during preview.
		if (!(client.screen instanceof EditorScreen)) return;
		if (EditorMode.previewing()) return;
		float s = GuiScaleUtil.overlayScaleRatio(client.getWindow());
		// Everything until popScale, hints and flat widgets alike, is drawn under this scale.
		DrawUtil.pushScale(g, s);
		int y = 6;
		// Hints are translation keys, drawn 10 pixels apart from y = 6.
		for (String key : EditorMode.getHints()) {
			DrawUtil.drawTranslatedText(g, key, 6, y);
			y += 10;
		}
		// Flush pending draws before the buttons.
		((GuiGraphics) g).flush();
		drawButtons(g, client);
		DrawUtil.popScale(g);
	}

	// Grabs handle gizmo to be dragged, resets the current gizmo handle on right click or resets the screen distance on middle click.
	@Override
	public boolean mouseClicked(double x, double y, int btn) {
		// While help open it blocks every other input.
		if (EditorHelp.isOpen()) {
			// Only a cursor-free left click reaches it.
			if (btn == GLFW.GLFW_MOUSE_BUTTON_LEFT && EditorMode.cursorFree()) {
				// Help receives only a left click while the cursor is free, at the same scaled
				// cursor coordinates the flat layer uses.
				EditorHelp.click(DrawUtil.cursorX(), DrawUtil.cursorY());
			}
			// Every click is consumed while help is open.
			return true;
		}
		if ((btn == GLFW.GLFW_MOUSE_BUTTON_LEFT
				|| btn == GLFW.GLFW_MOUSE_BUTTON_RIGHT) && clickFlatButton(btn)) {
			return true;
		}
		// These gizmo and distance actions run only when the flat layer did not claim the click.
		if (btn == GLFW.GLFW_MOUSE_BUTTON_LEFT) EditorGizmo.setPressed(true);
		if (btn == GLFW.GLFW_MOUSE_BUTTON_RIGHT) EditorGizmo.resetSelectedHandle();
		if (btn == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) EditorMode.resetScreenDistance();
		return super.mouseClicked(x, y, btn);
	}

	// Releases the gizmo and widget drag on left mouse release.
	@Override
	public boolean mouseReleased(double x, double y, int btn) {
		if (btn == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
			// Ends slider drags the same way removed does, taking one history checkpoint per
			// released slider.
			for (EditorSliderButton s : sliderWidgets) {
				if (s.dragging()) {
					s.release();
					EditorHistory.checkpoint();
				}
			}
			EditorGizmo.setPressed(false);
		}
		return super.mouseReleased(x, y, btn);
	}
}
