// Stand-in for LWJGL's GLFW bindings: windows are plain records of cursor, input-mode and key state (host stand-in, not the real library).
package org.lwjgl.glfw;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each window is a map entry of cursor, input modes and held keys; nothing reaches the OS, and
 * keys change only through setKeyState, absent from real GLFW.
 */
public final class GLFW {
    private GLFW() {}

    public static final int GLFW_FALSE = 0;
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1, GLFW_REPEAT = 2;
    public static final int GLFW_MOD_SHIFT = 1, GLFW_MOD_CONTROL = 2, GLFW_MOD_ALT = 4;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0, GLFW_MOUSE_BUTTON_RIGHT = 1, GLFW_MOUSE_BUTTON_MIDDLE = 2;
    public static final int GLFW_CURSOR = 0x33001, GLFW_RAW_MOUSE_MOTION = 0x33005;
    public static final int GLFW_CURSOR_NORMAL = 0x34001, GLFW_CURSOR_HIDDEN = 0x34002, GLFW_CURSOR_DISABLED = 0x34003;
    public static final int GLFW_KEY_UNKNOWN = -1, GLFW_KEY_SPACE = 32, GLFW_KEY_GRAVE_ACCENT = 96;
    public static final int GLFW_KEY_1 = 49, GLFW_KEY_2 = 50, GLFW_KEY_3 = 51, GLFW_KEY_4 = 52, GLFW_KEY_5 = 53,
            GLFW_KEY_6 = 54, GLFW_KEY_7 = 55, GLFW_KEY_8 = 56, GLFW_KEY_9 = 57;
    public static final int GLFW_KEY_A = 65, GLFW_KEY_C = 67, GLFW_KEY_D = 68, GLFW_KEY_E = 69, GLFW_KEY_S = 83,
            GLFW_KEY_V = 86, GLFW_KEY_W = 87, GLFW_KEY_Y = 89, GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_ESCAPE = 256, GLFW_KEY_ENTER = 257, GLFW_KEY_TAB = 258, GLFW_KEY_BACKSPACE = 259,
            GLFW_KEY_RIGHT = 262, GLFW_KEY_LEFT = 263, GLFW_KEY_DOWN = 264, GLFW_KEY_UP = 265, GLFW_KEY_F5 = 294;
    public static final int GLFW_KEY_KP_1 = 321, GLFW_KEY_KP_2 = 322, GLFW_KEY_KP_3 = 323,
            GLFW_KEY_KP_4 = 324, GLFW_KEY_KP_5 = 325, GLFW_KEY_KP_6 = 326, GLFW_KEY_KP_7 = 327, GLFW_KEY_KP_8 = 328,
            GLFW_KEY_KP_9 = 329, GLFW_KEY_KP_ENTER = 335;
    public static final int GLFW_KEY_LEFT_SHIFT = 340, GLFW_KEY_LEFT_CONTROL = 341, GLFW_KEY_LEFT_ALT = 342,
            GLFW_KEY_RIGHT_SHIFT = 344, GLFW_KEY_RIGHT_CONTROL = 345, GLFW_KEY_RIGHT_ALT = 346;

    /** One stand-in window: cursor, input modes and the keys held down (sizes live in the game's Window). */
    private static final class Win {
        double cursorX, cursorY;
        final Map<Integer, Integer> modes = new HashMap<>(Map.of(GLFW_CURSOR, GLFW_CURSOR_NORMAL));
        final Set<Integer> keysDown = new HashSet<>();
    }

    private static final Map<Long, Win> windows = new HashMap<>();
    private static long nextHandle = 1;
    private static String clipboard = "";

    private static Win win(long window) {
        Win w = windows.get(window);
        if (w == null) throw new IllegalArgumentException("No such GLFW window: " + window);
        return w;
    }

    /**
     * Ignores size, title, monitor and share; handles just count up from 1.
     */
    public static long glfwCreateWindow(int width, int height, CharSequence title, long monitor, long share) {
        windows.put(nextHandle, new Win());
        return nextHandle++;
    }

    public static int glfwGetKey(long window, int key) { return win(window).keysDown.contains(key) ? GLFW_PRESS : GLFW_RELEASE; }
    public static int glfwGetInputMode(long window, int mode) { return win(window).modes.getOrDefault(mode, GLFW_FALSE); }
    public static void glfwSetInputMode(long window, int mode, int value) { win(window).modes.put(mode, value); }

    public static void glfwSetCursorPos(long window, double x, double y) {
        Win w = win(window);
        w.cursorX = x;
        w.cursorY = y;
    }

    public static void glfwGetCursorPos(long window, double[] x, double[] y) {
        if (x != null) x[0] = win(window).cursorX;
        if (y != null) y[0] = win(window).cursorY;
    }

    /** US layout: letters and digits have a printable name, other keys none. */
    public static String glfwGetKeyName(int key, int scancode) {
        // Ignores the scancode and keyboard layout; real GLFW also names punctuation and keypad
        // keys.
        boolean printable = key >= 'A' && key <= 'Z' || key >= '0' && key <= '9';
        return printable ? String.valueOf((char) Character.toLowerCase(key)) : null;
    }

    /**
     * A process-wide string, not the system clipboard; the window is ignored.
     */
    public static void glfwSetClipboardString(long window, CharSequence text) { clipboard = text.toString(); }
    public static String glfwGetClipboardString(long window) { return clipboard; }

    /** Stand-in: records a key going down or up (called by the keyboard handler / driver). */
    public static void setKeyState(long window, int key, int action) {
        if (action == GLFW_RELEASE) win(window).keysDown.remove(key);
        else win(window).keysDown.add(key);
    }
}
