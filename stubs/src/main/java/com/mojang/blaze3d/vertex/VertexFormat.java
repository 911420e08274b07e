// Stand-in for Blaze3D's vertex format: a named list of elements (host stand-in, not the real game).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    /** Stand-in constructor (the real one is built from VertexFormatElements): the name DefaultVertexFormat gives it. */
    public VertexFormat(String name) { this.name = name; }
    @Override public String toString() { return name; }

    public enum Mode {
        LINES(2, 2), LINE_STRIP(2, 1), DEBUG_LINES(2, 2), DEBUG_LINE_STRIP(2, 1), TRIANGLES(3, 3),
        TRIANGLE_STRIP(3, 1), TRIANGLE_FAN(3, 1), QUADS(4, 4);

        public final int primitiveLength;
        public final int primitiveStride;

        Mode(int primitiveLength, int primitiveStride) {
            this.primitiveLength = primitiveLength;
            this.primitiveStride = primitiveStride;
        }

        public int indexCount(int vertices) {
            return switch (this) {
                case LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN -> vertices;
                case LINES, QUADS -> vertices / 4 * 6;
            };
        }
    }
}
