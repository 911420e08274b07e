/*
 * Holds the in-game layout editor's button and slider tables, its hint keys and its per-session
 * flags. Labels, actions and visibility are lambdas that read ConfigManager.config() each time
 * they are called. Most per-view controls ask SpatialGUIClient.getEffectiveFirstPersonMode() on
 * every call and touch only the first-person or the third-person fields, so after toggleView the
 * same slider or button edits a different set of fields. begin() clears viewOverride, previewing
 * and mouseFree, end() clears only the first and last, and toggle() opens or closes the
 * EditorScreen.
 */
package org.lorrevex.spatialGUI.editor;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

public class EditorMode {
    /**
     * An editor button. Pressing it runs {@link #action()}. {@link #rightSide()} picks the column it
     * is drawn in, and {@link #enabled()} and {@link #visible()} decide whether it is usable or shown.
     */
    public record EditorButton(Supplier<Component> label, boolean rightSide, Runnable action, BooleanSupplier enabled, BooleanSupplier visible) {
        /**
         * Defaults visibility to always true.
         */
        public EditorButton(Supplier<Component> label, boolean rightSide, Runnable action, BooleanSupplier enabled) {
            this(label, rightSide, action, enabled, () -> true);
        }

        /**
         * Defaults both enabled and visible to always true, so the button is always shown and
         * usable.
         */
        public EditorButton(Supplier<Component> label, boolean rightSide, Runnable action) {
            this(label, rightSide, action, () -> true);
        }
    }

    /**
     * Undo and undo-all share EditorHistory::canUndo, so both become unusable together. Entries
     * built without an enabled supplier are always usable.
     */
    public static final EditorButton[] BUTTONS = {
            // Undo/Redo group.
            new EditorButton(() -> Component.translatable("spatial-gui.editor.button.undo"), false, EditorHistory::undo, EditorHistory::canUndo),
            new EditorButton(() -> Component.translatable("spatial-gui.editor.button.redo"), false, EditorHistory::redo, EditorHistory::canRedo),

            // Camera/view and size controls.
            new EditorButton(() -> Component.translatable("spatial-gui.editor.button.toggle_view"), false, EditorMode::toggleView),
            new EditorButton(EditorMode::guiScaleLabel, false, EditorMode::cycleGuiScale),
            new EditorButton(EditorMode::curvedScreenLabel, false, EditorMode::toggleCurvedScreen),

            // Profile-related actions stay on the right, with exit at the bottom.
            new EditorButton(() -> Component.translatable("spatial-gui.editor.button.undo_all"), true, EditorHistory::undoAll, EditorHistory::canUndo),
            new EditorButton(() -> Component.translatable("spatial-gui.editor.button.set_default"), true, EditorProfiles::setAsDefault, EditorProfiles::canSetDefault),
            new EditorButton(() -> Component.translatable("spatial-gui.editor.button.save_quit"), true, () -> toggle(Minecraft.getInstance())),
    };

    /**
     * Sliders for numeric tweaks that don't quantise cleanly into discrete buttons.
     */
    public record EditorSlider(Supplier<Component> label, double min, double max, DoubleSupplier get, DoubleConsumer set, BooleanSupplier visible) {
        /**
         * Defaults visibility to always true.
         */
        public EditorSlider(Supplier<Component> label, double min, double max, DoubleSupplier get, DoubleConsumer set) {
            this(label, min, max, get, set, () -> true);
        }
    }

    /**
     * Each getter and setter pair looks up the active view mode on every call, so one slider
     * writes the first-person or the third-person field depending on the view at that moment.
     */
    public static final EditorSlider[] SLIDERS = {
            new EditorSlider(() -> Component.translatable("spatial-gui.editor.slider.arc"),
                    -180, 180,
                    () -> {
                        final var cfg = ConfigManager.config();
                        return SpatialGUIClient.getEffectiveFirstPersonMode() ? cfg.curvedScreenArcDegrees : cfg.thirdPersonCurvedScreenArcDegrees;
                    },
                    deg -> {
                        final var cfg = ConfigManager.config();
                        // Rounding stores whole degrees: dragging to 12.6 stores 13, and -0.4
                        // stores 0.
                        if (SpatialGUIClient.getEffectiveFirstPersonMode())
                            cfg.curvedScreenArcDegrees = (int) Math.round(deg);
                        else
                            cfg.thirdPersonCurvedScreenArcDegrees = (int) Math.round(deg);
                    },
                    () -> {
                        final var cfg = ConfigManager.config();
                        // Reads the same per-view flag as the getter, so hiding follows the active
                        // view and not the other one.
                        // Shown while the curve is on, at any arc, so a drag through zero keeps it.
                        return SpatialGUIClient.getEffectiveFirstPersonMode() ? cfg.curvedScreenEnabled : cfg.thirdPersonCurvedScreenEnabled;
                    }),
            // Horizontal/vertical offset of the screen for the active view mode.
            new EditorSlider(() -> Component.translatable("spatial-gui.editor.slider.yaw"),
                    0, 360, EditorMode::yaw, EditorMode::setYaw),
            new EditorSlider(() -> Component.translatable("spatial-gui.editor.slider.pitch"),
                    -90, 90, EditorMode::pitch, EditorMode::setPitch),
    };

    /**
     * Returns translation keys, not text. There are eight fixed keys, where the view hint names
     * the mode a press would switch to, plus a ninth Tab key in crosshair mode that names the
     * opposite of the current mouseFree state.
     */
    public static String[] getHints() {
        final boolean firstPerson = SpatialGUIClient.getEffectiveFirstPersonMode();
        // Copied into an ArrayList because List.of is immutable and the crosshair branch appends
        // to it.
        final List<String> base = new ArrayList<>(List.of(
                "spatial-gui.editor.hint.esc",
                "spatial-gui.editor.hint.scroll",
                "spatial-gui.editor.hint.rmb",
                "spatial-gui.editor.hint.mmb",
                firstPerson ? "spatial-gui.editor.hint.v_third" : "spatial-gui.editor.hint.v_first",
                "spatial-gui.editor.hint.ctrl_z",
                "spatial-gui.editor.hint.ctrl_y",
                "spatial-gui.editor.hint.space"));
        // The mouse-free hint only applies in crosshair mode.
        if (SpatialGUIRenderer.isCrosshairModeActive()) {
            base.add(mouseFree ? "spatial-gui.editor.hint.tab_grab" : "spatial-gui.editor.hint.tab_free");
        }
        return base.toArray(new String[0]);
    }

    /**
     * Toggles the editor screen open/closed: closes it via {@link Screen#onClose()} when it is
     * open, otherwise shows a new one. Only possible in-world with the mod turned on.
     */
    public static void toggle(Minecraft client) {
        // Returns silently when no level is loaded or the mod is disabled in config.
        if (client.level == null || !ConfigManager.config().enabled) return;
        if (client.screen instanceof EditorScreen) {
            client.screen.onClose();
        } else {
            SpatialGUIClient.showScreen(client, new EditorScreen());
        }
    }

    // Per-session state, reset when an editor session begins.
    private static Boolean viewOverride;
    /**
     * Cleared by begin() and by cycleGuiScale(), but not by end().
     */
    private static boolean previewing;
    /**
     * False at the start of each session and after each view toggle, so crosshair mode always
     * starts locked.
     */
    private static boolean mouseFree;

    public static void begin() {
        viewOverride = null;
        previewing = false;
        mouseFree = false;
    }

    public static void end() {
        viewOverride = null;
        mouseFree = false;
    }

    /**
     * The editor's view-mode override, or {@code null} when none has been set this session.
     */
    public static Boolean viewOverride() { return viewOverride; }

    /**
     * Flips whatever getEffectiveFirstPersonMode reports, so it works whether or not an override
     * was set earlier. It also relocks the mouse.
     */
    public static void toggleView() {
        final boolean nowFirstPerson = !SpatialGUIClient.getEffectiveFirstPersonMode();
        viewOverride = nowFirstPerson;
        // Also write the new mode into the config.
        ConfigManager.config().viewMode = nowFirstPerson ? SpatialGUIConfig.ViewMode.FIRST_PERSON : SpatialGUIConfig.ViewMode.THIRD_PERSON;
        mouseFree = false;
    }

    // Each slider edits the offset of the active view mode and leaves the other view's
    // offset untouched.
    private static double yaw() {
        final var cfg = ConfigManager.config();
        return SpatialGUIClient.getEffectiveFirstPersonMode() ? cfg.firstPersonScreenYawOffset : cfg.screenYawOffset;
    }

    private static void setYaw(double value) {
        final var cfg = ConfigManager.config();
        // Math.round on a double yields a long, so the stored offset is whole: 45.5 becomes 46 and
        // -10.5 becomes -10.
        final var v = Math.round(value);
        if (SpatialGUIClient.getEffectiveFirstPersonMode()) {
            cfg.firstPersonScreenYawOffset = v;
        } else {
            cfg.screenYawOffset = v;
        }
    }

    private static double pitch() {
        final var cfg = ConfigManager.config();
        return SpatialGUIClient.getEffectiveFirstPersonMode() ? cfg.firstPersonScreenPitchOffset : cfg.screenPitchOffset;
    }

    private static void setPitch(double value) {
        final var cfg = ConfigManager.config();
        // Same rounding as setYaw. The slider definition bounds the input to -90..90.
        final var v = Math.round(value);
        if (SpatialGUIClient.getEffectiveFirstPersonMode()) {
            cfg.firstPersonScreenPitchOffset = v;
        } else {
            cfg.screenPitchOffset = v;
        }
    }


    // GUI-scale cycling. Default -> 1 -> 2 -> 3... Values are capped to the scales that
    // fit the current window (320x240 per step, between 1 and 6).
    private static int maxGuiScale() {
        final Window win = Minecraft.getInstance().getWindow();
        // One step per 320x240 block. A 1920x1080 window gives min(6, 4) = 4, 800x600 gives 2, and
        // 300x200 gives 0, which is clamped up to 1.
        return Mth.clamp(Math.min(win.getWidth() / 320, win.getHeight() / 240), 1, 6);
    }

    public static void cycleGuiScale() {
        final var cfg = ConfigManager.config();
        final int max = maxGuiScale();
        // Caps a stored scale that no longer fits. For example, guiScale 5 after the window
        // shrinks to max 3 gives shown 3, which counts as the top and wraps to default on this
        // press.
        final int shown = Math.min(cfg.guiScale, max);
        // With max 3, presses go default, 1, 2, 3, default. Wrapping leaves guiScale as it is, but
        // the next press restarts at 1 anyway.
        if (!cfg.overrideGuiScale) {
            cfg.overrideGuiScale = true;
            cfg.guiScale = 1;
        } else if (shown >= max) {
            cfg.overrideGuiScale = false; // wrapped around -> back to default
        } else {
            cfg.guiScale = shown + 1;
        }
        previewing = false;
        // Lay the current screen out again at the new size right away.
        final var client = Minecraft.getInstance();
        if (client.screen != null) {
            client.screen.resize(client, client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight());
        }
    }

    /**
     * Flips the curved screen for the active view mode and leaves the other view's
     * curve alone, like the other per-mode controls in this panel.
     */
    private static void toggleCurvedScreen() {
        final var cfg = ConfigManager.config();
        if (SpatialGUIClient.getEffectiveFirstPersonMode()) {
            cfg.curvedScreenEnabled = !cfg.curvedScreenEnabled;
        } else {
            cfg.thirdPersonCurvedScreenEnabled = !cfg.thirdPersonCurvedScreenEnabled;
        }
        EditorHistory.checkpoint();
    }

    private static Component guiScaleLabel() {
        final var cfg = ConfigManager.config();
        // Shows the same capped value that cycleGuiScale treats as current, so a stored 5 with max
        // 3 reads 3.
        final Component value = cfg.overrideGuiScale ? Component.literal(String.valueOf(Math.min(cfg.guiScale, maxGuiScale()))) : Component.translatable("spatial-gui.editor.value.default");
        return Component.translatable("spatial-gui.editor.button.gui_scale", value);
    }

    private static Component curvedScreenLabel() {
        final var cfg = ConfigManager.config();
        // Reflects only the active view's curve flag, matching what toggleCurvedScreen flips.
        final boolean enabled = SpatialGUIClient.getEffectiveFirstPersonMode() ? cfg.curvedScreenEnabled : cfg.thirdPersonCurvedScreenEnabled;
        final Component value = enabled ? Component.translatable("spatial-gui.editor.value.on") : Component.translatable("spatial-gui.editor.value.off");
        return Component.translatable("spatial-gui.editor.button.curved_screen", value);
    }
    public static boolean previewing() {
        return previewing;
    }

    public static void setPreviewing(boolean value) {
        previewing = value;
    }

    /**
     * In-editor mouse-free toggle, only relevant while crosshair mode is active.
     */
    public static boolean mouseFree() { return mouseFree; }

    /**
     * Whether the cursor is free: in crosshair mode only while the mouse-free toggle is on,
     * outside crosshair mode always.
     */
    public static boolean cursorFree() {
        return mouseFree || !SpatialGUIRenderer.isCrosshairModeActive();
    }

    /** Drops back to the locked mode. */
    public static void resetMouseFree() {
        mouseFree = false;
    }

    /**
     * Flips mouse-free and centers the cursor either way.
     */
    public static void toggleMouseFree() {
        mouseFree = !mouseFree;
        MouseHandlerUtil.centerCursor();
    }

    /**
     * Resets the active view's screen distance to its own default:
     * 2.5 for third-person, 1.5 for first-person, then records a history checkpoint.
     */
    public static void resetScreenDistance() {
        final var cfg = ConfigManager.config();
        final boolean fp = SpatialGUIClient.getEffectiveFirstPersonMode();
        if (fp) {
            cfg.firstPersonScreenDistance = 1.5;
        } else {
            cfg.screenDistance = 2.5;
        }
        // The checkpoint is taken only after the distance has been written.
        EditorHistory.checkpoint();
    }
}
