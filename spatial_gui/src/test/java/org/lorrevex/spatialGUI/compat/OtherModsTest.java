package org.lorrevex.spatialGUI.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.corosus.watut.PlayerStatusManagerClient;
import com.playsi.aero_cam_sync.api.AeroCamSyncApi;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestScreen;

import dev.isxander.controlify.Controlify;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.controller.input.GamepadInputs;
import dev.isxander.controlify.controller.input.InputComponent;

import java.util.List;

import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.common.Internal;
import mezz.jei.common.config.IClientConfigs;
import mezz.jei.common.config.IIngredientGridConfig;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;

import org.joml.Quaternionf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.InGame;
import org.lorrevex.spatialGUI.TestGame;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lwjgl.glfw.GLFW;

import standin.DrawLog;

/**
 * The integrations with other mods and movement in a panel with InvMove, each on that mod's stand-in, in a game where
 * those mods are loaded (the pom's other-mods run lists them in standin.mods).
 */
@ExtendWith(InGame.class)
class OtherModsTest {
    private Minecraft mc;
    private SpatialGUIConfig cfg;
    private long window;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
        cfg = TestGame.instant();
        window = mc.getWindow().getWindow();
    }

    @AfterEach
    void close() {
        Controlify.instance().setCurrentController(null);
        IrisApi.getInstance().setShaderPackInUse(false);
        AeroCamSyncApi.setLookTilt(null);
    }

    /** Opens the screen and renders two frames: the panel is placed, then drawn with the screen's texture. */
    private void open(Screen screen) {
        mc.setScreen(screen);
        mc.renderFrame();
        mc.renderFrame();
    }

    private static List<String> drawn(String part) {
        return DrawLog.lastFrame().stream().filter(l -> l.contains(part)).toList();
    }

    private static List<String> events(String prefix) {
        return DrawLog.takeEvents().stream().filter(e -> e.startsWith(prefix)).toList();
    }

    /** Moves the mouse there and clicks; returns where the screen under the panel got the click, in its GUI units. */
    private double[] click(double windowX, double windowY) {
        mc.mouseHandler.onMove(window, windowX, windowY);
        return click();
    }

    private double[] click() {
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        String[] at = events("InventoryScreen mouseClicked").get(0).split("[ =]");
        return new double[] {Double.parseDouble(at[3]), Double.parseDouble(at[5])};
    }

    private static InputComponent plugInController() {
        ControllerEntity pad = new ControllerEntity();
        Controlify.instance().setCurrentController(pad);
        return pad.input().orElseThrow();
    }

    @Test
    void controlifyCursorIsDrawnOnThePanelWhereItClicks() {
        InputComponent pad = plugInController();
        TestGame.key(GLFW.GLFW_KEY_E);
        mc.tick(); // the inventory opens, Controlify turns its cursor on
        mc.renderFrame();
        pad.setAxis(GamepadInputs.LEFT_STICK_AXIS_RIGHT, 1f);
        mc.tick(); // the left stick moves the cursor 10 px right
        pad.setAxis(GamepadInputs.LEFT_STICK_AXIS_RIGHT, 0f);
        mc.renderFrame();
        List<String> cursor = drawn("controlify:textures/gui/virtual_mouse.png");
        double[] at = click(); // the pad's A button
        long x = Math.round(at[0]) - 8, y = Math.round(at[1]) - 8;
        assertEquals(1, cursor.size(), "drawn once, into the panel's texture, not over the window: " + cursor);
        assertTrue(cursor.get(0).contains(" " + x + " " + y + " 16x16 ") && !cursor.get(0).endsWith("target=main"), cursor.get(0));
    }

    /** A controller plugged in and the inventory open as a first-person panel in crosshair mode. */
    private InputComponent crosshairPanelWithController() {
        cfg.viewMode = SpatialGUIConfig.ViewMode.FIRST_PERSON;
        cfg.useCrosshairForFirstPerson = true;
        InputComponent pad = plugInController();
        open(new InventoryScreen(mc.player));
        return pad;
    }

    @Test
    void controlifyRightStickLooksAroundInsteadOfScrollingInCrosshairMode() throws Exception {
        InputComponent pad = crosshairPanelWithController();
        float yaw = mc.player.getYRot();
        pad.setAxis(GamepadInputs.RIGHT_STICK_AXIS_RIGHT, 1f);
        pad.setAxis(GamepadInputs.RIGHT_STICK_AXIS_UP, 1f);
        mc.tick(); // Controlify scrolls with the right stick on screens
        mc.renderFrame();
        Thread.sleep(50);
        mc.renderFrame();
        Camera camera = mc.gameRenderer.getMainCamera();
        assertTrue(camera.getYRot() > yaw + 1 && camera.getXRot() < -1, camera.getYRot() + " " + camera.getXRot());
        assertEquals(yaw, mc.player.getYRot());
        assertEquals(List.of(), events("InventoryScreen mouseScrolled"));
    }

    @Test
    void invMoveWalksAlongTheFreeLookWithAPanelOpen() throws Exception {
        InputComponent pad = crosshairPanelWithController();
        pad.setAxis(GamepadInputs.RIGHT_STICK_AXIS_RIGHT, 1f); // the right stick looks to the right
        Thread.sleep(50);
        mc.renderFrame();
        double look = Math.toRadians(mc.gameRenderer.getMainCamera().getYRot() - mc.player.getYRot());
        mc.keyboardHandler.keyPress(window, GLFW.GLFW_KEY_W, 0, GLFW.GLFW_PRESS, 0); // a screen is open: InvMove keeps W live
        mc.tick();
        assertTrue(look > 0.1, "looked " + look);
        assertEquals(-Math.sin(look), mc.player.input.moveVector.x, 1e-4);
        assertEquals(Math.cos(look), mc.player.input.moveVector.y, 1e-4);
    }

    private void assertThirdPersonCrosshairHidden(String sprite) {
        TestGame.key(294); // F5: third person
        mc.tick();
        mc.renderFrame();
        assertEquals(1, drawn(sprite).size());
        open(new InventoryScreen(mc.player)); // the panel in third person
        assertEquals(List.of(), drawn(sprite));
    }

    @Test
    void shoulderSurfingCrosshairIsHiddenWhileAPanelIsShownInThirdPerson() {
        assertThirdPersonCrosshairHidden("gui sprite shouldersurfing:crosshair");
    }

    @Test
    void leawindsThirdPersonCrosshairIsHiddenWhileAPanelIsShownInThirdPerson() {
        assertThirdPersonCrosshairHidden("gui sprite leawind_third_person:crosshair");
    }

    @Test
    void watutNeitherPosesNorCopiesYouWhileYourScreenIsAPanel() {
        AbstractClientPlayer other = new AbstractClientPlayer(mc.level) { };
        mc.level.addPlayer(other);
        PlayerStatusManagerClient.INSTANCE.receiveStatus(other, true); // another player has a screen open
        open(new InventoryScreen(mc.player));
        mc.tick();
        assertEquals(List.of("watut gui pose remote player"), events("watut"));
        assertEquals(List.of(), drawn("watut"));
        open(new Screen(Component.literal("Plain")) { }); // a screen the mod leaves flat
        mc.tick();
        assertEquals(List.of("watut gui pose local player", "watut gui pose remote player"), events("watut"));
        assertEquals(List.of("watut screen copy target=main"), drawn("watut"));
    }

    @Test
    void journeyMapMinimapKeepsTheWindowsGuiScaleOverAPanelScreen() {
        cfg.overrideGuiScale = true;
        cfg.guiScale = 2; // the window's own scale is 3 (427x240 GUI units)
        open(new InventoryScreen(mc.player));
        assertEquals(1, drawn("gui fill 0 0 640x360 ").size()); // the screen itself at scale 2
        List<String> minimap = drawn("color=#FF2E5E3A");
        assertEquals(1, minimap.size());
        assertTrue(minimap.get(0).startsWith("gui fill 359 4 64x64 "), minimap.get(0));
    }

    @Test
    void createStockKeeperIsSizedForThePanelsGuiScale() {
        cfg.overrideGuiScale = true;
        cfg.guiScale = 2; // 360 GUI units tall instead of the window's 240
        open(new StockKeeperRequestScreen(mc.player.inventoryMenu, mc.player.getInventory(), Component.literal("Stock Keeper")));
        assertEquals(1, drawn(" 176x320 color=#FF8B6A45 ").size(), DrawLog.lastFrame().toString());
    }

    @Test
    void jeiPanelsAreMovedBesideThePanelOnceWithAChatMessage() {
        IClientConfigs jei = Internal.getOptionalClientConfigs().orElseThrow();
        IIngredientGridConfig list = jei.getIngredientListConfig(), bookmarks = jei.getBookmarkListConfig();
        list.horizontalAlignment().set(HorizontalAlignment.RIGHT);
        list.verticalAlignment().set(VerticalAlignment.TOP);
        bookmarks.horizontalAlignment().set(HorizontalAlignment.LEFT);
        bookmarks.verticalAlignment().set(VerticalAlignment.TOP);
        String moved = "chat " + Component.translatable("spatial-gui.jei.alignment_moved").getString();
        for (int i = 0; i < 20; i++) mc.tick(); // JEI is looked at once a second
        assertEquals(List.of(moved), events("chat"));
        assertEquals(List.of(HorizontalAlignment.LEFT, VerticalAlignment.CENTER, HorizontalAlignment.RIGHT, VerticalAlignment.CENTER),
                List.of(list.horizontalAlignment().get(), list.verticalAlignment().get(),
                        bookmarks.horizontalAlignment().get(), bookmarks.verticalAlignment().get()));

        list.horizontalAlignment().set(HorizontalAlignment.RIGHT); // the player puts it back in JEI's settings
        SpatialGUIConfig.HANDLER.load(); // the flag was saved: a later session leaves JEI alone too
        for (int i = 0; i < 40; i++) mc.tick();
        assertEquals(HorizontalAlignment.RIGHT, list.horizontalAlignment().get());
        assertEquals(List.of(), events("chat"));
    }

    @Test
    void irisShaderPackDropsTheTranslucentPanelPassOverThePlayer() {
        open(new InventoryScreen(mc.player)); // third person, the player drawn in front of the panel
        List<String> panel = drawn("mesh QUADS POSITION_TEX_COLOR");
        assertEquals(2, panel.size(), panel.toString()); // the panel, then translucent again over the player
        IrisApi.getInstance().setShaderPackInUse(true);
        mc.renderFrame();
        assertEquals(List.of(panel.get(0)), drawn("mesh QUADS POSITION_TEX_COLOR"));
    }

    @Test
    void aeroCameraSyncTiltTurnsTheRayThatPlacesTheCursor() {
        open(new InventoryScreen(mc.player));
        double[] level = click(640, 360);
        AeroCamSyncApi.setLookTilt(new Quaternionf().rotationY((float) Math.toRadians(5))); // the view turned 5 degrees left
        double[] tilted = click(640, 360);
        assertTrue(tilted[0] < level[0] - 20 && Math.abs(tilted[1] - level[1]) < 1, level[0] + "," + level[1] + " -> " + tilted[0] + "," + tilted[1]);
    }
}
