// Stand-in for Blaze3D's render state: keeps the state a GPU would get, so draws can be recorded with it (host stand-in, not the real game).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;
import standin.DrawLog;

import java.util.function.Supplier;

/**
 * Every setter only stores its value in a static field. The real class also forwards blend, cull
 * and depth changes to OpenGL through GlStateManager and asserts it is on the render thread.
 */
public final class RenderSystem {
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);
    private static Matrix4f modelViewMatrix = new Matrix4f();
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] shaderTextures = new int[12];
    private static ShaderInstance shader;
    private static boolean blend, cull = true, depthTest, depthMask = true;
    private static int depthFunc = GL11.GL_LESS;
    private static final int[] blendFunc = {GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO};

    private RenderSystem() {}

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static VertexSorting getVertexSorting() { return vertexSorting; }
    public static Matrix4fStack getModelViewStack() { return modelViewStack; }
    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    /** Vanilla: the stack's top becomes the model-view matrix shaders get. */
    public static void applyModelViewMatrix() { modelViewMatrix = new Matrix4f(modelViewStack); }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }

    public static void setShaderTexture(int unit, int textureId) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = textureId;
    }

    public static int getShaderTexture(int unit) { return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0; }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() { return shaderColor; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static boolean isBlendEnabled() { return blend; }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFunc[0] = srcRgb.value;
        blendFunc[1] = dstRgb.value;
        blendFunc[2] = srcAlpha.value;
        blendFunc[3] = dstAlpha.value;
    }

    /** {srcRgb, dstRgb, srcAlpha, dstAlpha} as GL constants. */
    public static int[] getBlendFunc() { return blendFunc.clone(); }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static boolean isCullEnabled() { return cull; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static boolean isDepthTestEnabled() { return depthTest; }
    public static void depthFunc(int func) { depthFunc = func; }
    public static int getDepthFunc() { return depthFunc; }
    public static void depthMask(boolean flag) { depthMask = flag; }
    public static boolean isDepthMaskEnabled() { return depthMask; }

    /** Records the clear of the bound target, e.g. "clear color+depth target=#2". */
    public static void clear(int mask, boolean checkError) {
        // Unlike the real clear, which clears the bound GL target, this only writes a log line and
        // ignores checkError.
        String what = ((mask & GL11.GL_COLOR_BUFFER_BIT) != 0 ? "+color" : "") + ((mask & GL11.GL_DEPTH_BUFFER_BIT) != 0 ? "+depth" : "");
        DrawLog.draw("clear " + (what.isEmpty() ? "none" : what.substring(1)) + " " + DrawLog.target());
    }

    /** Depth state as a recorder word: "off" when the test is disabled, else the function (ALWAYS, LEQUAL, ...). */
    public static String depthState() {
        if (!depthTest) return "off";
        int i = depthFunc - GL11.GL_NEVER;
        return i >= 0 && i < 8 ? "NEVER LESS EQUAL LEQUAL GREATER NOTEQUAL GEQUAL ALWAYS".split(" ")[i] : String.valueOf(depthFunc);
    }
}
