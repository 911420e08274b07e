/*
 * Draws and hit-tests a profile picker anchored at the bottom-right corner for the currently
 * selected screen ID. The open flag and the x position are static state shared by draw and click;
 * draw sets xPos, which rowAt then reads, so a click uses the geometry of the last draw. Options
 * are stacked upward above the header in 20-pixel rows. Choosing one writes the screen's profile
 * assignment and saves the profiles.
 */
package org.lorrevex.spatialGUI.screenmanager;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.editor.EditorProfiles;
import org.lorrevex.spatialGUI.util.DrawUtil;

/** Closed/open state and rendering of the anchored profile dropdown. */
final class ScreenManagerDropdown {

    static final int BUTTON_WIDTH = 140;

    /**
     * The same Button instances are used for drawing and hit-testing, so draw and click agree on
     * their placement.
     */
    private static final Button header = DrawUtil.button(BUTTON_WIDTH);
    private static final Button option = DrawUtil.button(BUTTON_WIDTH);

    static void close() {
        open = false;
    }

    private static boolean open;
    private static int xPos;

    private ScreenManagerDropdown() {
    }

    private static int currentIndex(String screenId) {
        String assigned = ConfigManager.profiles().getScreenProfile(screenId);
        // A missing assignment, or a name no longer in the profile list, falls back to the default
        // slot.
        int index = assigned == null ? -1 : ConfigManager.profiles().names().indexOf(assigned);
        return index < 0 ? EditorProfiles.getDefaultSlot() : index;
    }

    private static void apply(String screenId, int index) {
        // Choosing the default slot stores null instead of naming a profile.
        String profile = index == EditorProfiles.getDefaultSlot() ? null : EditorProfiles.name(index);
        ConfigManager.profiles().setScreenProfile(screenId, profile);
        ConfigManager.saveProfiles();
        close();
    }

    private static String label(int index) {
        return "(" + (index + 1) + ") " + EditorProfiles.label(index);
    }

    // Returns -2 when the cursor is outside the option area.
    private static int rowAt(double mouseX, double mouseY, int topY, int headerY) {
        if (mouseX < xPos || mouseX >= xPos + BUTTON_WIDTH || mouseY < topY || mouseY >= headerY) {
            return -2;
        }
        // Row 0 is the top option; with 3 profiles, topY is headerY - 60, and a cursor 45 pixels
        // below topY gives floor(2.25) = row 2.
        return (int) Math.floor((mouseY - topY) / 20.0);
    }

    /** Draws the dropdown header at the bottom right, with its options above it when open. */
    static void draw(Object g, int guiWidth, int guiHeight, ScreenManagerData data, int mouseX, int mouseY) {
        String selectedId = data.getSelectedId();
        if (selectedId == null) {
            close();
            return;
        }

        // The header sits 6 pixels above the bottom edge and is 20 pixels tall, the same figures
        // click recomputes.
        int headerY = guiHeight - 6 - 20;
        int currentProfile = currentIndex(selectedId);
        int count = EditorProfiles.count();
        int topY = headerY - count * 20;
        xPos = guiWidth - 6 - BUTTON_WIDTH;

        DrawUtil.drawButton(header, Component.literal(label(currentProfile) + (open ? " ▼" : " ▲")), xPos, headerY,
                true, g, mouseX, mouseY);
        if (!open) {
            return;
        }
        for (int i = 0; i < count; i++) {
            int rowY = topY + i * 20;
            // The enabled flag is false only on the row for the current profile.
            DrawUtil.drawButton(option, Component.literal(label(i)), xPos, rowY, i != currentProfile, g, mouseX, mouseY);
        }
    }

    /** Consumes a click on the dropdown header or an open option. */
    static boolean click(double mouseX, double mouseY, int mouseButton, int guiHeight, ScreenManagerData data) {
        String selectedId = data.getSelectedId();
        if (selectedId == null) {
            close();
            return false;
        }

        boolean left = mouseButton == 0;
        // The header toggles the list whether or not it is already open.
        if (left && header.isMouseOver(mouseX, mouseY)) {
            open = !open;
            return true;
        }
        if (!open) {
            return false;
        }

        int headerY = guiHeight - 6 - 20;
        int count = EditorProfiles.count();
        int topY = headerY - count * 20;
        int row = rowAt(mouseX, mouseY, topY, headerY);
        // While the list is open, a click outside the options closes it and is still consumed, so
        // nothing underneath receives it.
        if (row < 0 || row >= count) {
            close();
            return true;
        }
        // Non-left clicks on an option are consumed without changing the assignment.
        if (left) {
            apply(selectedId, row);
            open = false;
        }
        return true;
    }

}
