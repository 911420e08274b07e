// Stand-in for Blaze3D's matrix stack, with real joml math (host stand-in, not the real game).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() { poseStack.add(new Pose(new Matrix4f(), new Matrix3f())); }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.pose.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0.0F || y < 0.0F || z < 0.0F) p.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
        } else {
            p.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
            p.trustedNormals = false;
        }
    }

    public void mulPose(Quaternionf quaternion) {
        Pose p = last();
        p.pose.rotate(quaternion);
        p.normal.rotate(quaternion);
    }

    /**
     * Any matrix, even a pure translation, rebuilds the normal matrix and marks normals untrusted,
     * so later normals get normalized. The real stack skips this for translations and applies
     * orthonormal matrices to the normal directly.
     */
    public void mulPose(Matrix4f matrix) {
        Pose p = last();
        p.pose.mul(matrix);
        p.computeNormalMatrix();
    }

    public void pushPose() { poseStack.addLast(new Pose(last())); }
    public void popPose() { poseStack.removeLast(); }
    public Pose last() { return poseStack.getLast(); }

    /** True when only the root pose is left. */
    public boolean clear() { return poseStack.size() == 1; }

    public void setIdentity() {
        Pose p = last();
        p.pose.identity();
        p.normal.identity();
        p.trustedNormals = true;
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        boolean trustedNormals = true;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        Pose(Pose other) {
            this(new Matrix4f(other.pose), new Matrix3f(other.normal));
            this.trustedNormals = other.trustedNormals;
        }

        void computeNormalMatrix() {
            normal.set(pose).invert().transpose();
            trustedNormals = false;
        }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
        public Vector3f transformNormal(Vector3f normal, Vector3f dest) { return transformNormal(normal.x, normal.y, normal.z, dest); }

        public Vector3f transformNormal(float x, float y, float z, Vector3f dest) {
            Vector3f v = this.normal.transform(x, y, z, dest);
            return trustedNormals ? v : v.normalize();
        }

        public Pose copy() { return new Pose(this); }
    }
}
