// Stand-in for Blaze3D's built mesh: the collected vertices, in camera-space after the pose (host stand-in, not the real game).
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final List<Vertex> vertices;
    private final DrawState drawState;
    private boolean closed;

    public MeshData(List<Vertex> vertices, DrawState drawState) {
        this.vertices = List.copyOf(vertices);
        this.drawState = drawState;
    }

    public List<Vertex> vertices() { return vertices; }
    public DrawState drawState() { return drawState; }

    /** Primitives in the mesh, e.g. vertices / 4 for QUADS. */
    public int primitiveCount() { return drawState.vertexCount() / drawState.mode().primitiveLength; }
    public boolean isClosed() { return closed; }
    @Override public void close() { closed = true; }

    /** Position after the pose, UV, ARGB colour, normal. */
    public record Vertex(float x, float y, float z, float u, float v, int color, float nx, float ny, float nz) {}
    public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode) {}
}
