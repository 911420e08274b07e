package org.lorrevex.spatialGUI.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.InGame;
import org.lorrevex.spatialGUI.TestGame;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;

/**
 * With InvMove (other-mods run) or Spatial GUI Multiplayer (multiplayer-companion run) loaded,
 * the player keeps turning with the mouse in crosshair mode, and the camera with it.
 */
@ExtendWith(InGame.class)
class PlayerTurnsTest {
    private Minecraft mc;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
    }

    @Test
    void mouseTurnsThePlayerInCrosshairMode() {
        SpatialGUIConfig cfg = TestGame.instant();
        cfg.viewMode = SpatialGUIConfig.ViewMode.FIRST_PERSON;
        cfg.useCrosshairForFirstPerson = true;
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame(); // crosshair mode grabs the mouse again
        float yaw = mc.player.getYRot();
        long window = mc.getWindow().getWindow();
        mc.mouseHandler.onMove(window, 640, 360); // the first move after a grab only sets the position
        mc.mouseHandler.onMove(window, 740, 360);
        mc.renderFrame();
        assertEquals(yaw + 15, mc.player.getYRot(), 1e-3); // 100 px at the default sensitivity
        assertEquals(yaw + 15, mc.gameRenderer.getMainCamera().getYRot(), 1e-3); // the camera turns with it, once
    }
}
