/*
 * Registers the mod's five key mappings once and polls them on every client tick. The reload,
 * config and editor keys run their action for each buffered click. The mouse-free toggle is
 * edge-triggered through pressToggleMouseFree and re-armed when the tick sees the physical key
 * released. Other input code tests raw key codes with matchesToggleMouseFree and
 * matchesProfilePicker; both stay false until register has created the mappings. Only the toggle
 * and profile-picker keys get default bindings.
 */
package org.lorrevex.spatialGUI.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lorrevex.spatialGUI.compat.JeiCompat;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

public class SpatialGUIKeybinds {
    private static KeyMapping openConfig;
    private static KeyMapping reloadProfiles;
    private static KeyMapping openEditor;
    private static KeyMapping toggleMouseFree;
    private static KeyMapping openProfilePicker;
    /**
     * Set by the press that toggles free-mouse mode and cleared by tick once the key is up, so a
     * held or repeating key toggles only once.
     */
    private static boolean toggleMouseFreeHeld = false;

    private static final String OPEN_CONFIG_KEY = "key.spatial-gui.open_config";
    private static final String OPEN_EDITOR_KEY = "key.spatial-gui.open_editor";
    private static final String OPEN_PROFILE_PICKER_KEY = "key.spatial-gui.open_profile_picker";
    private static final String RELOAD_PROFILES_KEY = "key.spatial-gui.reload_profiles";
    private static final String TOGGLE_MOUSE_FREE_KEY = "key.spatial-gui.toggle_mouse_free";

    private static KeyMapping createKey(String key) {
        // The unknown key's value is used as the default, so these mappings start unbound until
        // the player assigns them.
        return createKey(key, InputConstants.UNKNOWN.getValue());
    }

    private static KeyMapping createKey(String key, int defaultKey) {
        return new KeyMapping(key, InputConstants.UNKNOWN.getType(), defaultKey, "key.category.spatial-gui.main_category");
    }

    public static boolean matchesToggleMouseFree(int keyCode, int scanCode) {
        // False while the mapping is null (before register) or unbound, so an unassigned key can
        // never match a raw key code.
        return toggleMouseFree != null && !toggleMouseFree.isUnbound() && toggleMouseFree.matches(keyCode, scanCode);
    }

    public static boolean matchesProfilePicker(int keyCode, int scanCode) {
        return openProfilePicker != null && !openProfilePicker.isUnbound() && openProfilePicker.matches(keyCode, scanCode);
    }

    /**
     * Callers must handle null, which is returned both before registration and when the picker key
     * is unbound.
     */
    public static Component profilePickerKey() {
        if (openProfilePicker != null && !openProfilePicker.isUnbound()) {
            return openProfilePicker.getTranslatedKeyMessage();
        }
        return null;
    }

    /**
     * Toggles free-mouse mode on a fresh keypress while crosshair mode is active;
     * further presses are ignored until the key is released. Returns {@code false}
     * when crosshair mode is inactive.
     */
    public static boolean pressToggleMouseFree() {
        if (!SpatialGUIRenderer.isCrosshairModeActive()) {
            return false;
        }

        if (!toggleMouseFreeHeld) {
            toggleMouseFreeHeld = true;
            EditorMode.toggleMouseFree();
        }

        // Returns true even for an ignored repeat press, telling the caller the key belongs to
        // crosshair mode.
        return true;
    }

    private static boolean isToggleMouseFreeDown(Minecraft mc) {
        // Parses the mapping's current save string, so a rebound key is checked. Non-keyboard
        // bindings such as mouse buttons count as not pressed, which lets tick clear the held flag
        // at once.
        InputConstants.Key key = InputConstants.getKey(toggleMouseFree.saveString());
        if (key.getType() != InputConstants.Type.KEYSYM) {
            return false;
        }

        // Polls GLFW for the raw key state of the game window instead of relying on the mapping's
        // own state.
        long window = mc.getWindow().getWindow();
        return org.lwjgl.glfw.GLFW.glfwGetKey(window, key.getValue()) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
    }

    private static void tick(Minecraft mc) {
        JeiCompat.tick(mc);
        // Re-arms the toggle only after a real release, so the next press can toggle again.
        if (toggleMouseFreeHeld && !isToggleMouseFreeDown(mc)) {
            toggleMouseFreeHeld = false;
        }

        // Each loop drains every click buffered since the last tick, so two quick presses run the
        // action twice.
        while (reloadProfiles.consumeClick()) {
            String message = ConfigManager.reload();
            // Without a player, for example in menus, the reload still happens but its message is
            // dropped.
            if (mc.player != null) {
                mc.player.sendSystemMessage(Component.literal(message));
            }
        }
        while (openConfig.consumeClick()) {
            // The current screen, which may be null, is passed as the parent of the settings
            // screen.
            Screen screen = SpatialGUIConfig.createScreen(mc.screen);
            mc.setScreen(screen);
        }
        while (openEditor.consumeClick()) {
            EditorMode.toggle(mc);
        }
    }

    private static KeyMapping[] createKeys() {
        openConfig = createKey(OPEN_CONFIG_KEY);
        reloadProfiles = createKey(RELOAD_PROFILES_KEY);
        openEditor = createKey(OPEN_EDITOR_KEY);
        toggleMouseFree = createKey(TOGGLE_MOUSE_FREE_KEY, InputConstants.KEY_LALT);
        openProfilePicker = createKey(OPEN_PROFILE_PICKER_KEY, InputConstants.KEY_GRAVE);
        return new KeyMapping[] {openConfig, reloadProfiles, openEditor, toggleMouseFree, openProfilePicker};
    }

    private static boolean registered = false;

    public static void register(RegisterKeyMappingsEvent event) {
        // Guards against a repeated event registering duplicate mappings and adding a second tick
        // listener.
        if (registered) return;
        registered = true;

        for (KeyMapping key : createKeys()) {
            event.register(key);
        }

        // Added only after the mappings exist, because tick dereferences them without null checks.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post _e) -> tick(Minecraft.getInstance()));
    }

}
