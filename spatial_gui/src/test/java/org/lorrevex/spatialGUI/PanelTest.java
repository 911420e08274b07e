/*
 * Drives the game through the calls a player's input would make (setScreen, renderFrame, tick, and
 * the mouse and key handlers). It then checks the lines DrawLog recorded for the last frame, or
 * the events it collected. Each test starts from TestGame.reset() and adjusts the SpatialGUIConfig
 * that TestGame.instant() or ConfigManager.config() returns. clickFirstHotbarSlot projects a GUI
 * point through the panel to a window pixel so that clicks can be aimed.
 */
package org.lorrevex.spatialGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.editor.EditorScreen;
import org.lwjgl.glfw.GLFW;

import standin.DrawLog;

/** The panel, the cursor on it, HUD hiding and subtitles, and the GUI-scale override. */
@ExtendWith(InGame.class)
class PanelTest {
    private Minecraft mc;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
    }

    /**
     * This is a substring match on any line, so "gui layer" matches every GUI layer drawn.
     */
    private boolean drawn(String part) {
        return DrawLog.lastFrame().stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void inventoryIsExtractedAndDrawnAsAPanel() {
        TestGame.instant();
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame();
        mc.renderFrame();
        List<String> blits = DrawLog.lastFrame().stream().filter(l -> l.contains("container/inventory.png")).toList();
        assertEquals(1, blits.size(), blits::toString);
        // Captures the number of the texture target the inventory image was drawn into, e.g. 7
        // from a line ending in target=#7.
        Matcher target = Pattern.compile("target=#(\\d+)$").matcher(blits.get(0));
        assertTrue(target.find(), blits::toString); // into a texture target, not on the window
        // The panel must be a quad mesh sampling that same texture, drawn with depth test ALWAYS
        // into the main target.
        Pattern panel = Pattern.compile("mesh QUADS POSITION_TEX_COLOR quads=\\d+ tex=" + target.group(1) + " .*depth=ALWAYS .*target=main");
        assertTrue(DrawLog.lastFrame().stream().anyMatch(l -> panel.matcher(l).matches()), DrawLog.lastFrame()::toString);
    }

    /**
     * Opens the inventory, moves the mouse to the window pixel whose ray meets a first-person panel
     * (1.5 ahead of the eyes, 1.8 tall, window aspect; fov 70) at the first hotbar slot (slot 36:
     * image (8,142) + 8 with the image at (125,37) -> GUI (141,187)) and clicks there.
     */
    private void clickFirstHotbarSlot() {
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame();
        Window w = mc.getWindow();
        // tan is the tangent of half the 70-degree field of view, about 0.700; aspect is the
        // framebuffer's width over its height.
        double tan = Math.tan(Math.toRadians(35)), aspect = (double) w.getWidth() / w.getHeight();
        // x and y place GUI point (141,187) on the panel in world units, measured from the panel's
        // centre with y flipped to point up; with 240 GUI rows, y = (0.5 − 187/240) × 1.8 ≈ −0.50.
        double x = (141.0 / w.getGuiScaledWidth() - 0.5) * 1.8 * aspect, y = (0.5 - 187.0 / w.getGuiScaledHeight()) * 1.8;
        long window = w.getWindow();
        // Drains older events so the list below holds only the move and the click.
        DrawLog.takeEvents();
        // Dividing by the distance 1.5 and by tan (times aspect for x) gives a normalized
        // coordinate in −1..1, which is then mapped onto the window with y growing downward; for
        // the y above, −0.50/1.5/0.700 ≈ −0.48, so the cursor lands about 74% of the way down.
        mc.mouseHandler.onMove(window, (x / 1.5 / (tan * aspect) + 1) * w.getScreenWidth() / 2, (1 - y / 1.5 / tan) * w.getScreenHeight() / 2);
        mc.mouseHandler.onPress(window, 0, GLFW.GLFW_PRESS, 0);
        List<String> events = DrawLog.takeEvents();
        // Joined into one string so a single regex search covers every event.
        Matcher click = Pattern.compile("InventoryScreen mouseClicked x=(\\S+) y=(\\S+) button=0").matcher(String.join("\n", events));
        assertTrue(click.find(), events::toString);
        // Allows half a GUI unit of slack for rounding along the ray.
        assertEquals(141, Double.parseDouble(click.group(1)), 0.5);
        assertEquals(187, Double.parseDouble(click.group(2)), 0.5);
        assertTrue(events.contains("clicked slot 36"), events::toString);
    }

    @Test
    void clickOnThePanelReachesTheSlotUnderTheCursor() {
        // The projection in clickFirstHotbarSlot assumes a first-person panel.
        TestGame.instant().viewMode = SpatialGUIConfig.ViewMode.FIRST_PERSON;
        clickFirstHotbarSlot();
    }

    @Test
    void autoDetectKeepsTheFirstPersonCameraAndPanel() {
        TestGame.instant().autoDetectCameraMode = true; // the view setting says third person
        clickFirstHotbarSlot();
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
    }

    @Test
    void switchingToAnotherHookedScreenKeepsThePanel() {
        TestGame.instant();
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame();
        mc.setScreen(new PauseScreen(true)); // e.g. opened by a mod over the inventory
        mc.renderFrame();
        String title = DrawLog.lastFrame().stream().filter(l -> l.contains("\"Game Menu\"")).findFirst().orElseThrow();
        // A line ending in a texture target such as #3 rather than target=main shows the title
        // went into the panel.
        assertTrue(title.matches(".*target=#\\d+"), title); // into the panel's texture
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
    }

    @Test
    void hudAndHotbarAreHiddenOnlyWhileThePanelShows() {
        SpatialGUIConfig cfg = TestGame.instant();
        cfg.hideHotbar = true;
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame();
        // hideHotbar removes only the hotbar layer; the health layer still draws.
        assertFalse(drawn("gui layer minecraft:hotbar"));
        assertTrue(drawn("gui layer minecraft:player_health"));
        cfg.hideHud = true;
        mc.renderFrame();
        // hideHud drops every layer, the hotbar included.
        assertFalse(drawn("gui layer"));
        // Both flags are still set here, so the layers coming back shows the hiding applies only
        // while a panel is up.
        mc.setScreen(null);
        mc.renderFrame();
        assertTrue(drawn("gui layer minecraft:hotbar"));
        assertTrue(drawn("gui layer minecraft:player_health"));
    }

    @Test
    void guiScaleOverrideHoldsWhileTheScreenIsHooked() {
        SpatialGUIConfig cfg = TestGame.instant();
        cfg.overrideGuiScale = true;
        cfg.guiScale = 2;
        Window window = mc.getWindow();
        // Before any screen is hooked, the window keeps its own scale of 3.
        assertEquals(3.0, window.getGuiScale());
        InventoryScreen inventory = new InventoryScreen(mc.player);
        mc.setScreen(inventory);
        assertEquals(2.0, window.getGuiScale());
        // 640 = 1280 / 2, and below, 427 = 1280 / 3 ≈ 426.7 rounded up; both fit a framebuffer
        // 1280 pixels wide.
        assertEquals(640, inventory.width);
        mc.setScreen(null);
        assertEquals(3.0, window.getGuiScale());
        assertEquals(427, window.getGuiScaledWidth());
    }

    @Test
    void subtitlesAndChatStayAtTheWindowsCornersUnderAnOverride() {
        SpatialGUIConfig cfg = TestGame.instant();
        cfg.overrideGuiScale = true;
        cfg.guiScale = 2;
        mc.player.sendSystemMessage(Component.literal("Hello"));
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame();
        // Fields 2 and 3 of "subtitles at x y" are the drawn position.
        String[] at = DrawLog.lastFrame().stream().filter(l -> l.startsWith("subtitles at ")).findFirst().orElseThrow().split(" ");
        double[] px = TestGame.windowPixel(Double.parseDouble(at[2]), Double.parseDouble(at[3]));
        assertEquals(1275, px[0], 0.01); // 427 - 2 and 240 - 35 GUI units at the window's own scale 3
        assertEquals(615, px[1], 0.01);
        // Here the quoted text is field 2, so x and y are fields 3 and 4.
        at = DrawLog.lastFrame().stream().filter(l -> l.startsWith("gui text \"Hello\" ")).findFirst().orElseThrow().split(" ");
        px = TestGame.windowPixel(Double.parseDouble(at[3]), Double.parseDouble(at[4]));
        // 4 × 3 = 12 and 192 × 3 = 576 window pixels.
        assertEquals(12, px[0], 0.01); // 4 and 240 - 48
        assertEquals(576, px[1], 0.01);
    }

    @Test
    void editorGuiScaleButtonIsClickedWhereItIsDrawn() {
        // 75 is GLFW's key code for K.
        int k = 75;
        KeyMapping open = TestGame.bind("key.spatial-gui.open_editor", k);
        try {
            TestGame.key(k); // in the world, no screen open
            mc.tick();
        } finally {
            // Unbinds the key even if the press or the tick throws.
            open.setKey(InputConstants.UNKNOWN);
        }
        assertInstanceOf(EditorScreen.class, mc.screen);
        SpatialGUIConfig cfg = ConfigManager.config();
        cfg.overrideGuiScale = true; // GUI Scale pressed twice: Auto, 1, 2
        cfg.guiScale = 2;
        mc.renderFrame();
        List<String> frame = DrawLog.lastFrame();
        int label = frame.indexOf(frame.stream().filter(l -> l.contains("\"GUI Scale: 2\"")).findFirst().orElseThrow());
        // Splitting on spaces and on the x of <w>x<h> gives: 0 gui, 1 sprite, 2 id, 3 x, 4 y, 5 w,
        // 6 h.
        String[] sprite = frame.get(label - 1).split("[ x]"); // gui sprite <id> <x> <y> <w>x<h>: the button under it
        // The button's centre in GUI units, turned into a window pixel.
        double[] px = TestGame.windowPixel(Double.parseDouble(sprite[3]) + Double.parseDouble(sprite[5]) / 2,
                Double.parseDouble(sprite[4]) + Double.parseDouble(sprite[6]) / 2);
        long window = mc.getWindow().getWindow();
        mc.mouseHandler.onMove(window, px[0], px[1]);
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        // One click advances the override scale from 2 to 3.
        assertEquals(3, cfg.guiScale);
    }
}
