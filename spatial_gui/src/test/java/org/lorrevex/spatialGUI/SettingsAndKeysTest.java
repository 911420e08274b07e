/*
 * Exercises the settings screen as a player would, by clicking rows and typing. It then checks the
 * saved spatial-gui.json5 and a reload through SpatialGUIConfig.HANDLER. The key tests bind a
 * KeyMapping through TestGame.bind, press it, and unbind it in a finally block.
 */
package org.lorrevex.spatialGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig.ViewMode;
import org.lorrevex.spatialGUI.editor.EditorScreen;
import org.lwjgl.glfw.GLFW;

/** Settings changed on the settings screen, saved and loaded (spatial-gui.json5), the reload-profiles key and the editor key. */
@ExtendWith(InGame.class)
class SettingsAndKeysTest {
    private Minecraft mc;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
    }

    /** Clicks the settings tab's row of the named option, as the player does with the mouse. */
    private void clickRow(String name) {
        // Gets the rows of the first category, in the order they are laid out.
        List<Option<?>> rows = ((YACLScreen) mc.screen).config.categories().get(0).options();
        int row = rows.indexOf(rows.stream().filter(o -> o.name().getString().equals(name)).findFirst().orElseThrow());
        double scale = mc.getWindow().getGuiScale();
        long window = mc.getWindow().getWindow();
        // Aims 20 GUI units in and 4 units into the row, with rows 12 units apart starting at y =
        // 22, then scales to pixels; row 2 at scale 3 is at y = (22 + 24 + 4) × 3 = 150.
        mc.mouseHandler.onMove(window, 20 * scale, (22 + 12 * row + 4) * scale);
        mc.mouseHandler.onPress(window, 0, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(window, 0, GLFW.GLFW_RELEASE, 0);
    }

    @Test
    void settingsChangedOnTheScreenComeBackFromTheFile() throws Exception {
        ModContainer mod = ModList.get().getModContainerById(SpatialGUI.MOD_ID).orElseThrow();
        // The screen comes from the mod's registered IConfigScreenFactory, with no parent screen.
        mc.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
        // One click each: hideHotbar turns on, viewMode moves to FIRST_PERSON, and the distance
        // field takes focus.
        clickRow("hideHotbar");
        clickRow("viewMode");
        clickRow("firstPersonScreenDistance");
        // One backspace per character, sized to clear a value of "1.5".
        for (int i = 0; i < "1.5".length(); i++) TestGame.key(GLFW.GLFW_KEY_BACKSPACE);
        "2.25".chars().forEach(c -> mc.keyboardHandler.charTyped(mc.getWindow().getWindow(), c, 0));
        TestGame.key(GLFW.GLFW_KEY_ESCAPE); // closes the screen, which saves
        assertTrue(Files.readString(TestGame.CONFIG.resolve("spatial-gui.json5")).contains("\"firstPersonScreenDistance\": 2.25"));

        // The in-memory values are put back to their defaults, so only HANDLER.load() can bring
        // the changes back.
        SpatialGUIConfig cfg = SpatialGUIConfig.get();
        SpatialGUIConfig defaults = SpatialGUIConfig.HANDLER.defaults();
        cfg.hideHotbar = defaults.hideHotbar;
        cfg.viewMode = defaults.viewMode;
        cfg.firstPersonScreenDistance = defaults.firstPersonScreenDistance;
        SpatialGUIConfig.HANDLER.load();
        assertTrue(cfg.hideHotbar);
        assertEquals(ViewMode.FIRST_PERSON, cfg.viewMode);
        assertEquals(2.25, cfg.firstPersonScreenDistance);
    }

    @Test
    void reloadKeyReloadsAndTellsThePlayer() throws Exception {
        // Two profiles are loaded, then the file is rewritten with three behind the loader's back.
        TestGame.loadProfiles("{ profiles: { A: {}, B: {} }, rules: {}, default: A }");
        Files.writeString(TestGame.profilesFile(), "{ profiles: { A: {}, B: {}, C: {} }, rules: {}, default: A }");
        // 298 is GLFW's key code for F9.
        int f9 = 298;
        KeyMapping reload = TestGame.bind("key.spatial-gui.reload_profiles", f9);
        try {
            TestGame.key(f9);
            // Posting the client tick event directly lets the mod's tick handling see the press.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        } finally {
            reload.setKey(InputConstants.UNKNOWN);
        }
        List<String> chat = mc.gui.getChat().receivedMessages();
        // The last chat line reports the three profiles read from the rewritten file.
        assertEquals("Spatial GUI: Loaded 3 profile(s)", chat.get(chat.size() - 1));
    }

    @Test
    void editorKeyOpensTheEditorFromTheWorldButNotOverAScreen() {
        int k = 75;
        KeyMapping editor = TestGame.bind("key.spatial-gui.open_editor", k); // K
        try {
            mc.setScreen(new InventoryScreen(mc.player));
            // With the inventory open, the K press is ignored and the screen stays.
            TestGame.key(k);
            mc.tick();
            assertInstanceOf(InventoryScreen.class, mc.screen);
            mc.setScreen(null);
            // From the world, with no screen open, the same press opens the editor.
            TestGame.key(k);
            mc.tick();
            assertInstanceOf(EditorScreen.class, mc.screen);
        } finally {
            editor.setKey(InputConstants.UNKNOWN);
        }
    }
}
