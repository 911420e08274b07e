package org.lorrevex.spatialGUI.editor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Snapshot undo/redo over the screen scale, side, height and distance offsets of both view modes.
 * Undo and redo are ignored while a gizmo drag is in progress.
 */
public final class EditorHistory {

    private static final int MAX_STEPS = 100;
    private static final long SCROLL_SETTLE_MS = 400;

    /**
     * Both view modes are captured together, so one step can undo an edit made in either mode.
     */
    private record Snapshot(double fpScale, double scale, double fpSide, double side,
                            double fpHeight, double height, double fpDistance, double distance) {

        static Snapshot capture() {
            org.lorrevex.spatialGUI.config.SpatialGUIConfig c = org.lorrevex.spatialGUI.config.ConfigManager.config();
            return new Snapshot(c.firstPersonScreenScale, c.screenScale,
                    c.firstPersonScreenSideOffset, c.screenSideOffset,
                    c.firstPersonScreenHeightOffset, c.screenHeightOffset,
                    c.firstPersonScreenDistance, c.screenDistance);
        }

        void apply() {
            org.lorrevex.spatialGUI.config.SpatialGUIConfig c = org.lorrevex.spatialGUI.config.ConfigManager.config();
            c.firstPersonScreenScale = fpScale;
            c.screenScale = scale;
            c.firstPersonScreenSideOffset = fpSide;
            c.screenSideOffset = side;
            c.firstPersonScreenHeightOffset = fpHeight;
            c.screenHeightOffset = height;
            c.firstPersonScreenDistance = fpDistance;
            c.screenDistance = distance;
        }
    }

    private static final Deque<Snapshot> undoStack = new ArrayDeque<>();
    private static final Deque<Snapshot> redoStack = new ArrayDeque<>();
    /**
     * The state as last recorded. It is null until reset, which keeps checkpoint a no-op before
     * then.
     */
    private static Snapshot last;
    private static long lastScrollMs;

    private EditorHistory() {}

    public static void reset() {
        undoStack.clear();
        redoStack.clear();
        last = Snapshot.capture();
        lastScrollMs = 0L;
    }

    /** Records the live state as one undo step if it differs from the last, clears redo. */
    public static void checkpoint() {
        if (last == null) return;
        Snapshot now = Snapshot.capture();
        // Record equality compares all eight values, so an edit that ends where it began adds no
        // step.
        if (now.equals(last)) return;
        undoStack.push(last);
        // push adds at the head, so removeLast drops the oldest step.
        if (undoStack.size() > MAX_STEPS) undoStack.removeLast();
        redoStack.clear();
        last = now;
        lastScrollMs = 0L;
    }

    /** Settles pending scroll edits into a single undo step after a pause. */
    public static void tick() {
        // Zero means no scroll edit is waiting.
        if (lastScrollMs == 0L) return;
        if (System.currentTimeMillis() - lastScrollMs > SCROLL_SETTLE_MS) checkpoint();
    }

    public static void undo() {
        // A drag records its own step when it ends, and the next drag frame would overwrite an
        // undone value anyway.
        if (EditorGizmo.isDragging()) return;
        // Live edits not yet recorded become a step first, so undo returns to them via redo
        // instead of losing them.
        checkpoint();
        if (undoStack.isEmpty()) return;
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

    /** Jump straight back to the oldest snapshot, pushing every intermediate state onto redo. */
    public static void undoAll() {
        if (EditorGizmo.isDragging()) return;
        checkpoint();
        if (undoStack.isEmpty()) return;
        redoStack.push(last);
        // Intermediate states go onto redo newest first, so redo then steps forward from the
        // oldest state one at a time.
        while (undoStack.size() > 1) {
            redoStack.push(undoStack.pop());
        }
        last = undoStack.pop();
        last.apply();
    }

    public static boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public static boolean canRedo() {
        return !redoStack.isEmpty();
    }
}
