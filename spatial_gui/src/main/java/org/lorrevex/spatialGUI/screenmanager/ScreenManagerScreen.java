/*
 * Shows screen ids in three columns (unsorted, enabled, disabled) taken from a ScreenManagerData,
 * with a search filter, per-column scrolling, row selection and moving the selected id between
 * columns. Every render recomputes the layout from the current width and height. It draws the
 * columns, top buttons, search box and move buttons, then the id tooltip, the help overlay and the
 * dropdown on top. Input goes first to an open help overlay, then the dropdown, then the search
 * box, then buttons and rows. Scroll offsets are kept per column and re-clamped against the
 * filtered list wherever it can change.
 */
package org.lorrevex.spatialGUI.screenmanager;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.util.DrawUtil;
import org.lorrevex.spatialGUI.util.UiColors;

public class ScreenManagerScreen extends Screen {
    private static final int MARGIN = 6;
    private static final int GAP = 8;
    private static final int VERTICAL_MARGIN = 34;
    private static final int HEADER = 18;
    private static final int ROW_HEIGHT = 20;
    private static final int ADVANCED_WIDTH = 90;
    private static final int CLOSE_WIDTH = 50;
    private static final int HELP_WIDTH = 20;
    private static final int MOVE_WIDTH = 30;
    private static final int SORT_WIDTH = 70;
    private static final int SEARCH_WIDTH = 150;
    /**
     * The array index is the column number used with data.ids(i), scrollOffsets and selection, and
     * each name also completes the column's translation key.
     */
    private static final String[] COLUMNS = {"unsorted", "enabled", "disabled"};

    private final Screen parent;
    private final ScreenManagerData data = new ScreenManagerData();
    /**
     * Holds, per column, the index in the filtered id list of the first visible row; clampScroll
     * keeps it between 0 and the filtered size minus visibleRows.
     */
    private final int[] scrollOffsets = new int[3];
    /**
     * The 0,0 position and 150 width are placeholders in effect, because drawSearchBox sets
     * position and width on every frame.
     */
    private final EditBox searchBox = new EditBox(Minecraft.getInstance().font, 0, 0, SEARCH_WIDTH, ROW_HEIGHT, Component.empty());
    private final Button advancedModeButton = DrawUtil.button(ADVANCED_WIDTH);
    private final Button closeButton = DrawUtil.button(CLOSE_WIDTH);
    private final Button helpButton = DrawUtil.button(HELP_WIDTH);
    private final Button moveLeftButton = DrawUtil.button(MOVE_WIDTH);
    private final Button moveRightButton = DrawUtil.button(MOVE_WIDTH);
    private final Button sortButton = DrawUtil.button(SORT_WIDTH);
    /**
     * Mouse position stored at the start of render so the button helpers can draw hover state
     * without passing the mouse through every draw method.
     */
    private int hoverX;
    private int hoverY;

    public ScreenManagerScreen(Screen parent) {
        super(Component.translatable("spatial-gui.screen_manager.title"));
        this.parent = parent;
        searchBox.setMaxLength(50);
        searchBox.setHint(Component.translatable("spatial-gui.screen_manager.search"));
    }

    /**
     * Dropdown state is static and is closed before leaving, then the data is saved and a fresh
     * config screen is built from the parent; a YACL screen is switched to its tab at index 1.
     */
    @Override public void onClose() {
        ScreenManagerDropdown.close();
        data.save();
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = SpatialGUIConfig.createScreen(parent);
        minecraft.setScreen(screen);
        if (screen instanceof YACLScreen yacl) yacl.tabNavigationBar.selectTab(1, false);
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        hoverX = mouseX;
        hoverY = mouseY;
        DrawUtil.fillRect(g, 0, 0, width, height, UiColors.NEAR_BLACK_80);
        drawTitle(g);
        drawColumns(g);
        drawTopButtons(g);
        drawSearchBox(g);
        int buttonY = height - MARGIN - ROW_HEIGHT;
        // The two move buttons sit on either side of the centre with GAP between them; for width
        // 400 the left one starts at 166 and the right one at 204, and each is enabled only when
        // data.canMove allows that direction.
        DrawUtil.drawButton(moveLeftButton, Component.literal("<"), width / 2 - MOVE_WIDTH - GAP / 2, buttonY, data.canMove(-1), g, hoverX, hoverY);
        DrawUtil.drawButton(moveRightButton, Component.literal(">"), width / 2 + GAP / 2, buttonY, data.canMove(1), g, hoverX, hoverY);
        // Tooltip, help and dropdown are drawn last so they cover the columns and buttons.
        drawIdTooltip(g, mouseX, mouseY);
        ScreenManagerHelp.draw(g, width, height, mouseX, mouseY);
        ScreenManagerDropdown.draw(g, width, height, data, mouseX, mouseY);
    }

    private void drawTitle(Object g) {
        String title = Component.translatable("spatial-gui.screen_manager.title").getString();
        float titleScale = 1.5F;
        // The measured width is multiplied by the scale so the underline drawn below matches the
        // enlarged title.
        int textWidth = (int) (Minecraft.getInstance().font.width(title) * titleScale);
        DrawUtil.pushScale(g, titleScale);
        // Coordinates are divided by the scale because pushScale enlarges everything drawn until
        // popScale, so the text lands near screen position 6,9.
        DrawUtil.drawText(g, title, (int) (MARGIN / titleScale), (int) (9 / titleScale));
        DrawUtil.popScale(g);
        DrawUtil.fillRect(g, MARGIN, 24, MARGIN + textWidth, 26, UiColors.SKY_BLUE);
    }

    /**
     * Buttons are placed right to left from the right margin; each call returns the right edge for
     * the next button.
     */
    private void drawTopButtons(Object g) {
        int x = width - MARGIN;
        x = drawTopButton(g, closeButton, x, Component.translatable("spatial-gui.screen_manager.close"));
        x = drawTopButton(g, advancedModeButton, x, Component.translatable(
                "spatial-gui.screen_manager.advanced_mode",
                Component.translatable(data.isAdvancedMode() ? "options.on" : "options.off")));
        x = drawTopButton(g, sortButton, x, Component.translatable(
                "spatial-gui.screen_manager.sort",
                Component.translatable(data.isSortById()
                        ? "spatial-gui.screen_manager.sort.id"
                        : "spatial-gui.screen_manager.sort.name")));
        drawTopButton(g, helpButton, x, Component.literal("?"));
    }

    /**
     * For right 394 and the 50-wide close button, x is 344 and the next right edge returned is
     * 340.
     */
    private int drawTopButton(Object g, Button button, int right, Component text) {
        int x = right - button.getWidth();
        DrawUtil.drawButton(button, text, x, MARGIN, true, g, hoverX, hoverY);
        return x - GAP / 2;
    }

    private void drawColumns(GuiGraphics g) {
        int width = columnWidth();
        for (int i = 0; i < COLUMNS.length; i++) {
            int x = columnX(i);
            // Clamped every frame because the search text, window size or lists can shrink the
            // filtered list between frames.
            clampScroll(i);
            List<String> ids = filterIds(data.ids(i));
            DrawUtil.fillRect(g, x, VERTICAL_MARGIN, x + width, VERTICAL_MARGIN + columnHeight(), UiColors.DARKEST_GRAY);
            DrawUtil.fillRect(g, x, VERTICAL_MARGIN, x + width, VERTICAL_MARGIN + HEADER, UiColors.DARKER_GRAY);
            String title = Component.translatable("spatial-gui.screen_manager." + COLUMNS[i]).getString();
            DrawUtil.drawText(g, title + " (" + ids.size() + ")", x + MARGIN, VERTICAL_MARGIN + 5);
            // Stops at whichever comes first, the rows that fit or the end of the filtered list.
            for (int row = 0; row < visibleRows() && row + scrollOffsets[i] < ids.size(); row++) {
                String id = ids.get(row + scrollOffsets[i]);
                int y = rowY(row);
                if (data.isSelected(i, id)) DrawUtil.fillRect(g, x + 1, y, x + width - 1, y + ROW_HEIGHT, UiColors.SKY_BLUE_25);
                DrawUtil.drawText(g, DrawUtil.fitText(data.displayName(id), width - 12), x + MARGIN, y + 6);
            }
            drawScrollbar(g, x, i);
            g.renderOutline(x, VERTICAL_MARGIN, width, columnHeight(), UiColors.DARK_GRAY);
        }
    }

    private void drawScrollbar(GuiGraphics g, int x, int column) {
        int total = filterIds(data.ids(column)).size();
        int visible = visibleRows();
        int trackHeight = columnHeight() - HEADER;
        // No scrollbar is drawn when every filtered id fits, which also avoids dividing by zero in
        // total minus visible.
        if (total <= visible) return;

        // Thumb size is proportional and at least 4 px. For track 200, visible 10 and total 40,
        // the thumb is 50 px, and offset 15 of a maximum 30 puts its top 75 px below the header.
        int thumbHeight = Math.max(4, trackHeight * visible / total);
        int thumbY = VERTICAL_MARGIN + HEADER + (int) ((float) scrollOffsets[column] / (total - visible) * (trackHeight - thumbHeight));
        DrawUtil.fillRect(g, x + columnWidth() - 4, thumbY, x + columnWidth(), thumbY + thumbHeight, UiColors.LIGHT_GRAY);
    }

    private void drawIdTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // The raw id is shown only in advanced mode and never while help covers the screen.
        if (!data.isAdvancedMode() || ScreenManagerHelp.isOpen()) return;
        String id = idAt(mouseX, mouseY);
        if (id == null) return;

        String text = DrawUtil.fitText(id, width - 8);
        int padding = 4, tooltipWidth = Minecraft.getInstance().font.width(text) + padding * 2, tooltipHeight = ROW_HEIGHT - 4;
        // Offset 8 px from the cursor and clamped so the box stays inside the screen.
        int x = Mth.clamp(mouseX + 8, 0, width - tooltipWidth);
        int y = Mth.clamp(mouseY + 8, 0, height - tooltipHeight);
        DrawUtil.pushLayer(g);
        DrawUtil.fillRect(g, x, y, x + tooltipWidth, y + tooltipHeight, UiColors.NEAR_BLACK_95);
        g.renderOutline(x, y, tooltipWidth, tooltipHeight, UiColors.SKY_BLUE);
        DrawUtil.drawText(g, text, x + padding, y + padding);
        DrawUtil.popLayer(g);
    }

    private void drawSearchBox(GuiGraphics g) {
        // The box fills the space left of the move buttons, limited to 40 to 150 px; for width
        // 400, the space is 166 - 8 - 6 = 152, so the width is 150.
        int buttonsLeft = width / 2 - MOVE_WIDTH - GAP / 2;
        int available = buttonsLeft - GAP - MARGIN;
        searchBox.setWidth(Mth.clamp(available, 40, SEARCH_WIDTH));
        searchBox.setPosition(MARGIN, height - MARGIN - ROW_HEIGHT);
        DrawUtil.renderWidget(searchBox, g);
    }

    private List<String> filterIds(List<String> ids) {
        // Case-insensitive substring match with Locale.ROOT; an empty query matches every id.
        String query = searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        return ids.stream().filter(id -> id.toLowerCase(Locale.ROOT).contains(query)).toList();
    }

    private int columnWidth() {
        // Three equal columns after margins and two gaps; width 400 gives (400 - 12 - 16) / 3 =
        // 124, and any remainder pixels are left unused.
        return (width - MARGIN * 2 - GAP * 2) / 3;
    }

    private int columnX(int column) {
        return MARGIN + column * (columnWidth() + GAP);
    }

    private int columnHeight() {
        return height - VERTICAL_MARGIN - MARGIN - ROW_HEIGHT - GAP;
    }

    private int rowY(int row) {
        return VERTICAL_MARGIN + HEADER + row * ROW_HEIGHT;
    }

    private int visibleRows() {
        // For height 300, columnHeight is 232 and (232 - 18 - 1) / 20 gives 10 rows.
        return (columnHeight() - HEADER - 1) / ROW_HEIGHT;
    }

    private int columnAt(double mouseX) {
        for (int i = 0; i < COLUMNS.length; i++) {
            // Ranges are half-open, so a point in a gap between columns returns -1.
            if (mouseX >= columnX(i) && mouseX < columnX(i) + columnWidth()) return i;
        }
        return -1;
    }

    private String idAt(double mouseX, double mouseY) {
        int column = columnAt(mouseX);
        // floor so that positions above the first row (the header) give a negative row
        int row = (int) Math.floor((mouseY - rowY(0)) / ROW_HEIGHT);
        // A row past the visible rows also gives null, even when more ids exist below.
        if (column < 0 || row < 0 || row >= visibleRows()) return null;

        List<String> ids = filterIds(data.ids(column));
        // Indexes the filtered list, so the hit id is the one drawn on that row.
        int index = row + scrollOffsets[column];
        return index < ids.size() ? ids.get(index) : null;
    }

    private boolean selectRow(double mouseX, double mouseY) {
        String id = idAt(mouseX, mouseY);
        if (id == null) return false;
        // idAt returned an id, so columnAt is known to be non-negative here.
        data.select(columnAt(mouseX), id);
        return true;
    }

    private void move(int direction) {
        data.moveSelected(direction);
        // Moving changes the sizes of two lists, so every column is re-clamped before scrolling
        // the moved selection into view.
        for (int i = 0; i < scrollOffsets.length; i++) clampScroll(i);
        scrollToSelected();
    }

    private void scrollToSelected() {
        int column = data.getSelectedColumn();
        if (column < 0) return;
        int index = filterIds(data.ids(column)).indexOf(data.getSelectedId());
        if (index < 0) return;
        int visible = Math.max(1, visibleRows());
        // Clamps the offset so index lies in the visible window; with 10 rows, index 25 and offset
        // 0 the offset becomes 16, showing rows 16 to 25. Math.max(1, ...) keeps the range valid
        // when no row fits.
        scrollOffsets[column] = Mth.clamp(scrollOffsets[column], index - visible + 1, index);
        clampScroll(column);
    }

    private void clampScroll(int column) {
        int max = Math.max(0, filterIds(data.ids(column)).size() - visibleRows());
        scrollOffsets[column] = Mth.clamp(scrollOffsets[column], 0, max);
    }

    @Override public boolean mouseClicked(double x, double y, int button) {
        // While help is open it takes every click; only left clicks are passed to it.
        if (ScreenManagerHelp.isOpen()) {
            if (button == 0) ScreenManagerHelp.click(x, y);
            return true;
        }
        // The dropdown is asked before anything else, so a click on it never reaches the buttons
        // or rows behind it.
        if (ScreenManagerDropdown.click(x, y, button, height, data)) {
            return true;
        }
        if (button == 0) {
            if (searchBox.isMouseOver(x, y)) {
                searchBox.setFocused(true);
                return true;
            }
            // Any left click outside the search box drops its focus before the other targets are
            // checked.
            searchBox.setFocused(false);
            // Buttons are hit-tested by hand against positions set in the last render, since they
            // are not added as child widgets.
            if (closeButton.isMouseOver(x, y)) {
                onClose();
                return true;
            }
            if (advancedModeButton.isMouseOver(x, y)) {
                data.toggleAdvancedMode();
                return true;
            }
            if (sortButton.isMouseOver(x, y)) {
                data.toggleSortById();
                return true;
            }
            if (helpButton.isMouseOver(x, y)) {
                ScreenManagerHelp.open();
                return true;
            }
            if (moveLeftButton.isMouseOver(x, y)) {
                move(-1);
                return true;
            }
            if (moveRightButton.isMouseOver(x, y)) {
                move(1);
                return true;
            }
            if (selectRow(x, y)) return true;
        }
        return super.mouseClicked(x, y, button);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (ScreenManagerHelp.isOpen()) return true;
        int column = columnAt(mouseX);
        // Returns false outside a column or for an empty filtered list, so the event is left
        // unhandled.
        if (column < 0) return false;

        List<String> ids = filterIds(data.ids(column));
        if (ids.isEmpty()) return false;
        // Moves one row per event whatever the scroll amount; positive scrollY scrolls up.
        scrollOffsets[column] += (int) -Math.signum(scrollY);
        clampScroll(column);
        return true;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (ScreenManagerHelp.isOpen()) return ScreenManagerHelp.keyPressed(keyCode);
        if (searchBox.isFocused()) {
            // Escape only unfocuses the box instead of closing the screen; every other key goes to
            // the box and is consumed, so arrows and Ctrl+C do not reach the lists while typing.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) searchBox.setFocused(false);
            else searchBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        // Copy is checked first, then movement; anything else, including Escape, goes to the
        // default Screen handling.
        if (copySelected(keyCode, hasControlDown())) return true;
        if (moveByKey(keyCode)) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override public boolean charTyped(char codePoint, int modifiers) {
        // Typed characters are swallowed while help is open so they cannot reach the search box.
        if (ScreenManagerHelp.isOpen()) return true;
        if (searchBox.isFocused()) {
            searchBox.charTyped(codePoint, modifiers);
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    private boolean copySelected(int keyCode, boolean control) {
        String id = data.getSelectedId();
        // Acts only on C with Control held and an existing selection.
        if (keyCode != GLFW.GLFW_KEY_C || !control || id == null) return false;
        Minecraft.getInstance().keyboardHandler.setClipboard(id);
        return true;
    }

    private boolean moveByKey(int keyCode) {
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            int direction = keyCode == GLFW.GLFW_KEY_LEFT ? -1 : 1;
            // When the move is not possible, false lets the key fall through to default handling.
            if (!data.canMove(direction)) return false;
            move(direction);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
            int direction = keyCode == GLFW.GLFW_KEY_UP ? -1 : 1;
            // Up and down change the selection within its column through data.moveSelection, then
            // scroll it into view.
            if (!data.moveSelection(direction)) return false;
            scrollToSelected();
            return true;
        }
        return false;
    }
}
