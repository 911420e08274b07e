/*
 * Geometry of the in-world screen. applyScreenTransform places and turns the screen from the view
 * angles and the per-view offsets; the quad builders emit the screen, flat or bent along an arc,
 * 1 tall and aspect wide in pose units. The bases describe that quad in camera-relative world
 * units, and cameraRay/screenHit cast a ray from the camera through a window pixel onto the
 * screen to find the texture point under the cursor. Conventions: yaw 0 looks toward +Z, yaw 90
 * toward -X; pose +X is the viewer's right, +Y up and +Z back toward the viewer.
 */
package org.lorrevex.spatialGUI.util;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector2d;
import org.joml.Vector2f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.lorrevex.spatialGUI.compat.AeroCamSyncCompat;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.mixin.accessor.CameraAccessor;
import org.lorrevex.spatialGUI.mixin.accessor.GameRendererInvoker;

public final class RenderUtil {
    /** Arcs (radians) below this are drawn and picked flat. */
    private static final float FLAT_ARC = 1.0e-3f;

    private RenderUtil() {
    }

    /** Flat screen frame: unit right (viewer's right), up (screen top) and normal (toward the viewer). */
    public record QuadBasis(Vector3f center, Vector3f right, Vector3f up, Vector3f normal, float halfWidth, float halfHeight) {}

    /** Curved screen: the flat frame at its middle plus the signed curvature (arc / width, per block). */
    public record CylinderBasis(QuadBasis quad, float curvature) {}

    /** Placement of one view; offsets in blocks and degrees, mirrored flips side and yaw. */
    public record ScreenTransformConfig(float scale, double distance, double sideOffset, double heightOffset,
                                        double yawOffset, double pitchOffset, boolean mirrored) {}

    public static ScreenTransformConfig getScreenTransformConfig(boolean firstPerson) {
        SpatialGUIConfig c = ConfigManager.config();
        return firstPerson
                ? new ScreenTransformConfig((float) c.firstPersonScreenScale, c.firstPersonScreenDistance,
                        c.firstPersonScreenSideOffset, c.firstPersonScreenHeightOffset,
                        c.firstPersonScreenYawOffset, c.firstPersonScreenPitchOffset, false)
                : new ScreenTransformConfig((float) c.screenScale, c.screenDistance,
                        c.screenSideOffset, c.screenHeightOffset,
                        c.screenYawOffset, c.screenPitchOffset, c.mirrorThirdPerson);
    }

    /**
     * Moves the screen out along the view (turned by the yaw and pitch offsets, so they orbit it
     * around the anchor), sideways along the horizontal right of that direction and up along world
     * up, then turns it to face back along the view without the offsets, so the quad's right stays
     * the camera's right and EditorGizmo's side axis (that right turned by the yaw offset) is the
     * direction the side offset moves it. Does not scale; the caller scales after.
     */
    public static void applyScreenTransform(PoseStack stack, boolean firstPerson, float yawRad, float pitchRad,
                                            ScreenTransformConfig config, double lookX, double lookY, double lookZ) {
        double sign = config.mirrored() ? -1.0 : 1.0;
        double yawOffset = Math.toRadians(config.yawOffset()) * sign;
        double pitchOffset = Math.toRadians(config.pitchOffset());
        double yaw = yawRad + yawOffset, pitch = pitchRad + pitchOffset;
        double side = config.sideOffset() * sign, distance = config.distance() * Math.cos(pitch);
        // The look at the offset angles (the given look when both are 0) times the distance, plus
        // the side offset along the viewer's horizontal right, (-cos yaw, 0, -sin yaw).
        stack.translate(-Math.sin(yaw) * distance - Math.cos(yaw) * side,
                -Math.sin(pitch) * config.distance() + config.heightOffset(),
                Math.cos(yaw) * distance - Math.sin(yaw) * side);
        // Turning by 180 - yaw about Y sends +Z back toward the viewer and +X to their right; the
        // pitch tilt keeps the face square to the view.
        Quaternionf rotation = new Quaternionf().rotationY((float) (Math.PI - yawRad)).rotateX(-pitchRad);
        stack.last().pose().rotate(rotation);
        stack.last().normal().rotate(rotation);
    }

    public static QuadBasis computeQuadBasis(Matrix4f pose, float aspect, float scale) {
        Vector3f right = axis(pose, 1, 0, 0), up = axis(pose, 0, 1, 0);
        float s = Math.max(0.0f, scale);
        return new QuadBasis(pose.transformPosition(new Vector3f()), right, up,
                new Vector3f(right).cross(up).normalize(), aspect * 0.5f * s, 0.5f * s);
    }

    public static CylinderBasis computeCylinderBasis(Matrix4f pose, float aspect, float scale, float arcRad) {
        QuadBasis q = computeQuadBasis(pose, aspect, scale);
        return new CylinderBasis(q, q.halfWidth() > 0 ? arcRad / (2 * q.halfWidth()) : 0.0f);
    }

    /** Unit direction of a pose axis; the plain axis when the pose collapses it (scale 0). */
    private static Vector3f axis(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformDirection(new Vector3f(x, y, z));
        return v.lengthSquared() > 1.0e-12f ? v.normalize() : new Vector3f(x, y, z);
    }

    /** One quad spanning x ±aspect/2, y ±0.5 at z 0; V is flipped because GL targets are bottom-up. */
    public static void addScreenQuad(VertexConsumer buffer, Matrix4f pose, float aspect, int tint, int alpha) {
        addCurvedScreenQuad(buffer, pose, aspect, 0.0f, 1, tint, alpha);
    }

    /**
     * segments quads along an arc of arcRad: the middle stays at z 0 and the sides bend toward the
     * viewer (away for a negative arc); an arc near 0 is flat.
     */
    public static void addCurvedScreenQuad(VertexConsumer buffer, Matrix4f pose, float aspect, float arcRad,
                                           int segments, int tint, int alpha) {
        int n = Math.max(1, segments);
        float k = Math.abs(arcRad) < FLAT_ARC || aspect <= 0 ? 0.0f : arcRad / aspect;
        int t = Math.max(0, Math.min(255, tint));
        int color = Math.max(0, Math.min(255, alpha)) << 24 | t << 16 | t << 8 | t;
        float[] x = new float[n + 1], z = new float[n + 1];
        for (int i = 0; i <= n; i++) {
            float arc = ((float) i / n - 0.5f) * aspect * k; // angle at this edge; its arc length is arc / k
            x[i] = k == 0 ? ((float) i / n - 0.5f) * aspect : (float) Math.sin(arc) / k;
            z[i] = k == 0 ? 0.0f : (float) (1.0 - Math.cos(arc)) / k;
        }
        for (int i = 0; i < n; i++) {
            float u0 = (float) i / n, u1 = (float) (i + 1) / n;
            buffer.addVertex(pose, x[i], -0.5f, z[i]).setUv(u0, 0.0f).setColor(color);
            buffer.addVertex(pose, x[i + 1], -0.5f, z[i + 1]).setUv(u1, 0.0f).setColor(color);
            buffer.addVertex(pose, x[i + 1], 0.5f, z[i + 1]).setUv(u1, 1.0f).setColor(color);
            buffer.addVertex(pose, x[i], 0.5f, z[i]).setUv(u0, 1.0f).setColor(color);
        }
    }

    /** Unit direction (world axes) from the camera through window pixel (sourceX, sourceY). */
    public static Vector3f cameraRay(double sourceX, double sourceY) {
        Minecraft mc = Minecraft.getInstance();
        Window window = mc.getWindow();
        Camera camera = mc.gameRenderer.getMainCamera();
        float partialTick = mc.getTimer().getGameTimeDeltaPartialTick(true);
        float yawDeg = ((CameraAccessor) camera).spatialGUI$getYRot();
        float pitchDeg = ((CameraAccessor) camera).spatialGUI$getXRot();
        double fov = ((GameRendererInvoker) mc.gameRenderer).spatialGUI$getFov(camera, partialTick, true);
        double tan = Math.tan(Math.toRadians(fov) / 2.0);
        double aspect = (double) window.getWidth() / Math.max(1, window.getHeight());
        double nx = (2.0 * sourceX / Math.max(1, window.getScreenWidth()) - 1.0) * tan * aspect;
        double ny = (1.0 - 2.0 * sourceY / Math.max(1, window.getScreenHeight())) * tan;
        // Camera space (+X right, +Y up, -Z forward) turned into world axes as Camera.setRotation does.
        Vector3f dir = new Vector3f((float) nx, (float) ny, -1.0f).rotate(new Quaternionf().rotationYXZ(
                (float) (Math.PI - Math.toRadians(yawDeg)), (float) -Math.toRadians(pitchDeg), 0.0f)).normalize();
        float[] ray = {dir.x, dir.y, dir.z};
        AeroCamSyncCompat.tiltRay(ray, partialTick);
        return new Vector3f(ray[0], ray[1], ray[2]).normalize();
    }

    /**
     * Where the camera ray through a window pixel meets the plane of the quad, unbounded: (along
     * right, along up) from the centre in world units; null when parallel or behind the camera.
     */
    public static Vector2f getQuadPlanePosition(double sourceX, double sourceY, QuadBasis quad) {
        return planeHit(cameraRay(sourceX, sourceY), quad);
    }

    /**
     * Texture point (u, v) in [0, 1] under a window pixel, (0, 0) at the screen's top-left, on the
     * cylinder when given, else on the quad; null on a miss.
     */
    public static Vector2d screenHit(double sourceX, double sourceY, QuadBasis quad, CylinderBasis cylinder) {
        Vector3f dir = cameraRay(sourceX, sourceY);
        if (cylinder != null && Math.abs(cylinder.curvature() * 2 * cylinder.quad().halfWidth()) >= FLAT_ARC) {
            return cylinderHit(dir, cylinder.quad(), cylinder.curvature());
        }
        if (quad == null) return null;
        Vector2f p = planeHit(dir, quad);
        return p == null ? null : toUv(p.x, p.y, quad.halfWidth(), quad.halfHeight());
    }

    private static Vector2f planeHit(Vector3f dir, QuadBasis q) {
        float dn = dir.dot(q.normal());
        float t = Math.abs(dn) < 1.0e-6f ? -1.0f : q.center().dot(q.normal()) / dn;
        if (t <= 0) return null;
        Vector3f rel = new Vector3f(dir).mul(t).sub(q.center());
        return new Vector2f(rel.dot(q.right()), rel.dot(q.up()));
    }

    /** Ray from the camera (origin) against the cylinder whose axis runs along up through centre + normal / k. */
    private static Vector2d cylinderHit(Vector3f dir, QuadBasis b, double k) {
        // Doubles: the axis is far away for small arcs, and floats would lose the hit point.
        Vector3d d = new Vector3d(dir), up = new Vector3d(b.up()), right = new Vector3d(b.right());
        Vector3d normal = new Vector3d(b.normal()), center = new Vector3d(b.center());
        Vector3d axisPoint = new Vector3d(normal).mul(1.0 / k).add(center);
        Vector3d dp = new Vector3d(d).fma(-d.dot(up), up), ap = new Vector3d(axisPoint).fma(-axisPoint.dot(up), up);
        double qa = dp.dot(dp), qb = -2.0 * dp.dot(ap), qc = ap.dot(ap) - 1.0 / (k * k);
        double disc = qb * qb - 4 * qa * qc;
        if (qa < 1.0e-12 || disc < 0) return null;
        double root = Math.sqrt(disc);
        for (double t : new double[] {(-qb - root) / (2 * qa), (-qb + root) / (2 * qa)}) {
            if (t <= 0) continue;
            Vector3d hit = new Vector3d(d).mul(t), rel = new Vector3d(hit).sub(axisPoint);
            // On the surface: rel = (sin θ / k) right - (cos θ / k) normal, and arc length s = θ / k.
            double theta = Math.atan2(k * rel.dot(right), -k * rel.dot(normal));
            Vector2d uv = toUv(theta / k, hit.sub(center).dot(up), b.halfWidth(), b.halfHeight());
            if (uv != null) return uv;
        }
        return null;
    }

    private static Vector2d toUv(double x, double y, float halfWidth, float halfHeight) {
        if (halfWidth <= 0 || halfHeight <= 0) return null;
        double u = (x + halfWidth) / (2.0 * halfWidth), v = (halfHeight - y) / (2.0 * halfHeight);
        return u < 0 || u > 1 || v < 0 || v > 1 ? null : new Vector2d(u, v);
    }
}
