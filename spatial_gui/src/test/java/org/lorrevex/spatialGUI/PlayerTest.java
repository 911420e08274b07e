/*
 * Checks three reactions of the player model while a screen shows: the arm swing or hand push on a
 * click, the avatar's head turning toward the cursor, and the head being hidden when the camera is
 * pulled into it. Each test resets the game and reads values back from the last frame's DrawLog
 * lines through drawn.
 */
package org.lorrevex.spatialGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lwjgl.glfw.GLFW;

import standin.DrawLog;

/** Click feedback, the avatar following the cursor, the hidden head. */
@ExtendWith(InGame.class)
class PlayerTest {
    private Minecraft mc;
    private long window;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
        window = mc.getWindow().getWindow();
    }

    /** A value from the last frame's line starting with prefix, e.g. "pose" of "hand MAIN_HAND swing=0 pose=0,0,0". */
    private static String drawn(String prefix, String key) {
        String line = DrawLog.lastFrame().stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow();
        // If key= is missing, the pattern doesn't match and the whole line comes back unchanged.
        return line.replaceFirst(".* " + key + "=(\\S+).*", "$1");
    }

    /**
     * A press then a release of the left button, making one full click.
     */
    private void click() {
        mc.mouseHandler.onPress(window, 0, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(window, 0, GLFW.GLFW_RELEASE, 0);
    }

    @Test
    void clickSwingsTheArmOrPokesTheHand() throws Exception {
        SpatialGUIConfig cfg = TestGame.instant();
        cfg.viewMode = SpatialGUIConfig.ViewMode.FIRST_PERSON;
        mc.setScreen(new InventoryScreen(mc.player));
        // Drains earlier events so the check sees only this click's.
        DrawLog.takeEvents();
        click();
        assertTrue(DrawLog.takeEvents().contains("swing MAIN_HAND"));

        cfg.armSwing = false;
        click();
        assertFalse(DrawLog.takeEvents().contains("swing MAIN_HAND"));
        // The push is timed by the clock, so the test sleeps: 60 ms in, the hand's z offset is
        // below −0.05, and about 310 ms in it is back at 0,0,0.
        Thread.sleep(60);
        mc.renderFrame();
        // z is the third of the comma-separated pose values.
        float depth = Float.parseFloat(drawn("hand MAIN_HAND", "pose").split(",")[2]);
        assertTrue(depth < -0.05f, "the hand is pushed forward: " + depth);
        Thread.sleep(250);
        mc.renderFrame();
        assertEquals("0,0,0", drawn("hand MAIN_HAND", "pose"));

        cfg.swingArmOnFirstPersonClick = true; // in first person it swings whatever armSwing says
        click();
        assertTrue(DrawLog.takeEvents().contains("swing MAIN_HAND"));
    }

    @Test
    void avatarHeadTurnsTowardTheCursorInThirdPerson() throws Exception {
        // A 1 ms open animation is over after the 5 ms sleep, so the head angle reflects only the
        // cursor.
        TestGame.instant().openAnimationDurationMs = 1;
        mc.setScreen(new InventoryScreen(mc.player));
        // The head-minus-body yaw goes to −35 with the cursor at x = 0 and to 35 at x = 1280.
        mc.mouseHandler.onMove(window, 0, 360);
        mc.renderFrame();
        Thread.sleep(5);
        mc.renderFrame();
        assertEquals(-35, Float.parseFloat(drawn("player", "head")) - Float.parseFloat(drawn("player", "body")), 0.5);
        mc.mouseHandler.onMove(window, 640, 360);
        mc.renderFrame(); // one frame eases the head 15% of the way to straight ahead
        // −35 + 0.15 × (0 − (−35)) = −29.75.
        assertEquals(-29.75, Float.parseFloat(drawn("player", "head")) - Float.parseFloat(drawn("player", "body")), 1e-3);
        mc.mouseHandler.onMove(window, 1280, 360);
        // Each frame removes 15% of the gap: 64.75 × 0.85^40 ≈ 0.1, inside the 0.5 tolerance.
        for (int i = 0; i < 40; i++) mc.renderFrame();
        assertEquals(35, Float.parseFloat(drawn("player", "head")) - Float.parseFloat(drawn("player", "body")), 0.5);
    }

    @Test
    void headIsHiddenWhenTheCameraIsInsideIt() {
        TestGame.instant();
        TestGame.key(GLFW.GLFW_KEY_F5);
        mc.tick(); // the player's own camera: third person
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame();
        assertEquals("true", drawn("player", "headVisible")); // 4 blocks behind
        mc.setScreen(null);

        mc.level.setSolid(new BlockPos(0, 65, -1), true); // a wall right behind the head pulls the camera in
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame();
        assertEquals("false", drawn("player", "headVisible"));
        mc.renderFrame();
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType()); // and the panel goes first person
    }
}
