// Stand-in for Blaze3D's input constants and key registry (host stand-in, not the real game).
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class InputConstants {
    public static final int KEY_A = 65, KEY_D = 68, KEY_E = 69, KEY_S = 83, KEY_W = 87, KEY_F5 = 294;
    public static final int KEY_SPACE = 32, KEY_GRAVE = 96, KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_TAB = 258,
            KEY_BACKSPACE = 259, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265;
    public static final int KEY_LSHIFT = 340, KEY_LCONTROL = 341, KEY_LALT = 342, KEY_RSHIFT = 344,
            KEY_RCONTROL = 345, KEY_RALT = 346;
    public static final int MOUSE_BUTTON_LEFT = 0, MOUSE_BUTTON_RIGHT = 1, MOUSE_BUTTON_MIDDLE = 2;
    public static final int RELEASE = 0, PRESS = 1, REPEAT = 2;
    public static final int CURSOR = GLFW.GLFW_CURSOR, CURSOR_NORMAL = GLFW.GLFW_CURSOR_NORMAL,
            CURSOR_DISABLED = GLFW.GLFW_CURSOR_DISABLED;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** By save name, e.g. "key.keyboard.grave.accent", "key.mouse.left", "key.keyboard.500", "key.mouse.4". */
    public static Key getKey(String name) {
        Key known = Key.NAME_MAP.get(name);
        if (known != null) return known;
        for (Type type : Type.values()) {
            if (name.startsWith(type.defaultPrefix)) {
                int i = Integer.parseInt(name.substring(type.defaultPrefix.length() + 1));
                return type.getOrCreate(type == Type.MOUSE ? i - 1 : i);
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public static boolean isKeyDown(long window, int key) { return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS; }

    public static void grabOrReleaseMouse(long window, int cursorValue, double xpos, double ypos) {
        GLFW.glfwSetCursorPos(window, xpos, ypos);
        GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, cursorValue);
    }

    public static final class Key {
        static final Map<String, Key> NAME_MAP = new HashMap<>();
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
            NAME_MAP.put(name, this);
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }
        public Component getDisplayName() { return type.displayTextSupplier.apply(value, name); }
        @Override public boolean equals(Object o) { return o instanceof Key k && k.value == value && k.type == type; }
        @Override public int hashCode() { return 31 * type.hashCode() + value; }
        @Override public String toString() { return name; }
    }

    public enum Type {
        KEYSYM("key.keyboard", (code, name) -> {
            String s = "key.keyboard.unknown".equals(name) ? null : GLFW.glfwGetKeyName(code, -1);
            return s != null ? Component.literal(s.toUpperCase(java.util.Locale.ROOT)) : Component.translatable(name);
        }),
        /**
         * Scancode keys only get their translated name here. The real game first asks GLFW for the
         * key's printed name and shows that when there is one.
         */
        SCANCODE("scancode", (code, name) -> Component.translatable(name)),
        /**
         * Mouse buttons above 2 always get the generic numbered text here. The real game instead
         * checks whether the language has the key's own name first.
         */
        MOUSE("key.mouse", (code, name) -> code <= 2 ? Component.translatable(name) : Component.translatable("key.mouse", code + 1));

        private final Map<Integer, Key> map = new HashMap<>();
        final String defaultPrefix;
        final BiFunction<Integer, String, Component> displayTextSupplier;

        Type(String defaultPrefix, BiFunction<Integer, String, Component> displayTextSupplier) {
            this.defaultPrefix = defaultPrefix;
            this.displayTextSupplier = displayTextSupplier;
        }

        private static void addKey(Type type, String name, int value) { type.map.put(value, new Key(name, type, value)); }

        public Key getOrCreate(int keyCode) {
            return map.computeIfAbsent(keyCode, k -> new Key(defaultPrefix + "." + (this == MOUSE ? k + 1 : k), this, k));
        }

        static {
            addKey(KEYSYM, "key.keyboard.unknown", -1);
            addKey(MOUSE, "key.mouse.left", 0);
            addKey(MOUSE, "key.mouse.right", 1);
            addKey(MOUSE, "key.mouse.middle", 2);
            // Only the keys listed below get named entries. The real game also names others, such
            // as F13 and up and most keypad operators. Here those fall back to numeric names from
            // getOrCreate, so code 302 (F13) becomes key.keyboard.302.
            for (int i = 0; i <= 9; i++) addKey(KEYSYM, "key.keyboard." + i, 48 + i);
            for (int i = 0; i <= 9; i++) addKey(KEYSYM, "key.keyboard.keypad." + i, 320 + i);
            for (char c = 'a'; c <= 'z'; c++) addKey(KEYSYM, "key.keyboard." + c, Character.toUpperCase(c));
            for (int i = 1; i <= 12; i++) addKey(KEYSYM, "key.keyboard.f" + i, 289 + i);
            String[] named = ("space 32 apostrophe 39 comma 44 minus 45 period 46 slash 47 semicolon 59 equal 61 "
                    + "left.bracket 91 backslash 92 right.bracket 93 grave.accent 96 escape 256 enter 257 tab 258 "
                    + "backspace 259 insert 260 delete 261 right 262 left 263 down 264 up 265 page.up 266 page.down 267 "
                    + "home 268 end 269 caps.lock 280 keypad.enter 335 left.shift 340 left.control 341 left.alt 342 "
                    + "left.win 343 right.shift 344 right.control 345 right.alt 346 right.win 347").split(" ");
            for (int i = 0; i < named.length; i += 2) addKey(KEYSYM, "key.keyboard." + named[i], Integer.parseInt(named[i + 1]));
        }
    }
}
