/*
 * Draws and handles input for a profile picker in the top-right corner of the GUI. All widgets and
 * state live in static fields that draw, click and the key handlers share. draw recomputes xPos
 * every frame, and click depends on it through rowAt, so clicks are mapped against the layout
 * drawn last. Rows sit 20 pixels apart below a header at y = 6. While editing is 0 or more, that
 * row's button is replaced by a text box, and click, keyPressed and charTyped all go to the rename
 * first.
 */
package org.lorrevex.spatialGUI.editor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.lorrevex.spatialGUI.util.DrawUtil;

/**
 * The editor's profile picker: a header button plus one row per profile.
 * Left click selects a profile or toggles the list, right click renames one
 * inline, and the renaming row has a delete button with inline confirmation.
 */
final class EditorDropdown {

    static final int BUTTON_WIDTH = 140;
    private static final int DELETE_WIDTH = 40;

    /**
     * One Button per role is reused: the single option button is drawn for every profile row, so
     * click finds rows by coordinates through rowAt instead of asking a button.
     */
    private static final Button header = DrawUtil.button(BUTTON_WIDTH);
    private static final Button addButton = DrawUtil.button(BUTTON_WIDTH);
    private static final Button deleteButton = DrawUtil.button(DELETE_WIDTH);
    private static final Button option = DrawUtil.button(BUTTON_WIDTH);
    /**
     * Created at the origin and 100 wide; draw moves it onto the renamed row with setPosition each
     * frame.
     */
    private static final EditBox input = new EditBox(Minecraft.getInstance().font, 0, 0, 100, 20, Component.empty());

    private static boolean open;
    /** The profile index being renamed (its row shows the text box), or -1. */
    private static int editing = -1;
    /** Set by the first click on the delete button; a second click deletes the profile. */
    private static boolean confirmingDelete;
    private static int xPos;

    private EditorDropdown() {}

    /**
     * Also drops any rename in progress without committing the typed text.
     */
    static void close() {
        open = false;
        stopEditing();
    }

    /** "(1) Name" -- position plus the profile's label. */
    private static String label(int index) {
        return "(" + (index + 1) + ") " + EditorProfiles.label(index);
    }

    private static void startEditing(int index) {
        editing = index;
        input.setValue(EditorProfiles.name(index));
        input.setFocused(true);
    }

    /**
     * Clearing confirmingDelete here means a first delete click never carries over to a later
     * rename session or another row.
     */
    private static void stopEditing() {
        editing = -1;
        confirmingDelete = false;
        input.setFocused(false);
    }

    /**
     * Renames only when a row is being edited, then always clears the rename state.
     */
    private static void commitEdit() {
        if (editing >= 0) EditorProfiles.rename(editing, input.getValue());
        stopEditing();
    }

    /** Row at a panel position: -1 = header, 0..count-1 = a profile, count = add row, -2 = off panel. */
    private static int rowAt(double cursorX, double cursorY) {
        // The header starts at y = 6 and every band is 20 tall, so flooring (y - 6) / 20 gives 0
        // for the header, and the -1 shifts it to -1. For cursorY 30: floor(24 / 20) - 1 = 0, the
        // first profile. Above the header, cursorY 3 gives floor(-0.15) - 1 = -2.
        if (cursorX < xPos || cursorX >= xPos + BUTTON_WIDTH) return -2;
        return (int) Math.floor((cursorY - 6.0) / 20.0) - 1;
    }

    static void draw(Object graphics, int guiWidth) {
        // When the cursor is not free, every button is drawn inactive.
        boolean usable = EditorMode.cursorFree();
        int y = 6;
        int selected = EditorProfiles.selected();
        int count = EditorProfiles.count();
        // Right-aligned with a 6 pixel margin, and stored so rowAt matches this frame's layout.
        xPos = guiWidth - 6 - BUTTON_WIDTH;

        DrawUtil.drawButton(header, Component.literal(label(selected) + (open ? " ▲" : " ▼")), xPos, y, usable, graphics);
        if (!open) return;

        for (int i = 0; i < count; i++) {
            int rowY = y + (i + 1) * 20;
            // The 100-wide text box plus the delete button at xPos + 140 - 40 = xPos + 100 fill
            // the row's 140 pixels exactly.
            if (i == editing) {
                input.setPosition(xPos, rowY);
                DrawUtil.renderWidget(input, graphics);
                Component deleteLabel = confirmingDelete
                        ? Component.translatable("spatial-gui.editor.dropdown.confirm_delete")
                        : Component.literal("§cx");
                // Drawn inactive when the profile can't be deleted; click checks canDelete again
                // before acting.
                DrawUtil.drawButton(deleteButton, deleteLabel, xPos + BUTTON_WIDTH - DELETE_WIDTH, rowY, usable && EditorProfiles.canDelete(i), graphics);
            } else {
                // The selected profile's row is drawn inactive.
                DrawUtil.drawButton(option, Component.literal(label(i)), xPos, rowY, usable && i != selected, graphics);
            }
        }
        if (EditorProfiles.canAdd()) {
            Component addLabel = Component.translatable("spatial-gui.editor.dropdown.add_profile");
            // The add row sits right under the last profile, which is row index count in rowAt's
            // terms. It is inactive while a rename is open.
            DrawUtil.drawButton(addButton, addLabel, xPos, y + (count + 1) * 20, usable && editing < 0, graphics);
        }
    }

    /**
     * Offers a click to the dropdown. Returns true when the dropdown took it:
     * every click on the open list or during a pending rename belongs to it, so
     * widgets hidden underneath the list can never be clicked. A click
     * outside an open list closes it and is consumed as well.
     */
    static boolean click(double cursorX, double cursorY, int mouseButton) {
        // While renaming, every click is consumed. A click on the text box keeps editing, the
        // delete button needs two clicks, and a click anywhere else commits the new name.
        if (editing >= 0) {
            if (input.isMouseOver(cursorX, cursorY)) return true;
            if (EditorProfiles.canDelete(editing) && deleteButton.isMouseOver(cursorX, cursorY)) {
                if (confirmingDelete) {
                    EditorProfiles.delete(editing);
                    stopEditing();
                } else confirmingDelete = true;
                return true;
            }
            commitEdit();
            return true;
        }
        boolean left = mouseButton == 0;
        // Only the left button toggles the list from the header.
        if (left && header.isMouseOver(cursorX, cursorY)) {
            open = !open;
            return true;
        }
        // With the list closed, any click off the header passes through to other widgets.
        if (!open) return false;
        int row = rowAt(cursorX, cursorY);
        // Left click selects and closes the list, and right click starts a rename. Other buttons
        // are consumed with no effect.
        if (row >= 0 && row < EditorProfiles.count()) {
            if (left) {
                EditorProfiles.select(row);
                open = false;
            } else if (mouseButton == 1) startEditing(row);
        } else if (row == EditorProfiles.count() && EditorProfiles.canAdd()) {
            if (left) {
                // add gives a negative index when nothing was added. Otherwise the new profile
                // opens straight into a rename.
                int index = EditorProfiles.add();
                if (index >= 0) startEditing(index);
            }
        } else open = false;
        return true;
    }

    /** Enter commits the rename, Escape discards it; other keys go to the text box. */
    static boolean keyPressed(int key, int scanCode, int modifiers) {
        // Returns false with no rename open, so keys reach the editor's other handlers.
        if (editing < 0) return false;
        if (key == 256) stopEditing(); // Escape
        else if (key == 257 || key == 335) commitEdit(); // Enter, keypad Enter
        else input.keyPressed(key, scanCode, modifiers);
        return true;
    }

    /**
     * Typed characters are taken only while a rename is open.
     */
    static boolean charTyped(char character, int modifiers) {
        if (editing < 0) return false;
        input.charTyped(character, modifiers);
        return true;
    }
}
