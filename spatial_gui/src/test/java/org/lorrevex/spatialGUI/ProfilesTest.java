/*
 * Each test starts from TestGame.reset(), then either feeds profile text through
 * TestGame.loadProfiles, which returns the message shown for the load, or edits
 * ConfigManager.profiles() directly. Results are checked in two ways. One is through
 * ConfigManager.configFor, which picks a screen's settings by its class rule, then its category
 * rule, then the default. The other is by parsing the file written to disk with
 * ConfigProfiles.parse.
 */
package org.lorrevex.spatialGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.ConfigProfiles;

/** The profiles file, through the start-up reload, and which profile a screen gets. */
@ExtendWith(InGame.class)
class ProfilesTest {
    /**
     * Defines two profiles: pause screens get Near (screenDistance 1.25) and others get Main; keys
     * and names are unquoted, which the loader accepts.
     */
    private static final String TWO = "{ profiles: { Main: {}, Near: { screenDistance: 1.25 } }, rules: { \"#pause\": Near }, default: Main }";
    private Minecraft mc;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
    }

    @Test
    void missingFileGetsADefaultProfileSaved() throws Exception {
        // reset() ran the start-up path with no profiles file.
        String text = Files.readString(TestGame.profilesFile());
        // The file begins with a // comment line, which Gson's lenient parser skips.
        assertTrue(text.startsWith("// Spatial GUI screen profiles"), text);
        JsonObject file = JsonParser.parseString(text).getAsJsonObject();
        assertEquals("Profile 1", file.get("default").getAsString());
        assertEquals("Profile 1", file.getAsJsonObject("rules").get("#all").getAsString());
        // The new profile copies the global config's screenDistance.
        assertEquals(SpatialGUI.config.screenDistance,
                file.getAsJsonObject("profiles").getAsJsonObject("Profile 1").get("screenDistance").getAsDouble());
        assertEquals(List.of("Profile 1"), ConfigManager.profiles().names());
    }

    @Test
    void badValuesAreWarnedAndTheRestLoads() throws Exception {
        // A one-element array lets the lambda hand the message out.
        String[] message = new String[1];
        String log = TestGame.stderr(() -> message[0] = TestGame.loadProfiles(
                "{ profiles: { Main: {}, Near: { screenDistance: \"far\", bogus: 1, firstPersonScreenScale: 2.5 } },"
                        + " rules: { \"#pause\": Near }, default: Main }"));
        assertEquals("Spatial GUI: Loaded 2 profile(s)", message[0]);
        // A value that can't be read and an unknown key are each logged, not fatal.
        assertTrue(log.contains("couldn't read value for 'screenDistance'") && log.contains("unknown setting 'bogus'"), log);
        var near = ConfigManager.configFor(new PauseScreen(true));
        assertEquals(2.5, near.firstPersonScreenScale);
        // Near keeps its valid 2.5 scale, while its unreadable distance falls back to the global
        // config's value.
        assertEquals(SpatialGUI.config.screenDistance, near.screenDistance);
    }

    @Test
    void brokenFileIsBackedUpAndReplacedByADefault() throws Exception {
        // Main and Near exist first, so the test can show that they are lost.
        TestGame.loadProfiles(TWO);
        String broken = "{ profiles: { Main: {} }, rules: [";
        assertEquals("Spatial GUI: Loaded 1 profile(s)", TestGame.loadProfiles(broken));
        // The backup holds the broken text unchanged, at the profiles file's path with .bak
        // appended.
        assertEquals(broken, Files.readString(Path.of(TestGame.profilesFile() + ".bak")));
        // As the code says: the broken file counts as empty, so a fresh default replaces Main and Near.
        assertEquals(List.of("Profile 1"), ConfigManager.profiles().names());
        // The file on disk now parses to the same single default profile.
        assertEquals(List.of("Profile 1"), ConfigProfiles.parse(Files.readString(TestGame.profilesFile())).names());
    }

    @Test
    void anIoErrorKeepsThePreviousProfiles() throws Exception {
        TestGame.loadProfiles(TWO);
        // The backup cannot be written over a non-empty folder, so the load fails with an I/O error.
        Files.createDirectories(Path.of(TestGame.profilesFile() + ".bak", "x"));
        assertEquals("Spatial GUI: couldn't read profile file, kept previous (see log)", TestGame.loadProfiles("{"));
        // Both earlier profiles and the pause rule survive the failed load.
        assertEquals(List.of("Main", "Near"), ConfigManager.profiles().names());
        assertEquals(1.25, ConfigManager.configFor(new PauseScreen(true)).screenDistance);
    }

    @Test
    void saveWritesWhatIsInMemoryAndDropsStaleLookups() throws Exception {
        Screen pause = new PauseScreen(true);
        // Before any rule exists, the pause screen gets the global config object itself.
        assertSame(SpatialGUI.config, ConfigManager.configFor(pause));
        ConfigProfiles profiles = ConfigManager.profiles();
        // addNext returns the name of the new profile, built from the global config.
        String added = profiles.addNext(SpatialGUI.config);
        profiles.setScreenProfile(PauseScreen.class.getName(), added);
        ConfigManager.saveProfiles();
        // Read back from disk, so the save must have written the rule and the new profile.
        assertEquals(added, ConfigProfiles.parse(Files.readString(TestGame.profilesFile())).getScreenProfile(PauseScreen.class.getName()));
        assertEquals(List.of("Profile 1", added), ConfigProfiles.parse(Files.readString(TestGame.profilesFile())).names());
        // The cached global answer for the pause screen is gone: it now gets a copy of its profile.
        assertTrue(ConfigManager.configFor(pause) != SpatialGUI.config);
    }

    /** A container screen from another mod: only its category matches. */
    static class ModdedScreen extends AbstractContainerScreen<ChestMenu> {
        ModdedScreen(Player player) {
            // A three-row chest menu with container id 1 and an empty title.
            super(ChestMenu.threeRows(1, player.getInventory()), player.getInventory(), Component.empty());
        }

        /**
         * Required by AbstractContainerScreen; nothing needs drawing here.
         */
        @Override
        protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        }
    }

    @Test
    void screensGetTheirClassThenCategoryThenDefaultProfile() throws Exception {
        // Keys starting with # are categories; ContainerScreen has both a class rule (Chest) and a
        // category rule (Box).
        TestGame.loadProfiles("{ profiles: { Base: {}, Inv: { screenDistance: 3.1 }, Box: { screenDistance: 3.2 },"
                + " Pause: { screenDistance: 3.3 }, Chest: { screenDistance: 3.4 } },"
                + " rules: { \"#inventory\": Inv, \"#containers\": Box, \"#pause\": Pause,"
                + " \"" + ContainerScreen.class.getName() + "\": Chest }, default: Base }");
        Player player = mc.player;
        assertEquals(3.1, ConfigManager.configFor(new InventoryScreen(player)).screenDistance);
        // The creative inventory falls under #inventory like the survival one.
        assertEquals(3.1, ConfigManager.configFor(new CreativeModeInventoryScreen(player)).screenDistance);
        assertEquals(3.2, ConfigManager.configFor(new ModdedScreen(player)).screenDistance);
        // The class rule wins: 3.4 from Chest, not 3.2 from Box.
        assertEquals(3.4, ConfigManager.configFor(new ContainerScreen(ChestMenu.threeRows(2, player.getInventory()),
                player.getInventory(), Component.empty())).screenDistance);
        // A screen matching no rule gets the global config object itself.
        assertSame(SpatialGUI.config, ConfigManager.configFor(new Screen(Component.empty()) { }));
        // config() follows the open screen.
        mc.setScreen(new PauseScreen(true));
        assertEquals(3.3, ConfigManager.config().screenDistance);
    }
}
