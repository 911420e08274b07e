package org.lorrevex.spatialGUI.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

public class SpatialGUIKeybinds {

    private static KeyMapping openConfig;

    private static KeyMapping reloadProfiles;

    private static KeyMapping openEditor;

    private static KeyMapping toggleMouseFree;
    private static boolean toggleMouseFreeHeld = false;

    private static boolean registered = false;

    private static final String OPEN_CONFIG_KEY      = "key.spatial-gui.open_config";
    private static final String RELOAD_PROFILES_KEY  = "key.spatial-gui.reload_profiles";
    private static final String OPEN_EDITOR_KEY      = "key.spatial-gui.open_editor";
    private static final String TOGGLE_MOUSE_FREE_KEY = "key.spatial-gui.toggle_mouse_free";

    private static KeyMapping createKey(final String key) {
        return createKey(key, InputConstants.UNKNOWN.getValue());
    }

    private static KeyMapping createKey(final String key, final int defaultKey) {
        return new KeyMapping(
            key,
            InputConstants.UNKNOWN.getType(),
            defaultKey,
            "key.category.spatial-gui.main_category"
        );
    }

    /**
     * An unbound mapping never matches, even if its stored code would.
     */
    public static boolean matchesToggleMouseFree(final int keyCode, final int scanCode) {
        return toggleMouseFree != null && !toggleMouseFree.isUnbound()
            && toggleMouseFree.matches(keyCode, scanCode);
    }

    /**
     * Returns false without toggling when crosshair mode is off. The held flag makes one physical
     * press toggle only once; tick clears it on release.
     */
    public static boolean pressToggleMouseFree() {
        if (!SpatialGUIRenderer.isCrosshairModeActive()) return false;
        if (!toggleMouseFreeHeld) {
            toggleMouseFreeHeld = true;
            EditorMode.toggleMouseFree();
        }
        return true;
    }

    /**
     * Only keyboard keys are polled through GLFW; a mouse-button binding always reads as not down.
     */
    private static boolean isToggleMouseFreeDown(final Minecraft mc) {
        final InputConstants.Key key =
            InputConstants.getKey(toggleMouseFree.saveString());
        if (key.getType() != InputConstants.Type.KEYSYM) return false;
        final long window = mc.getWindow().getWindow();
        return GLFW.glfwGetKey(window, key.getValue()) == GLFW.GLFW_PRESS;
    }

    private static void tick(final Minecraft mc) {
        // Release is found by polling each tick, so a held key cannot re-toggle until seen up.
        if (toggleMouseFreeHeld && !isToggleMouseFreeDown(mc)) {
            toggleMouseFreeHeld = false;
        }

        // Each loop drains every click queued since the last tick. Reload runs even with no
        // player; the message is then not shown.
        while (reloadProfiles.consumeClick()) {
            final String message = ConfigManager.reload();

            if (mc.player != null) {
                mc.player.sendSystemMessage(Component.literal(message));
            }
        }

        while (openConfig.consumeClick()) {
            final Screen screen = SpatialGUIConfig.createScreen(mc.screen);
            mc.setScreen(screen);
        }

        while (openEditor.consumeClick()) {
            EditorMode.toggle(mc);
        }
    }

    private static KeyMapping[] createKeys() {
        openConfig = createKey(OPEN_CONFIG_KEY);
        reloadProfiles  = createKey(RELOAD_PROFILES_KEY);
        openEditor      = createKey(OPEN_EDITOR_KEY);
        // Only this mapping gets a default key (Left Alt); the others start unbound.
        toggleMouseFree = createKey(TOGGLE_MOUSE_FREE_KEY, GLFW.GLFW_KEY_LEFT_ALT);

        return new KeyMapping[]{openConfig, reloadProfiles, openEditor, toggleMouseFree};
    }

    public static void register(final RegisterKeyMappingsEvent event) {
        // Guard keeps mappings and the tick listener from being registered twice.
        if (registered) return;
        registered = true;

        for (final KeyMapping key : createKeys()) {
            event.register(key);
        }

        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> tick(Minecraft.getInstance()));
    }

}
