/*
 * Checks, by driving a test game and reading the draw log of the last rendered frame, how the
 * in-world screen takes over the camera. Opening the inventory forces a third-person camera that
 * returns only once the close transition has ended. Crosshair mode turns the camera but not the
 * player, and the free-mouse key switches between that and a plain pointer. A close in crosshair
 * mode must not carry the free-look angle over to the player or the camera.
 */
package org.lorrevex.spatialGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lwjgl.glfw.GLFW;

import standin.DrawLog;

/** The forced camera and its return, crosshair mode and the free-mouse key. */
@ExtendWith(InGame.class)
class CameraTest {
    private Minecraft mc;
    private long window;
    private Camera camera;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
        window = mc.getWindow().getWindow();
        camera = mc.gameRenderer.getMainCamera();
    }

    /**
     * The panel counts as drawn when the last frame holds a textured, coloured quad mesh drawn to
     * the main target.
     */
    private boolean panelDrawn() {
        return DrawLog.lastFrame().stream().anyMatch(l -> l.startsWith("mesh QUADS POSITION_TEX_COLOR") && l.endsWith("target=main"));
    }

    /** The inventory in crosshair mode, then the mouse moved dx pixels right (0.15 degrees each). */
    private void crosshairLook(double dx) {
        SpatialGUIConfig cfg = TestGame.instant();
        cfg.viewMode = SpatialGUIConfig.ViewMode.FIRST_PERSON;
        cfg.useCrosshairForFirstPerson = true;
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame();
        mc.mouseHandler.onMove(window, 640, 360); // the first move after a grab only sets the position
        mc.mouseHandler.onMove(window, 640 + dx, 360);
        mc.renderFrame();
    }

    @Test
    void cameraIsForcedWhileCapturedAndGivenBackAfterTheCloseAnimation() throws Exception {
        SpatialGUIConfig cfg = SpatialGUIConfig.get(); // third-person view by default
        cfg.fadeDurationMs = cfg.openAnimationDurationMs = 150;
        cfg.transitionDurationMs = 300;
        cfg.hideHud = true;
        mc.setScreen(new InventoryScreen(mc.player));
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        mc.renderFrame();
        // Sleeping 170 ms lets the 150 ms open animation and fade run to their end before E closes
        // the screen.
        Thread.sleep(170);
        mc.renderFrame();
        TestGame.key(GLFW.GLFW_KEY_E);
        mc.renderFrame();
        assertTrue(panelDrawn(), "the panel shrinks away after the close");
        // Right after the close the forced camera is kept, since the panel is still shrinking.
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        // Sleeping 350 ms outlasts the 300 ms transition, so the next frame ends the close and
        // gives the camera back.
        Thread.sleep(350);
        mc.renderFrame();
        assertFalse(panelDrawn());
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        assertTrue(DrawLog.lastFrame().stream().anyMatch(l -> l.startsWith("gui layer")), "the close has ended: HUD back");
    }

    @Test
    void crosshairModeFreeLooksAndTheFreeMouseKeyTogglesIt() {
        crosshairLook(100);
        // 100 pixels at 0.15 degrees each give 15 degrees of camera yaw, while the player's own
        // yaw stays 0.
        assertEquals(15, camera.getYRot(), 1e-3);
        assertEquals(0, mc.player.getYRot());
        assertEquals(GLFW.GLFW_CURSOR_DISABLED, GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR));
        SpatialGUIConfig.get().hideHud = true;
        mc.renderFrame();
        assertEquals(List.of("gui layer minecraft:crosshair target=main"), // the HUD goes, the crosshair stays
                DrawLog.lastFrame().stream().filter(l -> l.startsWith("gui layer")).toList());

        // Left Alt frees the mouse; a second press grabs it again.
        TestGame.key(GLFW.GLFW_KEY_LEFT_ALT);
        mc.renderFrame();
        assertFalse(mc.mouseHandler.isMouseGrabbed());
        assertEquals(GLFW.GLFW_CURSOR_NORMAL, GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR));
        mc.mouseHandler.onMove(window, 900, 360); // now a pointer: the view stays
        mc.renderFrame();
        assertEquals(15, camera.getYRot(), 1e-3);

        mc.tick();
        TestGame.key(GLFW.GLFW_KEY_LEFT_ALT);
        mc.renderFrame();
        assertTrue(mc.mouseHandler.isMouseGrabbed());
        assertEquals(GLFW.GLFW_CURSOR_DISABLED, GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR));
    }

    @Test
    void closingInCrosshairModeDoesNotJerkTheView() {
        // 600 pixels turn the free-look camera by 90 degrees.
        crosshairLook(600);
        TestGame.key(GLFW.GLFW_KEY_E);
        // After the close, a move of 610 pixels must turn neither the player nor the camera, and
        // the free-look yaw must not carry over.
        mc.mouseHandler.onMove(window, 1250, 360);
        mc.renderFrame();
        assertEquals(0, mc.player.getYRot(), 1e-3);
        assertEquals(0, camera.getYRot(), 1e-3);
    }
}
