package org.lorrevex.spatialGUI.editor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

public class EditorMode {
    public record EditorButton(String translationKey, boolean rightSide, Runnable action) {}
    /**
     * save_quit reuses toggle, which closes the editor when it is open.
     */
    public static final EditorButton[] BUTTONS = {
            new EditorButton("spatial-gui.editor.button.undo", false, EditorHistory::undo),
            new EditorButton("spatial-gui.editor.button.redo", false, EditorHistory::redo),
            new EditorButton("spatial-gui.editor.button.toggle_view", false, EditorMode::toggleView),
            new EditorButton("spatial-gui.editor.button.undo_all", true, EditorHistory::undoAll),
            new EditorButton("spatial-gui.editor.button.save_quit", true, () -> EditorMode.toggle(Minecraft.getInstance()))
    };

    /** Temporary view override while the editor is open. */
    private static Boolean viewOverride;
    /** Hides the editor gizmo for a preview. */
    private static boolean previewing;
    /** Editor-time mouse-free override; only meaningful while the mouse is grabbed (crosshair). */
    private static boolean mouseFree;

    public static String[] getHints() {
        boolean firstPerson = SpatialGUIClient.getEffectiveFirstPersonMode();
        // The V hint key differs between first and third person.
        java.util.List<String> hints = new java.util.ArrayList<>(java.util.List.of(
                "spatial-gui.editor.hint.esc", "spatial-gui.editor.hint.scroll",
                "spatial-gui.editor.hint.rmb", "spatial-gui.editor.hint.mmb",
                firstPerson ? "spatial-gui.editor.hint.v_third" : "spatial-gui.editor.hint.v_first",
                "spatial-gui.editor.hint.ctrl_z", "spatial-gui.editor.hint.ctrl_y", "spatial-gui.editor.hint.space"));
        // Only advertise the grab/free toggle when the mouse is actually grabbed (crosshair HUD).
        if (SpatialGUIRenderer.isCrosshairModeActive()) {
            hints.add(mouseFree ? "spatial-gui.editor.hint.tab_grab" : "spatial-gui.editor.hint.tab_free");
        }
        return hints.toArray(new String[0]);
    }

    public static void toggle(Minecraft client) {
        // This is a no-op with no world loaded or with the feature disabled. An open editor is
        // closed through onClose rather than replaced.
        if (client.level == null || !ConfigManager.config().enabled) return;
        Screen screen = client.screen;
        if (screen instanceof EditorScreen) {
            screen.onClose();
        } else {
            SpatialGUIClient.showScreen(client, new EditorScreen());
        }
    }

    public static void begin() {
        // Each opening starts with no view override, the gizmo shown and the mouse grabbed.
        viewOverride = null;
        previewing = false;
        mouseFree = false;
    }

    /** Clears the view override together with the editor; the persistent setting is untouched. */
    public static void end() {
        // previewing is left as it is here; begin clears it on the next open.
        viewOverride = null;
        // Don't carry the free-cursor state into normal gameplay.
        mouseFree = false;
    }

    public static Boolean viewOverride() {
        return viewOverride;
    }

    /** Flips the view without persisting; switching views drops mouse-free back to relative. */
    public static void toggleView() {
        // This negates the effective mode, which already includes any override, so repeated calls
        // alternate views.
        viewOverride = !SpatialGUIClient.getEffectiveFirstPersonMode();
        mouseFree = false;
    }

    public static boolean previewing() {
        return previewing;
    }

    public static void setPreviewing(boolean bool) {
        EditorMode.previewing = bool;
    }

    public static boolean mouseFree() {
        return mouseFree;
    }

    /**
     * Whether the cursor is free: always when the mouse isn't grabbed (no crosshair HUD),
     * otherwise only in mouse-free mode.
     */
    public static boolean cursorFree() {
        // Without crosshair mode the cursor is free regardless of mouseFree.
        return mouseFree || !SpatialGUIRenderer.isCrosshairModeActive();
    }

    public static void resetMouseFree() {
        mouseFree = false;
    }

    public static void toggleMouseFree() {
        mouseFree = !mouseFree;
        // Warp the cursor back to the centre on every toggle.
        MouseHandlerUtil.centerCursor();
    }

    /** Resets the screen distance to the built-in default for the current view mode. */
    public static void resetScreenDistance() {
        // Only the current view mode's distance changes. This is not an undo step by itself; the
        // next checkpoint records it.
        org.lorrevex.spatialGUI.config.SpatialGUIConfig config = org.lorrevex.spatialGUI.config.ConfigManager.config();
        boolean fp = org.lorrevex.spatialGUI.client.SpatialGUIClient.getEffectiveFirstPersonMode();
        if (fp) config.firstPersonScreenDistance = 1.5D;
        else config.screenDistance = 2.5D;
    }
}
