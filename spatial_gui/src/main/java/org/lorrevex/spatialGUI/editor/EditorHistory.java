/*
 * Keeps undo and redo for the config's screen-placement fields by storing whole copies of those
 * fields rather than differences. Callers mark a finished edit with checkpoint, which pushes the
 * previous copy when anything changed. Scroll edits instead call markScroll, and tick turns them
 * into a single checkpoint after a pause. undo, redo and undoAll first checkpoint any pending
 * change, then move copies between the stacks and write the chosen one back into the config. reset
 * must run first, since checkpoint does nothing while last is null.
 */
package org.lorrevex.spatialGUI.editor;

import java.util.ArrayDeque;
import java.util.Deque;

import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;

/**
 * Snapshot-based undo / redo over the editor's placement config values.
 * {@code last} holds the most recently recorded state; every new checkpoint
 * clears the redo stack. Scroll edits are recorded as one step once scrolling
 * has been idle for {@link #SCROLL_SETTLE_MS}.
 */
public final class EditorHistory {

    /**
     * Once more than 100 undo steps are stored, the oldest is dropped.
     */
    private static final int MAX_STEPS = 100;
    private static final long SCROLL_SETTLE_MS = 400;

    /**
     * Record equality compares every field, which lets checkpoint skip edits that changed nothing.
     */
    private record Snapshot(SpatialGUIConfig.ViewMode viewMode,
            double fpScale, double scale,
            double fpSide, double side,
            double fpHeight, double height,
            double fpDistance, double distance,
            double fpYaw, double yaw,
            double fpPitch, double pitch,
            boolean curvedEnabled,
            int curvedArcDegrees,
            boolean tpCurvedEnabled, int tpCurvedArcDegrees) {

        static Snapshot capture() {
            SpatialGUIConfig c = ConfigManager.config();
            return new Snapshot(c.viewMode,
                    c.firstPersonScreenScale, c.screenScale,
                    c.firstPersonScreenSideOffset, c.screenSideOffset,
                    c.firstPersonScreenHeightOffset, c.screenHeightOffset,
                    c.firstPersonScreenDistance, c.screenDistance,
                    c.firstPersonScreenYawOffset, c.screenYawOffset,
                    c.firstPersonScreenPitchOffset, c.screenPitchOffset,
                    c.curvedScreenEnabled, c.curvedScreenArcDegrees,
                    c.thirdPersonCurvedScreenEnabled, c.thirdPersonCurvedScreenArcDegrees);
        }

        void apply() {
            SpatialGUIConfig c = ConfigManager.config();
            c.viewMode = this.viewMode;
            c.firstPersonScreenScale = this.fpScale;
            c.screenScale = this.scale;
            c.firstPersonScreenSideOffset = this.fpSide;
            c.screenSideOffset = this.side;
            c.firstPersonScreenHeightOffset = this.fpHeight;
            c.screenHeightOffset = this.height;
            c.firstPersonScreenDistance = this.fpDistance;
            c.screenDistance = this.distance;
            c.firstPersonScreenYawOffset = this.fpYaw;
            c.screenYawOffset = this.yaw;
            c.firstPersonScreenPitchOffset = this.fpPitch;
            c.screenPitchOffset = this.pitch;
            c.curvedScreenEnabled = this.curvedEnabled;
            c.curvedScreenArcDegrees = this.curvedArcDegrees;
            c.thirdPersonCurvedScreenEnabled = this.tpCurvedEnabled;
            c.thirdPersonCurvedScreenArcDegrees = this.tpCurvedArcDegrees;
        }
    }

    private static final Deque<Snapshot> undoStack = new ArrayDeque<>();
    private static final Deque<Snapshot> redoStack = new ArrayDeque<>();
    private static Snapshot last;
    private static long lastScrollMs;

    private EditorHistory() {}

    public static void reset() {
        undoStack.clear();
        redoStack.clear();
        // The current config becomes the baseline that the first change is compared against.
        last = Snapshot.capture();
        lastScrollMs = 0;
    }

    public static void checkpoint() {
        if (last == null) return;
        Snapshot now = Snapshot.capture();
        // An unchanged state adds no step and keeps the redo stack.
        if (now.equals(last)) return;
        undoStack.push(last);
        // push adds at the front, so removeLast drops the oldest snapshot when the 101st arrives.
        if (undoStack.size() > MAX_STEPS) undoStack.removeLast();
        redoStack.clear();
        last = now;
        // This checkpoint covers any pending scroll, so the settle timer is cleared.
        lastScrollMs = 0;
    }

    public static void tick() {
        // 0 means no scroll is pending. A scroll at time t is recorded by the first tick after t +
        // 400 ms.
        if ((lastScrollMs != 0) && (System.currentTimeMillis() - lastScrollMs > SCROLL_SETTLE_MS)) checkpoint();
    }

    public static void undo() {
        // Ignored mid-drag; the gizmo records its own checkpoint when the drag ends.
        if (EditorGizmo.isDragging()) return;
        // Checkpointing first turns unrecorded changes into a step of their own, so undo restores
        // the state before them instead of losing them.
        checkpoint();
        if (undoStack.isEmpty()) return;
        // The current state goes onto redo, then the previous one is popped and applied.
        redoStack.push(last);
        last = undoStack.pop();
        last.apply();
    }

    public static void redo() {
        if (EditorGizmo.isDragging()) return;
        checkpoint();
        if (redoStack.isEmpty()) return;
        undoStack.push(last);
        last = redoStack.pop();
        last.apply();
    }

    /** Undoes back to the oldest kept snapshot, moving every later step onto the redo stack. */
    public static void undoAll() {
        if (EditorGizmo.isDragging()) return;
        checkpoint();
        if (undoStack.isEmpty()) return;
        // Example: with undo holding A (oldest), B and C and last D, redo receives D, C and B, and
        // A is applied. Redo then steps back through B, C and D.
        redoStack.push(last);
        while (undoStack.size() > 1) redoStack.push(undoStack.pop());
        last = undoStack.pop();
        last.apply();
    }

    public static void markScroll() {
        // Scrolling only stamps the time; tick records the step once scrolling stops.
        lastScrollMs = System.currentTimeMillis();
    }

    public static boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public static boolean canRedo() {
        return !redoStack.isEmpty();
    }
}
