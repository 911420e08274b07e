/*
 * Cursor state shared by the mouse mixins, the renderer and the editor. captureMove records each
 * raw GLFW move and returns its delta. The physical position is the real OS cursor (the window
 * centre while the mouse is grabbed); the source position, through which the picking ray is cast,
 * is the physical one, or the window centre in crosshair mode. The last mapped position on the
 * hooked screen is kept in GUI units. Free-look yaw and pitch collect mouse deltas (at the vanilla
 * turn rate) and controller stick input in crosshair mode.
 */
package org.lorrevex.spatialGUI.util;

import com.mojang.blaze3d.platform.Window;

import dev.isxander.yacl3.gui.YACLScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.mixin.accessor.MouseHandlerAccessor;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.screenmanager.ScreenManagerScreen;

public final class MouseHandlerUtil {
    /** Degrees per mouse unit: vanilla's (0.5 * 0.6 + 0.2)^3 * 8 at the default sensitivity, times 0.15. */
    private static final double DEGREES_PER_UNIT = Math.pow(0.5 * 0.6 + 0.2, 3) * 8.0 * 0.15;
    private static final double STICK_DEGREES_PER_SECOND = 180.0;

    // NaN: not known yet, the getters return their fallback.
    private static double rawX = Double.NaN, rawY = Double.NaN;
    private static double physicalX = Double.NaN, physicalY = Double.NaN;
    private static double lastGuiX = Double.NaN, lastGuiY = Double.NaN;
    private static float freeLookYaw, freeLookPitch;
    private static long lastStickNanos;

    private MouseHandlerUtil() {
    }

    /** The mod's own flat settings screens keep the vanilla cursor; false for null. */
    public static boolean usesRawMouse(Screen screen) {
        return screen instanceof YACLScreen || screen instanceof ScreenManagerScreen;
    }

    /** Records a raw cursor move; returns {dx, dy} since the previous one ({0, 0} for the first). */
    public static double[] captureMove(double x, double y, boolean grabbed) {
        double[] delta = Double.isNaN(rawX) ? new double[2] : new double[] {x - rawX, y - rawY};
        rawX = x;
        rawY = y;
        Window window = Minecraft.getInstance().getWindow();
        physicalX = grabbed ? window.getScreenWidth() / 2.0 : x;
        physicalY = grabbed ? window.getScreenHeight() / 2.0 : y;
        return delta;
    }

    public static double getPhysicalX(double fallback) {
        return Double.isNaN(physicalX) ? fallback : physicalX;
    }

    public static double getPhysicalY(double fallback) {
        return Double.isNaN(physicalY) ? fallback : physicalY;
    }

    private static boolean crosshairSource() {
        return SpatialGUIRenderer.isCrosshairModeActive() && !EditorMode.mouseFree();
    }

    /** Window pixel the picking ray goes through. */
    public static double getSourceX() {
        Minecraft mc = Minecraft.getInstance();
        return crosshairSource() ? mc.getWindow().getScreenWidth() / 2.0 : getPhysicalX(mc.mouseHandler.xpos());
    }

    public static double getSourceY() {
        Minecraft mc = Minecraft.getInstance();
        return crosshairSource() ? mc.getWindow().getScreenHeight() / 2.0 : getPhysicalY(mc.mouseHandler.ypos());
    }

    /** The mapped cursor position on the hooked screen, in GUI units. */
    public static void setLastPos(double guiX, double guiY) {
        lastGuiX = guiX;
        lastGuiY = guiY;
    }

    public static double getLastPos(boolean horizontal, double fallback) {
        double value = horizontal ? lastGuiX : lastGuiY;
        return Double.isNaN(value) ? fallback : value;
    }

    /** Warps the cursor to the window centre and makes every stored position agree. */
    public static void centerCursor() {
        Minecraft mc = Minecraft.getInstance();
        Window window = mc.getWindow();
        double x = window.getScreenWidth() / 2.0, y = window.getScreenHeight() / 2.0;
        GLFW.glfwSetCursorPos(window.getWindow(), x, y);
        rawX = physicalX = x;
        rawY = physicalY = y;
        if (mc.mouseHandler instanceof MouseHandlerAccessor accessor) {
            accessor.setRawXpos(x);
            accessor.setRawYpos(y);
        }
    }

    public static void addFreeLookDelta(double dx, double dy) {
        addLook(dx * DEGREES_PER_UNIT, dy * DEGREES_PER_UNIT);
    }

    /** Shaped right-stick input (-1..1 per axis) for the time since the last call; null does nothing. */
    public static void addStickLook(double[] stick) {
        if (stick == null) return;
        long now = System.nanoTime();
        // The first call after a reset only starts the clock.
        double seconds = lastStickNanos == 0 ? 0 : Math.min(0.1, (now - lastStickNanos) / 1.0e9);
        lastStickNanos = now;
        addLook(stick[0] * STICK_DEGREES_PER_SECOND * seconds, stick[1] * STICK_DEGREES_PER_SECOND * seconds);
    }

    private static void addLook(double yaw, double pitch) {
        freeLookYaw += (float) yaw;
        freeLookPitch = Mth.clamp(freeLookPitch + (float) pitch, -90.0f, 90.0f);
    }

    public static void resetLookClock() {
        lastStickNanos = 0;
    }

    /** Degrees. */
    public static float freeLookYaw() {
        return freeLookYaw;
    }

    public static float freeLookPitch() {
        return freeLookPitch;
    }

    public static void resetFreeLook() {
        freeLookYaw = 0;
        freeLookPitch = 0;
    }
}
