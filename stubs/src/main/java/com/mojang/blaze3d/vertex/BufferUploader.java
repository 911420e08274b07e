// Stand-in for Blaze3D's mesh upload: records each draw with the render state it would use (host stand-in, not the real game).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import standin.DrawLog;

import java.util.HashMap;
import java.util.Map;

public class BufferUploader {
    private static final Map<VertexFormat, MeshData> lastByFormat = new HashMap<>();
    private static MeshData last;

    /** Records e.g. "mesh QUADS POSITION_TEX_COLOR quads=1 tex=3 color=1,1,1,0.5 depth=ALWAYS target=main". */
    public static void drawWithShader(MeshData mesh) {
        MeshData.DrawState state = mesh.drawState();
        float[] c = RenderSystem.getShaderColor();
        String count = state.mode() == VertexFormat.Mode.QUADS ? "quads=" + mesh.primitiveCount() : "vertices=" + state.vertexCount();
        DrawLog.draw("mesh " + state.mode() + " " + state.format() + " " + count
                + " tex=" + RenderSystem.getShaderTexture(0)
                + " color=" + DrawLog.num(c[0]) + "," + DrawLog.num(c[1]) + "," + DrawLog.num(c[2]) + "," + DrawLog.num(c[3])
                + " depth=" + RenderSystem.depthState() + " box=" + box(mesh) + " " + DrawLog.target());
        last = mesh;
        lastByFormat.put(state.format(), mesh);
        mesh.close();
    }

    /** Bounds of the transformed vertices (view space for world meshes), as "minX,minY,minZ..maxX,maxY,maxZ". */
    private static String box(MeshData mesh) {
        float[] lo = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE}, hi = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (MeshData.Vertex v : mesh.vertices()) {
            float[] p = {v.x(), v.y(), v.z()};
            for (int i = 0; i < 3; i++) { lo[i] = Math.min(lo[i], p[i]); hi[i] = Math.max(hi[i], p[i]); }
        }
        return DrawLog.num(lo[0]) + "," + DrawLog.num(lo[1]) + "," + DrawLog.num(lo[2]) + ".." + DrawLog.num(hi[0]) + "," + DrawLog.num(hi[1]) + "," + DrawLog.num(hi[2]);
    }

    /** Stand-in: the last mesh drawn (null before any draw). */
    public static MeshData lastMesh() { return last; }

    /** Stand-in: the last mesh drawn with the given format. */
    public static MeshData lastMesh(VertexFormat format) { return lastByFormat.get(format); }
}
