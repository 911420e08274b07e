package org.lorrevex.spatialGUI.editor;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;
import org.lorrevex.spatialGUI.util.RenderUtil;

/**
 * On-screen transform manipulator for the editor. The corner handles change the screen scale;
 * the arrows drag the screen along its side and height offsets. All offsets use the mode-specific
 * keys, and input is the mouse re-projected onto the screen's captured
 * {@link org.lorrevex.spatialGUI.util.RenderUtil.QuadBasis}.
 */
public final class EditorGizmo {

    /**
     * Handle indices: 0 to 3 are the corner cubes, 4 and 5 the arrows, and -1 means none. Scale
     * handles must stay below the arrow indices because the checks use handle < SCALE_HANDLES.
     */
    private static final int SCALE_HANDLES = 4;
    private static final int AXIS_X = 4;   // side axis: right arrow
    private static final int AXIS_Y = 5;   // height axis: up arrow

    /**
     * Quad count of what addHandles emits: four corner cubes plus two arrows.
     */
    public static final int QUADS = 4 * GizmoGeometry.CUBE_QUADS + 2 * GizmoGeometry.ARROW_QUADS;
    public static final int SCALE_HANDLE_COLOR = -1593835521;
    public static final int X_HANDLE_COLOR = -1593879211;
    public static final int Y_HANDLE_COLOR = -1604976811;
    public static final int ACTIVE_COLOR = -1593845686;

    private static final float CORNER_HIT_RADIUS = 0.2F; // corner handle grab radius, relative to the half-height
    private static final float AXIS_PICK = 0.04F;        // arrow grab strip half-width, relative to the height
    private static final double AXIS_GAIN = 0.35;        // world motion -> offset units

    private static boolean pressed;
    private static boolean wasPressed;
    private static boolean dragging;
    private static int handle = -1;
    private static float grabRatio;
    private static final Vector2f grab = new Vector2f();

    public static boolean active() {
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        return renderer != null && renderer.getHookedScreen() instanceof EditorScreen;
    }

    public static void setPressed(boolean value) {
        EditorGizmo.pressed = value;
    }

    /**
     * Only the hovered or dragged handle is reset, and only the value for the current view mode.
     */
    public static void resetHandle() {
        if (handle < 0) return;
        org.lorrevex.spatialGUI.config.SpatialGUIConfig config = org.lorrevex.spatialGUI.config.ConfigManager.config();
        boolean fp = org.lorrevex.spatialGUI.client.SpatialGUIClient.getEffectiveFirstPersonMode();
        if (handle < SCALE_HANDLES) {
            if (fp) config.firstPersonScreenScale = 1.8D;
            else config.screenScale = 3.5D;
        } else if (handle == AXIS_X) {
            if (fp) config.firstPersonScreenSideOffset = 0.0D;
            else config.screenSideOffset = -0.6D;
        } else if (handle == AXIS_Y) {
            if (fp) config.firstPersonScreenHeightOffset = 0.0D;
            else config.screenHeightOffset = -0.4D;
        }
    }

    public static void update() {
        if (EditorMode.previewing()) {
            pressed = false;
            handle = -1;
            endDrag();
            return;
        }

        // Rising edge of the press: a drag starts only on the frame the button goes down, not
        // while it is held.
        boolean started = pressed && !wasPressed;
        wasPressed = pressed;

        RenderUtil.QuadBasis basis = currentBasis();
        if (basis == null) {
            EditorGizmo.pressed = false;
            handle = -1;
            endDrag();
            return;
        }

        Vector2f plane = RenderUtil.getQuadPlanePosition(MouseHandlerUtil.getSourceX(), MouseHandlerUtil.getSourceY(), basis);

        // During a drag the handle stays fixed wherever the cursor goes. A frame where the cursor
        // misses the plane changes nothing, and only release ends the drag.
        if (dragging) {
            if (!pressed) endDrag();
            else if (plane != null) {
                if (handle < SCALE_HANDLES) scaleTo(plane, basis);
                else moveTo(plane, basis);
            }
            return;
        }

        // When idle, the handle follows the hover every frame, which also drives the highlight in
        // addHandles.
        handle = plane == null ? -1 : pick(plane, basis);
        if (started && handle >= 0) {
            dragging = true;
            grab.set(plane);
            // A corner is picked within 0.2 half-heights of it, and a corner is at least one
            // half-height from the centre. So grabRatio lies between 0.8 and 1.2 and is never
            // zero.
            grabRatio = handle < SCALE_HANDLES ? ratio(plane, basis) : 0.0F;
        }
    }

    private static RenderUtil.QuadBasis currentBasis() {
        if (!EditorGizmo.active()) return null;
        RenderUtil.QuadBasis basis = SpatialGUIClient.renderer().getInventoryRenderer().getQuadBasis();
        // Pick sizes scale with halfHeight, so a flat or inverted quad yields no basis and
        // disables the gizmo.
        return basis != null && basis.halfHeight() > 0.0F ? basis : null;
    }

    public static boolean isDragging() {
        return dragging;
    }

    private static void endDrag() {
        if (dragging) {
            // A finished drag becomes one undo step, however many frames it took.
            EditorHistory.checkpoint();
        }
        dragging = false;
    }

    private static int pick(Vector2f plane, RenderUtil.QuadBasis basis) {
        float radius = CORNER_HIT_RADIUS * basis.halfHeight();
        for (int i = 0; i < SCALE_HANDLES; i++) {
            // Corners are tested first, so they win over the arrows where both are in reach.
            if (plane.distanceSquared(corner(i, basis.halfWidth(), basis.halfHeight())) < radius * radius) return i;
        }

        // k is the full height. With k = 2, an arrow is grabbable from 0.02 to 0.68 along its axis
        // and within 0.08 across it.
        float k = basis.halfHeight() * 2.0F;
        if (onArrow(plane.x, plane.y, k)) return AXIS_X;
        // The up arrow is the right arrow turned 90 degrees, so the same test runs with x and y
        // swapped.
        if (onArrow(plane.y, plane.x, k)) return AXIS_Y;
        return -1;
    }

    private static boolean onArrow(float along, float across, float k) {
        return along >= 0.010000002F * k && along <= 0.34F * k && Math.abs(across) < AXIS_PICK * k;
    }

    private static Vector2f corner(int i, float halfWidth, float halfHeight) {
        // i < 2 is the left side and even i is the bottom, so 0 is bottom-left and 3 is top-right.
        return new Vector2f(i < 2 ? -halfWidth : halfWidth, i % 2 == 0 ? -halfHeight : halfHeight);
    }

    /** Projected distance along the picked corner from the screen centre, in corner units. */
    private static float ratio(Vector2f plane, RenderUtil.QuadBasis basis) {
        Vector2f corner = corner(handle, basis.halfWidth(), basis.halfHeight());
        return plane.dot(corner) / corner.lengthSquared();
    }

    private static void scaleTo(Vector2f plane, RenderUtil.QuadBasis basis) {
        // Scale follows the cursor relative to the grab: grabbed at ratio 0.9 and now at 1.8, the
        // scale doubles. A ratio at or behind the centre gives a factor of zero or less, which the
        // clamp lifts to 0.5.
        double factor = ratio(plane, basis) / grabRatio;
        org.lorrevex.spatialGUI.config.SpatialGUIConfig config = org.lorrevex.spatialGUI.config.ConfigManager.config();
        if (org.lorrevex.spatialGUI.client.SpatialGUIClient.getEffectiveFirstPersonMode()) {
            config.firstPersonScreenScale = net.minecraft.util.Mth.clamp(config.firstPersonScreenScale * factor, 0.5D, 10.0D);
        } else {
            config.screenScale = net.minecraft.util.Mth.clamp(config.screenScale * factor, 0.5D, 10.0D);
        }
    }

    /** Drives the picked axis by the mouse's world-space motion along that screen axis. */
    private static void moveTo(Vector2f plane, RenderUtil.QuadBasis basis) {
        org.lorrevex.spatialGUI.config.SpatialGUIConfig config = org.lorrevex.spatialGUI.config.ConfigManager.config();
        boolean fp = org.lorrevex.spatialGUI.client.SpatialGUIClient.getEffectiveFirstPersonMode();

        // grab stays fixed for the whole drag, so this full offset from the grab point is added
        // again every frame until it drops to zero.
        Vector3f need = new Vector3f(basis.right()).mul(plane.x - grab.x).fma(plane.y - grab.y, basis.up());
        // The height axis moves along world up, not the screen's up, so a tilted screen still
        // moves straight up and down.
        Vector3f dir = handle == AXIS_X ? sideDirection(basis.right(), config, fp) : new Vector3f(0.0F, 1.0F, 0.0F);
        nudge(config, fp, need.dot(dir) * AXIS_GAIN);
    }

    /** The horizontal world direction of the side axis: the screen's right rotated by the yaw offset, flipped when mirrored. */
    private static Vector3f sideDirection(Vector3f right, org.lorrevex.spatialGUI.config.SpatialGUIConfig config, boolean fp) {
        boolean mirror = !fp && config.mirrorThirdPerson;
        double yawDeg = fp ? config.firstPersonScreenYawOffset : config.screenYawOffset;
        float yawOffset = (float) Math.toRadians(mirror ? -yawDeg : yawDeg);
        float cos = net.minecraft.util.Mth.cos(yawOffset);
        float sin = net.minecraft.util.Mth.sin(yawOffset);
        Vector3f dir = new Vector3f(cos * right.x() - sin * right.z(), 0.0F, sin * right.x() + cos * right.z());
        return mirror ? dir.negate() : dir;
    }

    private static void nudge(org.lorrevex.spatialGUI.config.SpatialGUIConfig c, boolean fp, double delta) {
        if (handle == AXIS_X) {
            if (fp) c.firstPersonScreenSideOffset = net.minecraft.util.Mth.clamp(c.firstPersonScreenSideOffset + delta, -3.0D, 3.0D);
            else c.screenSideOffset = net.minecraft.util.Mth.clamp(c.screenSideOffset + delta, -5.0D, 5.0D);
        } else {
            if (fp) c.firstPersonScreenHeightOffset = net.minecraft.util.Mth.clamp(c.firstPersonScreenHeightOffset + delta, -3.0D, 3.0D);
            else c.screenHeightOffset = net.minecraft.util.Mth.clamp(c.screenHeightOffset + delta, -3.0D, 3.0D);
        }
    }

    public static void addHandles(VertexConsumer buffer, Matrix4f pose, float aspect) {
        if (EditorMode.previewing()) return;
        addScaleHandles(buffer, pose, aspect);
        addPositionHandles(buffer, pose);
    }

    public static void addScaleHandles(VertexConsumer buffer, Matrix4f pose, float aspect) {
        for (int i = 0; i < SCALE_HANDLES; i++) {
            // Handles are placed in unit screen space: height 1, width aspect, centred on the
            // origin.
            Vector2f corner = corner(i, aspect * 0.5F, 0.5F);
            Matrix4f handlePose = new Matrix4f(pose).translate(corner.x, corner.y, 0.0F);
            // The hovered or dragged corner is drawn 1.5 times larger.
            if (i == handle) handlePose.scale(1.5F);
            GizmoGeometry.addCube(buffer, handlePose, i == handle ? ACTIVE_COLOR : SCALE_HANDLE_COLOR);
        }
    }

    public static void addPositionHandles(VertexConsumer buffer, Matrix4f pose) {
        GizmoGeometry.addArrow(buffer, pose, handle == AXIS_X ? ACTIVE_COLOR : X_HANDLE_COLOR);
        GizmoGeometry.addArrow(buffer, new Matrix4f(pose).rotateZ((float) Math.PI / 2), handle == AXIS_Y ? ACTIVE_COLOR : Y_HANDLE_COLOR);
    }
}
