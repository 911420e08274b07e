/*
 * Tests ScreenManagerData, which sorts screen class names into Unsorted, Enabled and Disabled
 * columns from the config's seen, enabled and disabled lists and writes moves back with save. Also
 * tests the profile-picker key, which writes a profile rule for the hooked screen to the profiles
 * file. Whether a screen got hooked is read from SpatialGUIClient.renderer().getHookedScreen().
 */
package org.lorrevex.spatialGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.ConfigProfiles;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.screenmanager.ScreenManagerData;
import org.lwjgl.glfw.GLFW;

/** Screen Manager columns, moves and the lists it saves, and the profile-picker key over a hooked screen. */
@ExtendWith(InGame.class)
class ScreensTest {
    private static final String INV = InventoryScreen.class.getName();
    private Minecraft mc;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
    }

    @Test
    void screenManagerMovesAreSavedAndDecideHooking() {
        SpatialGUIConfig cfg = SpatialGUIConfig.get();
        // The seen list holds a duplicate and a blank name, and a.TwoScreen is both enabled and
        // disabled.
        cfg.seenScreens = new ArrayList<>(List.of("a.OneScreen", INV, "a.OneScreen", " "));
        cfg.enabledScreens = new ArrayList<>(List.of("a.TwoScreen"));
        cfg.disabledScreens = new ArrayList<>(List.of("a.TwoScreen", "a.ThreeScreen"));
        ScreenManagerData data = new ScreenManagerData();
        // The duplicate and the blank name don't appear.
        assertEquals(List.of(INV, "a.OneScreen"), data.ids(ScreenManagerData.UNSORTED));
        assertEquals(List.of(), data.ids(ScreenManagerData.ENABLED)); // disabled wins over enabled
        assertEquals(List.of("a.ThreeScreen", "a.TwoScreen"), data.ids(ScreenManagerData.DISABLED));

        // Two moves right take InventoryScreen from Unsorted through Enabled to Disabled.
        data.select(ScreenManagerData.UNSORTED, INV);
        data.moveSelected(1);
        data.moveSelected(1);
        assertFalse(data.canMove(1)); // no column after Disabled
        data.select(ScreenManagerData.DISABLED, "a.TwoScreen");
        // a.TwoScreen moves one column left, to Enabled.
        data.moveSelected(-1);
        data.save();

        // Emptied in memory so the lists can only come back from the file.
        cfg.enabledScreens = new ArrayList<>();
        cfg.disabledScreens = new ArrayList<>();
        SpatialGUIConfig.HANDLER.load(); // back from spatial-gui.json5
        assertEquals(List.of("a.TwoScreen"), cfg.enabledScreens);
        assertEquals(List.of(INV, "a.ThreeScreen"), cfg.disabledScreens);
        // Only membership is checked for the seen list.
        assertTrue(cfg.seenScreens.containsAll(List.of("a.OneScreen", INV)));
        mc.setScreen(new InventoryScreen(mc.player));
        // InventoryScreen now sits in Disabled, so opening it hooks nothing.
        assertNull(SpatialGUIClient.renderer().getHookedScreen());
    }

    @Test
    void pickerKeyThenDigitAssignsAProfileToTheScreen() throws Exception {
        // There are no rules, so the inventory starts on the default profile, Main.
        TestGame.loadProfiles("{ profiles: { Main: {}, Wide: { screenDistance: 3.7 } }, rules: {}, default: Main }");
        InventoryScreen inventory = new InventoryScreen(mc.player);
        mc.setScreen(inventory);
        assertSame(inventory, SpatialGUIClient.renderer().getHookedScreen());

        TestGame.key(GLFW.GLFW_KEY_GRAVE_ACCENT); // the picker key's default
        TestGame.key(GLFW.GLFW_KEY_2);
        // Read back from the file, showing the picker saves the rule right away.
        assertEquals("Wide", ConfigProfiles.parse(Files.readString(TestGame.profilesFile())).getScreenProfile(INV));
        // config() follows the open inventory, which is now on Wide.
        assertEquals(3.7, ConfigManager.config().screenDistance);

        TestGame.key(GLFW.GLFW_KEY_GRAVE_ACCENT);
        TestGame.key(GLFW.GLFW_KEY_1); // the default's slot removes the rule
        assertNull(ConfigProfiles.parse(Files.readString(TestGame.profilesFile())).getScreenProfile(INV));
        // With the rule gone, the screen gets the global config object again.
        assertSame(SpatialGUI.config, ConfigManager.config());
    }

    @Test
    void screensThatKeepTheRawMouseAreNotHookedEvenWhenEnabled() {
        // The mod's own settings screen, built with no parent.
        Screen settings = SpatialGUIConfig.createScreen(null);
        // Listed as enabled, yet it is still not hooked, so this listing does not force hooking.
        SpatialGUIConfig.get().enabledScreens = new ArrayList<>(List.of(settings.getClass().getName()));
        mc.setScreen(settings);
        assertNull(SpatialGUIClient.renderer().getHookedScreen());
    }
}
