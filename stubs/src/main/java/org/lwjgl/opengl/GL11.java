// Stand-in for LWJGL's OpenGL 1.1 bindings: constants only, no GPU (host stand-in, not the real library).
package org.lwjgl.opengl;

public final class GL11 {
    private GL11() {}

    public static final int GL_ZERO = 0, GL_ONE = 1;
    public static final int GL_DEPTH_BUFFER_BIT = 256, GL_COLOR_BUFFER_BIT = 16384;
    public static final int GL_NEVER = 512, GL_LESS = 513, GL_EQUAL = 514, GL_LEQUAL = 515, GL_GREATER = 516,
            GL_NOTEQUAL = 517, GL_GEQUAL = 518, GL_ALWAYS = 519;
    public static final int GL_SRC_ALPHA = 770, GL_ONE_MINUS_SRC_ALPHA = 771;
    public static final int GL_NEAREST = 9728, GL_LINEAR = 9729;
}
