/*
 * Lets the user resize and move the world-space screen in the editor by dragging handles on its
 * quad: four corner handles scale it, and two arrows shift it sideways or vertically. setPressed
 * records the mouse button. Each frame, update picks the hovered handle from the cursor's position
 * on the quad plane, starts a drag on a fresh press, and while dragging writes new values straight
 * into the first-person or third-person config fields. addHandles draws the same handles and
 * highlights the one update last chose. Ending a drag records an undo checkpoint in EditorHistory.
 */
package org.lorrevex.spatialGUI.editor;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.lorrevex.spatialGUI.api.SpatialGUIAPI;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;
import org.lorrevex.spatialGUI.util.RenderUtil;
import org.lorrevex.spatialGUI.util.RenderUtil.QuadBasis;

/**
 * Scale corner handles and axis arrows in the editor's 3D view. While
 * previewing, the handles are neither drawn nor picked.
 */
public final class EditorGizmo {
    /**
     * Handle indices: 0 to 3 are the corners, 4 and 5 are the X and Y arrows, and -1 means none.
     */
    private static final int SCALE_HANDLES = 4;
    private static final int AXIS_X = SCALE_HANDLES, AXIS_Y = SCALE_HANDLES + 1;

    /**
     * Matches what addHandles emits: four cubes and two arrows.
     */
    public static final int QUADS = 4 * GizmoGeometry.CUBE_QUADS + 2 * GizmoGeometry.ARROW_QUADS;

    /**
     * Packed ARGB colours. ACTIVE_COLOR replaces a handle's own colour while update has it hovered
     * or dragged.
     */
    public static final int SCALE_HANDLE_COLOR = 0xA0FFFFFF;
    public static final int X_HANDLE_COLOR = 0xA0FF5555;
    public static final int Y_HANDLE_COLOR = 0xA055FF55;
    public static final int ACTIVE_COLOR = 0xA0FFD84A;

    /**
     * Both pick tolerances are multiplied by the quad's half-height, so they scale with the
     * screen's size rather than being fixed world units.
     */
    private static final float CORNER_HIT_RADIUS = 0.2F;
    private static final float AXIS_PICK = 0.04F;
    /**
     * An arrow drag moves its offset by 0.35 of the cursor's world-space movement along the axis.
     */
    private static final double AXIS_GAIN = 0.35;

    /**
     * pressed is set from outside through setPressed. wasPressed holds last frame's value so
     * update can detect the press edge.
     */
    private static boolean pressed, wasPressed, dragging;
    private static int handle = -1;
    /**
     * The drag's starting point: grabRatio is used by corner drags and grab by arrow drags.
     */
    private static float grabRatio;
    private static final Vector2f grab = new Vector2f();

    public static boolean active() {
        return SpatialGUIAPI.getCurrentScreen() instanceof EditorScreen;
    }

    public static void setPressed(boolean value) {
        pressed = value;
    }

    /**
     * Resets the config value driven by the hovered handle to its default.
     */
    public static void resetSelectedHandle() {
        // Does nothing when no handle is hovered. Each handle resets only the value it edits, in
        // the current view mode.
        if (handle < 0) return;
        SpatialGUIConfig c = ConfigManager.config();
        boolean fp = SpatialGUIClient.getEffectiveFirstPersonMode();
        if (handle < SCALE_HANDLES) {
            if (fp) c.firstPersonScreenScale = 1.8;
            else c.screenScale = 3.5;
        } else if (handle == AXIS_X) {
            if (fp) c.firstPersonScreenSideOffset = 0.0;
            else c.screenSideOffset = -0.6;
        } else if (handle == AXIS_Y) {
            if (fp) c.firstPersonScreenHeightOffset = 0.0;
            else c.screenHeightOffset = -0.4;
        }
    }

    public static void update() {
        // started is true only on the first frame of a press, so holding the button while moving
        // onto a handle does not start a drag.
        boolean started = pressed && !wasPressed;
        wasPressed = pressed;
        // With preview on or no valid quad, everything is cleared, and endDrag records a
        // checkpoint if a drag was running.
        QuadBasis basis = EditorMode.previewing() ? null : currentBasis();
        if (basis == null) {
            pressed = false;
            handle = -1;
            endDrag();
            return;
        }
        Vector2f plane = RenderUtil.getQuadPlanePosition(MouseHandlerUtil.getSourceX(), MouseHandlerUtil.getSourceY(), basis);
        // While dragging, the handle stays fixed and picking is skipped. A frame where the cursor
        // misses the plane leaves the config unchanged.
        if (dragging) {
            if (!pressed) endDrag();
            else if (plane != null) {
                if (handle < SCALE_HANDLES) {
                    scaleTo(plane, basis);
                }
                else {
                    moveTo(plane, basis);
                }
            }
            return;
        }
        // Outside a drag, the hovered handle is recomputed every frame.
        handle = plane == null ? -1 : pick(plane, basis);
        if (started && handle >= 0) {
            dragging = true;
            grab.set(plane);
            // Arrows store 0 here because only scaleTo reads grabRatio.
            grabRatio = handle < SCALE_HANDLES ? cornerRatio(plane, basis) : 0;
        }
    }

    private static QuadBasis currentBasis() {
        if (!active()) return null;
        QuadBasis basis = SpatialGUIClient.renderer().getWorldScreenRenderer().getQuadBasis();
        // A zero half-height would make the hit radii zero and the corner vectors zero-length, and
        // cornerRatio divides by their squared length.
        return basis != null && basis.halfHeight() > 0 ? basis : null;
    }

    public static boolean isDragging() {
        return dragging;
    }

    private static void endDrag() {
        if (dragging) EditorHistory.checkpoint();
        dragging = false;
    }

    private static int pick(Vector2f plane, QuadBasis basis) {
        // With half-height 0.5, a corner is hit within 0.1 of it.
        float radius = CORNER_HIT_RADIUS * basis.halfHeight();
        for (int i = 0; i < SCALE_HANDLES; i++) {
            // Corners are tested before arrows, so where they overlap the corner wins.
            if (plane.distanceSquared(cornerPosition(i, basis.halfWidth(), basis.halfHeight())) < radius * radius) return i;
        }
        // k is the full quad height. The Y arrow is tested with swapped coordinates because
        // addHandles draws it as the X arrow turned a quarter turn.
        float k = basis.halfHeight() * 2;
        if (onArrow(plane.x, plane.y, k)) return AXIS_X;
        if (onArrow(plane.y, plane.x, k)) return AXIS_Y;
        return -1;
    }

    private static boolean onArrow(float along, float across, float k) {
        // The hit region is a band along the axis from 0.01k to 0.34k, extending less than
        // 0.04k to either side. With k = 1, the point (0.2, 0.03) is on the arrow.
        return along >= (GizmoGeometry.AXIS_START - AXIS_PICK) * k && along <= (GizmoGeometry.AXIS_START + GizmoGeometry.AXIS_LENGTH + AXIS_PICK) * k && Math.abs(across) < AXIS_PICK * k;
    }

    private static Vector2f cornerPosition(int i, float halfWidth, float halfHeight) {
        // i < 2 is the left side and even i is the bottom: 0 = (-w, -h), 1 = (-w, h), 2 = (w, -h),
        // 3 = (w, h).
        return new Vector2f(i < 2 ? -halfWidth : halfWidth, i % 2 == 0 ? -halfHeight : halfHeight);
    }

    private static float cornerRatio(Vector2f plane, QuadBasis basis) {
        Vector2f corner = cornerPosition(handle, basis.halfWidth(), basis.halfHeight());
        // Projects the cursor onto the corner's direction as a fraction of the corner's distance:
        // 1 at the corner, 0 at the centre. Corner (1, 0.5) and cursor (0.5, 0.25) give 0.625 /
        // 1.25 = 0.5.
        return plane.dot(corner) / corner.lengthSquared();
    }

    private static void scaleTo(Vector2f plane, QuadBasis basis) {
        // The ratio relative to where the drag began multiplies the current scale. A grab at 0.8
        // and a cursor now at 1.0 give factor 1.25, so scale 3.5 becomes 4.375, always clamped to
        // 0.5..10.
        double factor = cornerRatio(plane, basis) / grabRatio;
        SpatialGUIConfig config = ConfigManager.config();
        if (SpatialGUIClient.getEffectiveFirstPersonMode()) config.firstPersonScreenScale = Mth.clamp(config.firstPersonScreenScale * factor, 0.5, 10.0);
        else config.screenScale = Mth.clamp(config.screenScale * factor, 0.5, 10.0);
    }

    private static void moveTo(Vector2f plane, QuadBasis basis) {
        SpatialGUIConfig config = ConfigManager.config();
        boolean fp = SpatialGUIClient.getEffectiveFirstPersonMode();
        // Cursor movement since the grab, turned from plane offsets into a world-space vector
        // along the quad's right and up axes.
        Vector3f moved = new Vector3f(basis.right()).mul(plane.x - grab.x).fma(plane.y - grab.y, basis.up());
        // X moves along the horizontal side axis and Y along world up, so sideways and vertical
        // offsets don't mix.
        Vector3f dir = handle == AXIS_X ? sideAxis(basis.right(), config, fp) : new Vector3f(0, 1, 0);
        double delta = moved.dot(dir) * AXIS_GAIN;
        if (handle == AXIS_X) {
            // Third-person side offset is clamped to ±5. Every other offset is clamped to ±3.
            if (fp) config.firstPersonScreenSideOffset = Mth.clamp(config.firstPersonScreenSideOffset + delta, -3.0, 3.0);
            else config.screenSideOffset = Mth.clamp(config.screenSideOffset + delta, -5.0, 5.0);
        } else if (fp) config.firstPersonScreenHeightOffset = Mth.clamp(config.firstPersonScreenHeightOffset + delta, -3.0, 3.0);
        else config.screenHeightOffset = Mth.clamp(config.screenHeightOffset + delta, -3.0, 3.0);
    }

    /** Horizontal camera-right rotated by the yaw offset, negated when third person is mirrored. */
    private static Vector3f sideAxis(Vector3f right, SpatialGUIConfig config, boolean fp) {
        boolean mirror = !fp && config.mirrorThirdPerson;
        double yawDeg = fp ? config.firstPersonScreenYawOffset : config.screenYawOffset;
        // Mirrored third person negates the yaw here and the direction below.
        float yawOffset = (float) Math.toRadians(mirror ? -yawDeg : yawDeg);
        float cos = Mth.cos(yawOffset), sin = Mth.sin(yawOffset);
        // Rotates right about the vertical axis and drops its y component, giving a level
        // direction.
        Vector3f dir = new Vector3f(cos * right.x() - sin * right.z(), 0, sin * right.x() + cos * right.z());
        return mirror ? dir.negate() : dir;
    }

    /** Emits the four scale corner cubes then the two axis arrows. */
    public static void addHandles(VertexConsumer buffer, Matrix4f pose, float aspect) {
        // Nothing is drawn during preview, matching update, which picks nothing then.
        if (EditorMode.previewing()) return;
        for (int i = 0; i < SCALE_HANDLES; i++) {
            // In pose units the quad is 1 tall and aspect wide, so the corners sit at ±aspect/2
            // and ±0.5.
            Vector2f corner = cornerPosition(i, aspect * 0.5F, 0.5F);
            Matrix4f handlePose = new Matrix4f(pose).translate(corner.x, corner.y, 0.0F);
            // The hovered or dragged corner cube is drawn 1.5 times larger.
            if (i == handle) handlePose.scale(1.5F);
            GizmoGeometry.addCube(buffer, handlePose, i == handle ? ACTIVE_COLOR : SCALE_HANDLE_COLOR);
        }
        GizmoGeometry.addArrow(buffer, pose, handle == AXIS_X ? ACTIVE_COLOR : X_HANDLE_COLOR);
        // The Y arrow is the X arrow turned a quarter turn about Z, which is why pick swaps
        // coordinates for it.
        GizmoGeometry.addArrow(buffer, new Matrix4f(pose).rotateZ((float) Math.PI * 0.5F), handle == AXIS_Y ? ACTIVE_COLOR : Y_HANDLE_COLOR);
    }
}
