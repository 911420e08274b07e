package org.lorrevex.spatialGUI.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.InGame;
import org.lorrevex.spatialGUI.TestGame;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.ConfigProfiles;
import org.lwjgl.glfw.GLFW;

/** Undo, redo and undo all, and profiles in the editor's dropdown, in an open editor. */
@ExtendWith(InGame.class)
class EditorTest {
    private Minecraft mc;
    private long window;

    @BeforeEach
    void openEditor() throws Exception {
        mc = TestGame.reset();
        window = mc.getWindow().getWindow();
        EditorMode.toggle(mc); // what the open-editor key runs
        assertInstanceOf(EditorScreen.class, mc.screen);
        mc.renderFrame();
    }

    private void ctrl(int key) {
        mc.keyboardHandler.keyPress(window, GLFW.GLFW_KEY_LEFT_CONTROL, 0, GLFW.GLFW_PRESS, 0);
        TestGame.key(key);
        mc.keyboardHandler.keyPress(window, GLFW.GLFW_KEY_LEFT_CONTROL, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** The panel distance of both views: a scroll or a middle click changes the one in use. */
    private double distance() {
        var cfg = ConfigManager.config();
        return cfg.firstPersonScreenDistance + cfg.screenDistance;
    }

    private static EditorMode.EditorButton button(String key, Object... args) {
        String label = Component.translatable("spatial-gui.editor.button." + key, args).getString();
        return Arrays.stream(EditorMode.BUTTONS).filter(b -> b.label().get().getString().equals(label)).findFirst().orElseThrow();
    }

    @Test
    void undoRedoAndUndoAll() {
        double start = distance();
        for (int i = 0; i < 3; i++) mc.mouseHandler.onScroll(window, 0, 1);
        assertEquals(start + 0.09, distance(), 1e-9);
        ctrl(GLFW.GLFW_KEY_Z);
        assertEquals(start, distance(), 1e-9);
        ctrl(GLFW.GLFW_KEY_Y);
        assertEquals(start + 0.09, distance(), 1e-9);
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_PRESS, 0); // reset distance, one step
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_RELEASE, 0);
        assertEquals(start, distance(), 1e-9);
        for (int i = 0; i < 2; i++) mc.mouseHandler.onScroll(window, 0, -1); // not yet recorded
        button("undo_all").action().run();
        assertEquals(start, distance(), 1e-9);
        assertFalse(button("undo_all").enabled().getAsBoolean());
        double[] redone = new double[3];
        for (int i = 0; i < 3; i++) {
            ctrl(GLFW.GLFW_KEY_Y);
            redone[i] = distance();
        }
        assertEquals(start + 0.09, redone[0], 1e-9);
        assertEquals(start, redone[1], 1e-9);
        assertEquals(start - 0.06, redone[2], 1e-9);
    }

    private double rowY(int row) {
        return 6 + 20 * (row + 1) + 10;
    }

    /** A click on the flat layer, as EditorScreen hands it to the dropdown, then a frame to lay it out again. */
    private void click(double x, double y, int button) {
        EditorDropdown.click(x, y, button);
        mc.renderFrame();
    }

    private List<String> savedNames() throws Exception {
        return ConfigProfiles.parse(Files.readString(TestGame.profilesFile())).names();
    }

    @Test
    void addRenameSetDefaultAndDeleteProfiles() throws Exception {
        double x = mc.getWindow().getGuiScaledWidth() - 6 - EditorDropdown.BUTTON_WIDTH;
        click(x + 70, 16, 0); // header: open the list
        click(x + 70, rowY(1), 0); // "Add profile" under the one profile; opens its rename box
        assertEquals(List.of("Profile 1", "Profile 2"), savedNames());
        for (int i = 0; i < "Profile 2".length(); i++) TestGame.key(GLFW.GLFW_KEY_BACKSPACE);
        "Wide".chars().forEach(c -> mc.keyboardHandler.charTyped(window, c, 0));
        TestGame.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(List.of("Profile 1", "Wide"), savedNames());

        click(x + 70, rowY(1), 0); // edit Wide
        button("set_default").action().run();
        assertEquals("Wide", ConfigProfiles.parse(Files.readString(TestGame.profilesFile())).linked());

        click(x + 70, 16, 0);
        click(x + 70, rowY(0), 1); // right click: rename box with the delete button
        click(x + 120, rowY(0), 0); // asks to confirm
        click(x + 120, rowY(0), 0);
        assertEquals(List.of("Wide"), savedNames());
        // The default (and last) profile cannot be deleted.
        click(x + 70, rowY(0), 1);
        click(x + 120, rowY(0), 0);
        click(x + 120, rowY(0), 0);
        assertEquals(List.of("Wide"), ConfigManager.profiles().names());
    }

    @Test
    void thirdPersonCurveIsUndoneAndSavedInTheEditedProfile() throws Exception {
        double x = mc.getWindow().getGuiScaledWidth() - 6 - EditorDropdown.BUTTON_WIDTH;
        click(x + 70, 16, 0);
        click(x + 70, rowY(1), 0); // "Add profile": Profile 2
        TestGame.key(GLFW.GLFW_KEY_ENTER);
        click(x + 70, rowY(1), 0); // edit Profile 2
        Runnable curved = button("curved_screen", Component.translatable("spatial-gui.editor.value.off")).action();
        curved.run(); // Curved: On (the editor shows third person)
        assertTrue(ConfigManager.config().thirdPersonCurvedScreenEnabled);
        assertTrue(button("undo").enabled().getAsBoolean());
        ctrl(GLFW.GLFW_KEY_Z);
        assertFalse(ConfigManager.config().thirdPersonCurvedScreenEnabled);
        curved.run();
        // The Arc slider (row 2 of the centred stack) dragged from 60 through 0 to -60 stays shown and follows.
        double sx = (mc.getWindow().getGuiScaledWidth() - 110) / 2 + 4, sy = mc.getWindow().getGuiScaledHeight() - 21 - 2 * 19 + 7;
        for (int i = 4; i >= 0; i--) {
            double[] px = TestGame.windowPixel(sx + 102 * (4 + i) / 12.0, sy);
            mc.mouseHandler.onMove(window, px[0], px[1]);
            mc.renderFrame();
            if (i == 4) mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        }
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        assertEquals(-60, ConfigManager.config().thirdPersonCurvedScreenArcDegrees, 1);
        TestGame.key(GLFW.GLFW_KEY_ESCAPE); // save and quit
        assertTrue(Files.readString(TestGame.profilesFile()).replaceAll("\\s", "").contains("\"thirdPersonCurvedScreenEnabled\":true"));
    }
}
