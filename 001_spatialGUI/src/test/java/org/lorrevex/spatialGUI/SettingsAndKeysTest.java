package org.lorrevex.spatialGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig.ViewMode;
import org.lorrevex.spatialGUI.editor.EditorScreen;

/** Settings saved and loaded (spatial-gui.json5), the reload-profiles key (J20) and the editor key. */
@ExtendWith(InGame.class)
class SettingsAndKeysTest {
    private Minecraft mc;

    @BeforeEach
    void fresh() throws Exception {
        mc = TestGame.reset();
    }

    @Test
    void changedSettingsComeBackFromTheFile() throws Exception {
        SpatialGUIConfig cfg = SpatialGUIConfig.get();
        cfg.screenDistance = 4.25;
        cfg.viewMode = ViewMode.FIRST_PERSON;
        cfg.curvedScreenArcDegrees = -45;
        cfg.avatarMaxYawOffset = 12.5f;
        cfg.hideHotbar = true;
        cfg.disabledScreens = new ArrayList<>(List.of("a.BScreen"));
        SpatialGUIConfig.HANDLER.save();
        Path file = TestGame.CONFIG.resolve("spatial-gui.json5");
        assertTrue(Files.readString(file).contains("4.25"));

        SpatialGUIConfig defaults = SpatialGUIConfig.HANDLER.defaults();
        cfg.screenDistance = defaults.screenDistance;
        cfg.viewMode = defaults.viewMode;
        cfg.curvedScreenArcDegrees = defaults.curvedScreenArcDegrees;
        cfg.avatarMaxYawOffset = defaults.avatarMaxYawOffset;
        cfg.hideHotbar = defaults.hideHotbar;
        cfg.disabledScreens = new ArrayList<>();
        SpatialGUIConfig.HANDLER.load();
        cfg = SpatialGUIConfig.get();
        assertEquals(4.25, cfg.screenDistance);
        assertEquals(ViewMode.FIRST_PERSON, cfg.viewMode);
        assertEquals(-45, cfg.curvedScreenArcDegrees);
        assertEquals(12.5f, cfg.avatarMaxYawOffset);
        assertTrue(cfg.hideHotbar);
        assertEquals(List.of("a.BScreen"), cfg.disabledScreens);
    }

    @Test
    void reloadKeyReloadsAndTellsThePlayer() throws Exception {
        TestGame.loadProfiles("{ profiles: { A: {}, B: {} }, rules: {}, default: A }");
        Files.writeString(TestGame.profilesFile(), "{ profiles: { A: {}, B: {}, C: {} }, rules: {}, default: A }");
        KeyMapping reload = Arrays.stream(mc.options.keyMappings)
                .filter(k -> k.getName().equals("key.spatial-gui.reload_profiles")).findFirst().orElseThrow();
        int f9 = 298;
        reload.setKey(InputConstants.Type.KEYSYM.getOrCreate(f9)); // the player binds it in Controls
        try {
            TestGame.key(f9);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        } finally {
            reload.setKey(InputConstants.UNKNOWN);
        }
        List<String> chat = mc.gui.getChat().getRecentChat();
        assertEquals("Spatial GUI: Loaded 3 profile(s)", chat.get(chat.size() - 1));
    }

    @Test
    void editorKeyOpensTheEditorFromTheWorldButNotOverAScreen() {
        KeyMapping editor = Arrays.stream(mc.options.keyMappings)
                .filter(k -> k.getName().equals("key.spatial-gui.open_editor")).findFirst().orElseThrow();
        int k = 75;
        editor.setKey(InputConstants.Type.KEYSYM.getOrCreate(k)); // the player binds it to K in Controls
        try {
            mc.setScreen(new InventoryScreen(mc.player));
            TestGame.key(k);
            mc.tick();
            assertInstanceOf(InventoryScreen.class, mc.screen);
            mc.setScreen(null);
            TestGame.key(k);
            mc.tick();
            assertInstanceOf(EditorScreen.class, mc.screen);
        } finally {
            editor.setKey(InputConstants.UNKNOWN);
        }
    }
}
