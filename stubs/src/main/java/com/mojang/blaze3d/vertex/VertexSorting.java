// Stand-in for Blaze3D's translucent-quad sort order (host stand-in, not the real game).
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

import java.util.Comparator;
import java.util.stream.IntStream;

public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = byDistance(0.0F, 0.0F, 0.0F);
    VertexSorting ORTHOGRAPHIC_Z = byDistance(v -> -v.z());

    static VertexSorting byDistance(float x, float y, float z) {
        Vector3f origin = new Vector3f(x, y, z);
        return byDistance(origin::distanceSquared);
    }

    /** Indices of the primitive centroids, farthest first. */
    static VertexSorting byDistance(DistanceFunction function) {
        return centroids -> IntStream.range(0, centroids.length).boxed()
                .sorted(Comparator.comparingDouble((Integer i) -> function.apply(centroids[i])).reversed())
                .mapToInt(Integer::intValue).toArray();
    }

    int[] sort(Vector3f[] centroids);

    interface DistanceFunction {
        float apply(Vector3f vector);
    }
}
