// Stand-in for Blaze3D's vertex buffer builder: collects the vertices it is given (host stand-in, not the real game).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<MeshData.Vertex> vertices = new ArrayList<>();
    private boolean building = true;
    private boolean hasVertex;
    private float x, y, z, u, v, nx, ny, nz;
    private int color = -1;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /**
     * A vertex is stored whatever attributes were set, with zeros or opaque white left in. The
     * real builder throws when a vertex lacks an element its format needs.
     */
    private void endLastVertex() {
        if (hasVertex) vertices.add(new MeshData.Vertex(x, y, z, u, v, color, nx, ny, nz));
        hasVertex = false;
    }

    private void ensureBuilding() {
        if (!building) throw new IllegalStateException("Not building!");
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        ensureBuilding();
        endLastVertex();
        this.x = x;
        this.y = y;
        this.z = z;
        u = v = nx = ny = nz = 0.0F;
        color = -1;
        hasVertex = true;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    /** Null when no vertex was added. */
    public MeshData build() {
        ensureBuilding();
        endLastVertex();
        building = false;
        if (vertices.isEmpty()) return null;
        int count = vertices.size();
        return new MeshData(vertices, new MeshData.DrawState(format, count, mode.indexCount(count), mode));
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
