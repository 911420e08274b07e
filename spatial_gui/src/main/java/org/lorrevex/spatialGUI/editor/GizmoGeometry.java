/*
 * Builds small colored gizmo meshes as quads of four vertices, written into a VertexConsumer
 * through a pose matrix. A cube is one box of six quads, and an arrow along +X is a thin box shaft
 * followed by a pyramid head, eleven quads in all. Both shapes share one corner table and one
 * vertex helper.
 */
package org.lorrevex.spatialGUI.editor;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

public final class GizmoGeometry {
	/**
	 * Each row lists one face's four corners in order around its edge.
	 */
	private static final int[][] CUBE_FACES = {
			{0, 2, 3, 1},
			{4, 5, 7, 6},
			{0, 4, 6, 2},
			{1, 3, 7, 5},
			{0, 1, 5, 4},
			{2, 6, 7, 3},
	};
	private static final int PYRAMID_QUADS = 5;

	static final int CUBE_QUADS = CUBE_FACES.length;
	static final int ARROW_QUADS = CUBE_QUADS + PYRAMID_QUADS;

	static final float AXIS_START = 0.05f;
	static final float AXIS_LENGTH = 0.25f;
	private static final float CUBE_HALF = 0.015f;
	private static final float AXIS_THICKNESS = 0.008f;
	private static final float AXIS_END_SIZE = 0.025f;
	private static final float HEAD_LENGTH = 0.07f;

	private GizmoGeometry() {}

	static void addCube(VertexConsumer buffer, Matrix4f pose, int argb) {
		addBox(buffer, pose, CUBE_HALF, CUBE_HALF, CUBE_HALF, argb);
	}

	static void addArrow(VertexConsumer buffer, Matrix4f pose, int argb) {
		// With these constants shaftEnd is 0.23 and shaftHalf 0.09, so the shaft is centered at
		// 0.14 and the head tip lands at 0.30, the axis end.
		float shaftEnd = AXIS_START + AXIS_LENGTH - HEAD_LENGTH;
		float shaftHalf = (shaftEnd - AXIS_START) * 0.5f;
		// Copies keep the caller's pose unchanged, since JOML translate modifies the matrix in
		// place.
		addBox(buffer, new Matrix4f(pose).translate(AXIS_START + shaftHalf, 0.0f, 0.0f),
				shaftHalf, AXIS_THICKNESS, AXIS_THICKNESS, argb);
		addPyramid(buffer, new Matrix4f(pose).translate(shaftEnd, 0.0f, 0.0f), argb);
	}

	private static void addBox(VertexConsumer buffer, Matrix4f pose, float halfX, float halfY, float halfZ, int argb) {
		for (int[] face : CUBE_FACES) {
			for (int i : face) {
				// Corner index bits select the sign on each axis
				vertex(buffer, pose,
						(i & 1) == 0 ? -halfX : halfX,
						(i & 2) == 0 ? -halfY : halfY,
						(i & 4) == 0 ? -halfZ : halfZ,
						argb);
			}
		}
	}

	private static void addPyramid(VertexConsumer buffer, Matrix4f pose, int argb) {
		float s = AXIS_END_SIZE;
		float[][] base = {{0, -s, -s}, {0, s, -s}, {0, s, s}, {0, -s, s}};
		for (int i = 0; i < 4; i++) {
			float[] a = base[i];
			float[] b = base[(i + 1) % 4];
			// Side triangles are emitted as quads with the tip repeated
			vertex(buffer, pose, a[0], a[1], a[2], argb);
			vertex(buffer, pose, b[0], b[1], b[2], argb);
			vertex(buffer, pose, HEAD_LENGTH, 0, 0, argb);
			vertex(buffer, pose, HEAD_LENGTH, 0, 0, argb);
		}
		// Walking the base backwards gives it the opposite winding to the side quads.
		for (int i = 3; i >= 0; i--) {
			vertex(buffer, pose, base[i][0], base[i][1], base[i][2], argb);
		}
	}

	private static void vertex(VertexConsumer buffer, Matrix4f pose, float x, float y, float z, int argb) {
		buffer.addVertex(pose, x, y, z)
				.setColor(argb);
	}
}
