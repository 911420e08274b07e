package org.lorrevex.spatialGUI.editor;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

/**
 * Editor overlay screen. Opening it starts editor mode with fresh history, and closing it ends the
 * mode and saves the config.
 */
public class EditorScreen extends Screen {
	private static final ResourceLocation INVENTORY_TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");

	private static final int BUTTON_WIDTH = 90;
	private static final int BUTTON_HEIGHT = 20;
	private static final int BUTTON_SPACING = 4;
	private static final int SCREEN_MARGIN = 6;

	/**
	 * Built once and shared by every instance. Index i always pairs with EditorMode.BUTTONS[i], so
	 * both must keep the same order.
	 */
	private static final Button[] widgets = new Button[EditorMode.BUTTONS.length];

	static {
		for (int i = 0; i < widgets.length; i++) {
			widgets[i] = Button.builder(Component.translatable(EditorMode.BUTTONS[i].translationKey()), b -> {})
					.bounds(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT)
					.build();
		}
	}
	/**
	 * These are physical-pixel-per-GUI-unit ratios, set by drawButtons and reused by
	 * clickFlatButton. Until the first draw, both stay 1.0.
	 */
	private static double pxPerGuiX = 1.0;
	private static double pxPerGuiY = 1.0;

	private static void drawButtons(Object g, Minecraft client) {
		Window window = client.getWindow();
		int guiWidth = window.getGuiScaledWidth();
		int guiHeight = window.getGuiScaledHeight();
		pxPerGuiX = window.getScreenWidth() / (double) guiWidth;
		pxPerGuiY = window.getScreenHeight() / (double) guiHeight;

		// Dividing the physical cursor position by the ratio gives GUI coordinates, which is what
		// the button bounds use.
		int mouseX = (int) (MouseHandlerUtil.getPhysicalX(-1) / pxPerGuiX);
		int mouseY = (int) (MouseHandlerUtil.getPhysicalY(-1) / pxPerGuiY);

		int leftTotal = 0;
		int rightTotal = 0;
		for (EditorMode.EditorButton button : EditorMode.BUTTONS) {
			if (button.rightSide()) {
				rightTotal++;
			} else {
				leftTotal++;
			}
		}

		int leftIndex = 0;
		int rightIndex = 0;
		boolean usable = EditorMode.cursorFree();

		for (int i = 0; i < widgets.length; i++) {
			EditorMode.EditorButton button = EditorMode.BUTTONS[i];
			boolean right = button.rightSide();
			int total = right ? rightTotal : leftTotal;
			int index = right ? rightIndex++ : leftIndex++;

			int x = right
					? guiWidth - SCREEN_MARGIN - BUTTON_WIDTH
					: SCREEN_MARGIN;
			// Buttons stack upward from the bottom margin. With guiHeight 240 and three buttons on
			// a side, index 0 sits at y 166 and index 2 at y 214, so the last bottom edge is at
			// 234.
			int y = guiHeight - SCREEN_MARGIN - (total - index) * (BUTTON_HEIGHT + BUTTON_SPACING) + BUTTON_SPACING;

			Button widget = widgets[i];
			widget.setPosition(x, y);

			// Which buttons track undo and redo depends on their position in EditorMode.BUTTONS,
			// so reordering that array changes it.
			if (i == 0 || i == 3) {
				widget.active = usable && EditorHistory.canUndo();
			} else if (i == 1) {
				widget.active = usable && EditorHistory.canRedo();
			} else {
				widget.active = usable;
			}

			widget.render((GuiGraphics) g, mouseX, mouseY, 0.0f);
		}
	}

	private static boolean clickFlatButton() {
		// Returning false here lets the click fall through to a gizmo press.
		if (EditorMode.previewing() || !EditorMode.cursorFree()) {
			return false;
		}
		double mouseX = MouseHandlerUtil.getPhysicalX(-1) / pxPerGuiX;
		double mouseY = MouseHandlerUtil.getPhysicalY(-1) / pxPerGuiY;

		for (int i = 0; i < widgets.length; i++) {
			if (widgets[i].isMouseOver(mouseX, mouseY)) {
				EditorMode.BUTTONS[i].action().run();
				return true;
			}
		}
		return false;
	}

	protected EditorScreen() {
		super(Component.literal("Spatial GUI Editor"));
		EditorMode.begin();
		EditorHistory.reset();
	}

	@Override
	public boolean isPauseScreen() { return false; }

	@Override
	public void removed() {
		// Release the gizmo and checkpoint before ending the mode so the last edit is recorded,
		// then persist the config.
		EditorGizmo.setPressed(false);
		EditorHistory.checkpoint();
		EditorMode.end();
		SpatialGUIConfig.HANDLER.save();
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
		// While previewing, only the inventory background is drawn, centred.
		if (EditorMode.previewing()) {
			int x = (width - 176) / 2;
			int y = (height - 166) / 2;
			g.blit(INVENTORY_TEXTURE, x, y, 0, 0, 176, 166);
			return;
		}

		int gridSize = 18;
		int color = 0x4A4A4A4A;
		int bC = 0xFF33AAFF;
		int bH = 0xFFFF2B2B;
		int iW = 176 + 4;
		int iH = 166 - 4;
		int iX = (width - iW) / 2;
		int iY = (height - iH) / 2;

		// These offsets align the grid with the outline's edges. With width 427, iX is 123 and 123
		// % 18 is 15, so lines fall at 15, 33, … 123.
		int startX = iX % gridSize;
		int startY = iY % gridSize;

		for (int x = startX; x <= width; x += gridSize) {
			g.vLine(x, 0, height, color);
		}
		for (int y = startY; y <= height; y += gridSize) {
			g.hLine(0, width, y, color);
		}
		for (int i = 0; i < 4; i++) {
			g.renderOutline(iX + i, iY + i, iW - i * 2, iH - i * 2, bC);
		}
		for (int i = 0; i < 2; i++) {
			g.renderOutline(i, i, width - i * 2, height - i * 2, bH);
		}
	}

	@Override
	public void tick() {
		EditorHistory.tick();
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		SpatialGUIConfig config = ConfigManager.config();
		// Each scroll unit moves the distance by 0.03 for the active view mode, kept within 0.1 to
		// 10.0.
		double distanceDelta = scrollY * 0.03;
		if (SpatialGUIClient.getEffectiveFirstPersonMode()) {
			config.firstPersonScreenDistance = Mth.clamp(
					config.firstPersonScreenDistance + distanceDelta, 0.1, 10.0);
		} else {
			config.screenDistance = Mth.clamp(
					config.screenDistance + distanceDelta, 0.1, 10.0);
		}
		return true;
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (handleKeyPress(keyCode, hasControlDown(), hasShiftDown())) {
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
		if (handleKeyRelease(keyCode)) {
			return true;
		}
		return super.keyReleased(keyCode, scanCode, modifiers);
	}

	private static boolean handleKeyPress(int key, boolean ctrl, boolean shift) {
		// The preview lasts while this key is held, and handleKeyRelease ends it.
		if (!ctrl && key == 32) {
			EditorMode.setPreviewing(true);
			return true;
		}
		if (!ctrl && key == 86) {
			if (!EditorGizmo.isDragging()) {
				EditorMode.toggleView();
			}
			return true;
		}
		// This key is only consumed in first-person mode. Otherwise it reaches the default
		// handling.
		if (!ctrl && key == 258) {
			if (SpatialGUIClient.getEffectiveFirstPersonMode()) {
				if (!EditorGizmo.isDragging()) {
					EditorMode.toggleMouseFree();
				}
				return true;
			}
		}
		// Every shortcut below requires Ctrl. With Shift, the first one redoes instead of undoing.
		if (!ctrl) {
			return false;
		}
		if (key == 90) {
			if (shift) {
				EditorHistory.redo();
			} else {
				EditorHistory.undo();
			}
			return true;
		}
		if (key == 89) {
			EditorHistory.redo();
			return true;
		}
		return false;
	}

	private static boolean handleKeyRelease(int key) {
		if (key == 32) {
			EditorMode.setPreviewing(false);
			return true;
		}
		return false;
	}

	/**
	 * The graphics context arrives untyped and is cast here. Nothing is drawn unless this screen
	 * is open and not previewing, and hint lines step down by half a button height.
	 */
	public static void drawOverlay(Object g) {
		Minecraft client = Minecraft.getInstance();
		if (!(client.screen instanceof EditorScreen)) return;
		if (EditorMode.previewing()) return;

		int y = SCREEN_MARGIN;
		for (String key : EditorMode.getHints()) {
			String line = Component.translatable(key).getString();
			((GuiGraphics) g).drawString(client.font, line, SCREEN_MARGIN, y, 0xFFFFFFFF);
			y += BUTTON_HEIGHT / 2;
		}

		drawButtons(g, client);
	}

	@Override
	public boolean mouseClicked(double x, double y, int button) {
		int left = 0;
		int right = 1;
		int middle = 2;
		// A flat button takes the left click before the gizmo sees a press.
		if (button == left && clickFlatButton()) return true;
		if (button == left) EditorGizmo.setPressed(true);
		if (button == left) EditorGizmo.setPressed(true);
		if (button == right) EditorGizmo.resetHandle();
		if (button == middle) EditorMode.resetScreenDistance();
		return super.mouseClicked(x, y, button);
	}

	@Override
	public boolean mouseReleased(double x, double y, int button) {
		if (button == 0) {
			EditorGizmo.setPressed(false);
		}
		return super.mouseReleased(x, y, button);
	}
}
