/*
 * Shows a modal help panel over the editor, paged through translation keys, plus the '?' button
 * beside the profile picker that opens it. Its state is static: whether it is open, the current
 * page, and whether the panel is the one-time profile tip. begin runs on editor entry and draw
 * runs each frame. Every path that opens the panel closes the profile dropdown first. While open,
 * draw forces the mouse free so the panel's buttons can be clicked.
 */
package org.lorrevex.spatialGUI.editor;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lorrevex.spatialGUI.SpatialGUI;
import org.lorrevex.spatialGUI.client.SpatialGUIKeybinds;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.util.DrawUtil;
import org.lorrevex.spatialGUI.util.UiColors;

/**
 * The '?' help panel. Its text comes from language keys, one page at a time:
 * the intro (`spatial-gui.editor.help.intro.<n>`), the instructions
 * (`spatial-gui.editor.help.<n>`) and the profiles page
 * (`spatial-gui.editor.help.profile.<n>`, or `spatial-gui.editor.help.profile.unbound.<n>`
 * when the profile picker key is unbound). A switch button cycles the pages.
 *
 * The intro opens once on the first editor entry. The profile tip is raised
 * through {@link #showProfileTip}; closing it marks it as seen in the config,
 * saves, and leaves the editor.
 */
final class EditorHelp {

	/**
	 * Each page holds its key prefix, its count of numbered lines, and the label key for the
	 * button that switches to it.
	 */
	private enum Page {
		INTRO ("spatial-gui.editor.help.intro.",  10, "spatial-gui.editor.help.show_intro"),
		INSTRUCTIONS ("spatial-gui.editor.help.",       14, "spatial-gui.editor.help.show_instructions"),
		PROFILES("spatial-gui.editor.help.profile.",  5, "spatial-gui.editor.help.show_profiles");

		final String prefix;
		final int lines;
		final String label;

		Page(String prefix, int lines, String label) {
			this.prefix = prefix;
			this.lines = lines;
			this.label = label;
		}

		/**
		 * Cycles by ordinal, INTRO → INSTRUCTIONS → PROFILES → INTRO, so reordering the constants
		 * changes the order.
		 */
		Page next() {
			return values()[(ordinal() + 1) % values().length];
		}
	}

	private static final int PANEL_WIDTH = 320;
	private static final int PADDING = 8;
	private static final int LINE_HEIGHT = 10;

	private static final int TITLE_HEIGHT = LINE_HEIGHT + 6;
	private static final int BUTTON_WIDTH = 100;
	private static final int BUTTON_GAP = 4;


	private static final Button helpButton = DrawUtil.button(20);
	private static final Button closeButton = DrawUtil.button(BUTTON_WIDTH);
	private static final Button switchButton = DrawUtil.button(BUTTON_WIDTH);

	private static boolean open;
	/** The open panel is the one-time profile tip: its close button saves and quits the editor. */
	private static boolean profileExitPrompt;
	private static Page page = Page.INSTRUCTIONS;

	private EditorHelp() {}

	/** Called on editor entry: the intro shows once, ever. */
	static void begin() {
		profileExitPrompt = false;
		// The intro is marked seen and saved the moment it is shown, so it won't return even if
		// the editor is left without closing it.
		open = !SpatialGUI.config.editorIntroSeen;
		page = open ? Page.INTRO : Page.INSTRUCTIONS;
		if (open) {
			SpatialGUI.config.editorIntroSeen = true;
			SpatialGUIConfig.HANDLER.save();
		}
	}

	static boolean isOpen() {
		return open;
	}

	/** True when the profile picker tip has not been seen and there is more than one profile. */
	static boolean shouldShowProfileTip() {
		// The tip only makes sense with at least two profiles to pick from.
		return !(SpatialGUI.config.profilePickerTipSeen) && (EditorProfiles.count() > 1);
	}

	/** Raises the tip panel; closing it saves and leaves the editor. */
	static void showProfileTip() {
		EditorDropdown.close();
		profileExitPrompt = true;
		page = Page.PROFILES;
		open = true;
	}

	/**
	 * A plain close for help pages. Only the profile tip also marks itself seen, saves, and leaves
	 * the editor.
	 */
	private static void dismiss() {
		open = false;
		if (!profileExitPrompt) return;
		profileExitPrompt = false;
		SpatialGUI.config.profilePickerTipSeen = true;
		SpatialGUIConfig.HANDLER.save();
		EditorScreen.closeEditor();
	}

	/**
	 * Offers a click; true when a left click on the '?' button opened the
	 * instructions page while the panel was closed.
	 */
	static boolean clickHelpButton(double cursorX, double cursorY, int mouseButton) {
		// Returns false when the panel is already open, the click isn't a left click, or the
		// cursor isn't over '?'.
		if (open || !(mouseButton == 0) || !helpButton.isMouseOver(cursorX, cursorY)) return false;
		EditorDropdown.close();
		page = Page.INSTRUCTIONS;
		open = true;
		return true;
	}

	/** A click while the panel is open: only its own two buttons are live. */
	static void click(double cursorX, double cursorY) {
		// The switch button is ignored during the profile tip, since draw doesn't show it then.
		if (closeButton.isMouseOver(cursorX, cursorY)) dismiss();
		else if (!profileExitPrompt && switchButton.isMouseOver(cursorX, cursorY)) page = page.next();
	}

	/** Escape, Enter and keypad Enter close the panel; every key is consumed. */
	static boolean keyPressed(int key) {
		// Keys other than Escape and Enter are still consumed, so they don't reach the editor
		// while the panel is up.
		if ((key != 256) && (key != 257) && (key != 335)) return true;
		dismiss();
		return true;
	}

	static void draw(Object graphics, int guiWidth, int guiHeight) {
		// Sits left of the dropdown header with a 4 pixel gap. For guiWidth 480: 480 - 6 - 140 - 4
		// - 20 = 310.
		int helpX = guiWidth - 6 - EditorDropdown.BUTTON_WIDTH - BUTTON_GAP - 20;
		DrawUtil.drawButton(helpButton, Component.literal("?"), helpX, 6, EditorMode.cursorFree(), graphics);
		if (!open) return;

		DrawUtil.pushLayer(graphics);
		// Frees the mouse so the panel's buttons can be reached.
		if (!EditorMode.mouseFree()) EditorMode.toggleMouseFree();
		Component pickerKey = SpatialGUIKeybinds.profilePickerKey();
		// An empty name is passed when the key is unbound.
		String keyName = (pickerKey != null) ? pickerKey.getString() : "";
		/* The profiles page switches to its unbound variant when the picker key has no binding. */
		String prefix = page.prefix;
		if (page == Page.PROFILES && pickerKey == null) prefix += "unbound.";
		int lines = page.lines;
		// Padding, title, lines, padding, button row, padding. For the profiles page: 8 + 16 + 50
		// + 8 + 20 + 8 = 110.
		int height = PADDING + TITLE_HEIGHT + lines * LINE_HEIGHT + PADDING + 20 + PADDING;
		int x = (guiWidth - PANEL_WIDTH) / 2;
		// Centred vertically, but never above y = 6.
		int y = Math.max(6, (guiHeight - height) / 2);
		// Dims the whole screen behind the panel.
		DrawUtil.fillRect(graphics, 0, 0, guiWidth, guiHeight, UiColors.BLACK_70);
		DrawUtil.fillRect(graphics, x - 2, y - 2, x + PANEL_WIDTH + 2, y + height + 2, UiColors.SKY_BLUE);
		DrawUtil.fillRect(graphics, x, y, x + PANEL_WIDTH, y + height, UiColors.NEAR_BLACK);

		int textY = y + PADDING;
		drawLine(graphics, prefix + "title", keyName, x + PADDING, textY);
		textY += TITLE_HEIGHT;
		// Line keys are numbered from 1, e.g. intro.1 through intro.10.
		for (int i = 1; i <= lines; i++) {
			drawLine(graphics, prefix + i, keyName, x + PADDING, textY);
			textY += LINE_HEIGHT;
		}
		textY += PADDING;
		boolean usable = EditorMode.cursorFree();
		// The profile tip shows a single centred save-and-quit button, while the other pages show
		// switch and close side by side.
		if (profileExitPrompt) {
			Component doneLabel = Component.translatable("spatial-gui.editor.button.save_quit");
			DrawUtil.drawButton(closeButton, doneLabel, x + (PANEL_WIDTH - BUTTON_WIDTH) / 2, textY, usable, graphics);
		} else {
			// Centres both buttons and the gap: (320 - 200 - 4) / 2 = 58 pixels in from the panel
			// edge.
			int buttonsX = x + (PANEL_WIDTH - BUTTON_WIDTH * 2 - BUTTON_GAP) / 2;
			// The switch button is labelled with the page it leads to.
			Component switchLabel = Component.translatable(page.next().label);
			Component closeLabel = Component.translatable((page == Page.INTRO) ? "spatial-gui.editor.help.got_it" : "spatial-gui.editor.help.close");
			DrawUtil.drawButton(switchButton, switchLabel, buttonsX, textY, usable, graphics);
			DrawUtil.drawButton(closeButton, closeLabel, buttonsX + BUTTON_WIDTH + BUTTON_GAP, textY, usable, graphics);
		}
		DrawUtil.popLayer(graphics);
	}

	private static void drawLine(Object graphics, String key, String keyName, int x, int y) {
		// The picker key's name is passed as the argument to every line's translation.
		DrawUtil.drawText(graphics, Component.translatable(key, keyName).getString(), x, y);
	}
}
