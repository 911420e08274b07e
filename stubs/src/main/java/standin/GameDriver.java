// Stand-in for the game loop and GLFW callbacks: typed input lines drive Minecraft and its input handlers (host stand-in, not the real game).
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads one command per line from a file or stdin, turns it into calls on Minecraft's tick, render
 * and input handlers, and prints what came of each; unlike the real game, time moves only when
 * frames are run, in fixed 1/60 s steps.
 */
public final class GameDriver {
    private static final double FRAME_MS = 1000.0 / 60.0, TICK_MS = 50.0;
    private static final int SHIFT = 1, CTRL = 2, ALT = 4, SUPER = 8, LEFT_SHIFT = 340; // GLFW_MOD_*, GLFW_KEY_LEFT_SHIFT
    private static final Map<String, Integer> MOD_BITS = Map.of("shift", SHIFT, "ctrl", CTRL, "alt", ALT, "super", SUPER);
    private static final int[] MOD_ORDER = {SHIFT, CTRL, ALT, SUPER}; // GLFW_KEY_LEFT_* = 340 + index, RIGHT_* = 344 + index
    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        String[] named = ("SPACE 32 APOSTROPHE 39 COMMA 44 MINUS 45 PERIOD 46 SLASH 47 SEMICOLON 59 EQUAL 61 "
                + "LEFT_BRACKET 91 BACKSLASH 92 RIGHT_BRACKET 93 GRAVE 96 ESCAPE 256 ESC 256 ENTER 257 "
                + "TAB 258 BACKSPACE 259 INSERT 260 DELETE 261 RIGHT 262 LEFT 263 DOWN 264 UP 265 PAGE_UP 266 PAGE_DOWN 267 "
                + "HOME 268 END 269 CAPS_LOCK 280 KP_ENTER 335 LEFT_SHIFT 340 SHIFT 340 LEFT_CONTROL 341 CTRL 341 LEFT_ALT 342 "
                + "ALT 342 LEFT_SUPER 343 RIGHT_SHIFT 344 RIGHT_CONTROL 345 RIGHT_ALT 346 RIGHT_SUPER 347").split(" ");
        for (int i = 0; i < named.length; i += 2) KEYS.put(named[i], Integer.parseInt(named[i + 1]));
        for (int i = 1; i <= 25; i++) KEYS.put("F" + i, 289 + i);
        for (int i = 0; i <= 9; i++) KEYS.put("KP_" + i, 320 + i);
    }

    private static double gameMs, nextTickMs = TICK_MS; // game clock: frames advance it, a tick runs every 50 ms of it
    private static int chatShown;

    private GameDriver() {}

    public static void main(String[] args) throws Exception {
        BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Minecraft mc = Minecraft.getInstance();
        for (String line; (line = in.readLine()) != null; ) {
            String t = line.strip();
            if (t.isEmpty()) continue;
            System.out.println("> " + t);
            if (t.startsWith("#")) continue;
            try {
                if (!run(mc, t)) break;
            } catch (Throwable e) {
                Throwable root = e;
                while (root.getCause() != null) root = root.getCause();
                System.out.println("! error: " + e + (root != e ? "\n  cause: " + root : ""));
                if (root.getStackTrace().length > 0) System.out.println("  at " + root.getStackTrace()[0]);
            }
            System.out.flush();
        }
    }

    // Runs one input line; false on quit.
    private static boolean run(Minecraft mc, String line) throws Exception {
        String[] w = line.split("\\s+");
        String cmd = w[0].toLowerCase(Locale.ROOT);
        long win = mc.getWindow().getWindow();
        switch (cmd) {
            case "quit" -> { return false; }
            case "load" -> {
                mc.loadLevel();
                System.out.println("loaded level, player at " + pos(mc.player));
            }
            case "open" -> {
                String what = arg(w, 1, "open inventory|chest|pause");
                Screen s = switch (what) {
                    case "inventory" -> new InventoryScreen(mc.player);
                    case "chest" -> new ContainerScreen(ChestMenu.threeRows(1, mc.player.getInventory()),
                            mc.player.getInventory(), Component.translatable("container.chest"));
                    case "pause" -> new PauseScreen(true);
                    default -> throw new IllegalArgumentException("open inventory|chest|pause, not " + what);
                };
                mc.setScreen(s);
                System.out.println("screen: " + screen(mc));
            }
            case "close" -> {
                if (mc.screen == null) System.out.println("no screen open");
                else mc.screen.onClose();
                System.out.println("screen: " + screen(mc));
            }
            case "config" -> {
                ModContainer c = ModList.get().getModContainerById("spatial_gui")
                        .orElseThrow(() -> new IllegalStateException("mod spatial_gui not loaded"));
                IConfigScreenFactory f = c.getCustomExtension(IConfigScreenFactory.class)
                        .orElseThrow(() -> new IllegalStateException("spatial_gui registered no config screen"));
                mc.setScreen(f.createScreen(c, mc.screen));
                System.out.println("screen: " + screen(mc));
            }
            case "bind" -> {
                String name = arg(w, 1, "bind <mapping name> <key>");
                KeyMapping m = Arrays.stream(mc.options.keyMappings).filter(k -> k.getName().equals(name)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no key mapping " + name));
                String k = arg(w, 2, "bind <mapping name> <key>");
                InputConstants.Key key = k.equalsIgnoreCase("none") ? InputConstants.UNKNOWN
                        : k.startsWith("key.") ? InputConstants.getKey(k) : InputConstants.Type.KEYSYM.getOrCreate(keyCode(k));
                m.setKey(key); // as Options.setKey from the Controls screen
                System.out.println(name + " = " + key.getName() + " (" + m.getTranslatedKeyMessage().getString() + ")");
            }
            case "key", "down", "up" -> {
                int key = keyCode(arg(w, 1, cmd + " <key> [shift|ctrl|alt ...]"));
                int mods = 0;
                for (int i = 2; i < w.length; i++) {
                    Integer bit = MOD_BITS.get(w[i].toLowerCase(Locale.ROOT));
                    if (bit == null) throw new IllegalArgumentException("unknown modifier " + w[i]);
                    mods |= bit;
                }
                boolean press = !cmd.equals("up"), release = !cmd.equals("down");
                int held = 0; // modifier keys this command presses first and releases last, as a player's fingers do
                for (int i = 0; i < MOD_ORDER.length; i++) {
                    if ((mods & MOD_ORDER[i]) != 0 && press && (heldMods(win) & MOD_ORDER[i]) == 0) {
                        held |= MOD_ORDER[i];
                        mc.keyboardHandler.keyPress(win, LEFT_SHIFT + i, 0, GLFW.GLFW_PRESS, heldMods(win) | MOD_ORDER[i]);
                    }
                }
                // Sends key events only; unlike a real keyboard, the driver sends no character
                // event after them.
                if (press) mc.keyboardHandler.keyPress(win, key, 0, GLFW.GLFW_PRESS, heldMods(win) | mods);
                if (release) mc.keyboardHandler.keyPress(win, key, 0, GLFW.GLFW_RELEASE, heldMods(win) | mods);
                for (int i = MOD_ORDER.length - 1; i >= 0; i--) {
                    if ((held & MOD_ORDER[i]) != 0 && release) mc.keyboardHandler.keyPress(win, LEFT_SHIFT + i, 0, GLFW.GLFW_RELEASE, heldMods(win));
                }
                System.out.println("screen: " + screen(mc));
            }
            case "type" -> {
                String text = line.substring(w[0].length()).replaceFirst("^\\s", "");
                // Characters arrive without any key press or release around them, unlike real
                // typing.
                text.codePoints().forEach(cp -> mc.keyboardHandler.charTyped(win, cp, heldMods(win)));
            }
            case "move" -> {
                double x = Double.parseDouble(arg(w, 1, "move <x> <y>")), y = Double.parseDouble(arg(w, 2, "move <x> <y>"));
                GLFW.glfwSetCursorPos(win, x, y);
                mc.mouseHandler.onMove(win, x, y);
                System.out.println(cursor(mc));
            }
            case "click", "mousedown", "mouseup" -> {
                int b = button(w.length > 1 ? w[1] : "left");
                if (!cmd.equals("mouseup")) mc.mouseHandler.onPress(win, b, GLFW.GLFW_PRESS, heldMods(win));
                if (!cmd.equals("mousedown")) mc.mouseHandler.onPress(win, b, GLFW.GLFW_RELEASE, heldMods(win));
                System.out.println("screen: " + screen(mc));
            }
            // The horizontal scroll offset is always 0 here.
            case "scroll" -> mc.mouseHandler.onScroll(win, 0.0, Double.parseDouble(arg(w, 1, "scroll <dy>")));
            case "frames" -> frames(mc, Integer.parseInt(arg(w, 1, "frames <n>")));
            case "ticks" -> {
                int n = Integer.parseInt(arg(w, 1, "ticks <n>"));
                // These ticks bypass the game clock, so the following frames still tick on their
                // own schedule.
                for (int i = 0; i < n; i++) mc.tick();
            }
            // Only wall time passes; with the clock driven by frames, no tick or frame runs during
            // the wait.
            case "wait" -> Thread.sleep(Long.parseLong(arg(w, 1, "wait <ms>")));
            case "size" -> {
                mc.getWindow().setSize(Integer.parseInt(arg(w, 1, "size <w> <h>")), Integer.parseInt(arg(w, 2, "size <w> <h>")));
                System.out.println(gui(mc.getWindow()));
            }
            case "state" -> state(mc);
            default -> System.out.println("? unknown command '" + w[0] + "' (load, open, close, config, bind, key, down, up, type,"
                    + " move, click, mousedown, mouseup, scroll, frames, ticks, wait, size, state, quit)");
        }
        return true;
    }

    // n frames at 60 fps; the game clock runs a client tick each 50 ms of it (every third frame) before the frame, as runTick does.
    private static void frames(Minecraft mc, int n) throws InterruptedException {
        long start = System.nanoTime();
        int ticks = 0;
        for (int i = 0; i < n; i++) {
            gameMs += FRAME_MS;
            // Catches up at most ten ticks per frame, like runTick, but the clock counts frames
            // rather than wall time, so a slow frame never adds ticks.
            for (int k = 0; gameMs >= nextTickMs && k < 10; k++, ticks++) {
                mc.tick();
                nextTickMs += TICK_MS;
            }
            ((DeltaTracker.Timer) mc.getTimer()).setPartialTick((float) Math.max(0, Math.min(1, 1 - (nextTickMs - gameMs) / TICK_MS)));
            // The partial tick set just above is the elapsed share of the current 50 ms tick:
            // after the first frame gameMs is about 16.7 against nextTickMs 50, so it is 1 -
            // 33.3/50, about 0.333.
            mc.renderFrame();
            // Sleeping only paces wall time toward 60 fps; a late frame is neither skipped nor
            // given extra game time.
            long sleep = start + (long) ((i + 1) * FRAME_MS * 1e6) - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
        }
        System.out.println(n + " frames, " + ticks + " ticks, " + DrawLog.lastFrame().size() + " draws in the last frame");
    }

    private static void state(Minecraft mc) {
        Window win = mc.getWindow();
        System.out.println("screen: " + screen(mc));
        System.out.println("camera: " + mc.options.getCameraType());
        System.out.println(cursor(mc) + (mc.mouseHandler.isMouseGrabbed() ? " grabbed" : " free"));
        LocalPlayer p = mc.player;
        if (p == null) System.out.println("player: none");
        else System.out.println("player: " + pos(p) + " yRot=" + DrawLog.num(p.getYRot()) + " xRot=" + DrawLog.num(p.getXRot())
                + " move=(" + DrawLog.num(p.input.moveVector.x) + ", " + DrawLog.num(p.input.moveVector.y) + ")");
        System.out.println(gui(win));
        List<String> draws = DrawLog.lastFrame();
        System.out.println("last frame (" + draws.size() + " draws):");
        printCollapsed(draws);
        List<String> events = DrawLog.takeEvents();
        System.out.println("events (" + events.size() + "):");
        printCollapsed(events);
        List<String> chat = mc.gui.getChat().receivedMessages(); // the new lines, at least the last 5
        System.out.println("chat (" + chat.size() + " lines):");
        chat.subList(Math.max(0, Math.min(chatShown, chat.size() - 5)), chat.size()).forEach(c -> System.out.println("  " + c));
        chatShown = chat.size();
    }

    // Prints lines indented, runs of identical lines as one line with "(xN)".
    private static void printCollapsed(List<String> lines) {
        for (int i = 0; i < lines.size(); ) {
            int j = i;
            while (j < lines.size() && lines.get(j).equals(lines.get(i))) j++;
            System.out.println("  " + lines.get(i) + (j - i > 1 ? "  (x" + (j - i) + ")" : ""));
            i = j;
        }
    }

    private static String screen(Minecraft mc) {
        Screen s = mc.screen;
        return s == null ? "none" : s.getClass().getSimpleName() + " \"" + s.getTitle().getString() + "\"";
    }

    // GLFW's pointer, then MouseHandler xpos/ypos (the mod maps them onto the panel) in pixels and GUI units.
    private static String cursor(Minecraft mc) {
        Window win = mc.getWindow();
        double[] gx = {0}, gy = {0};
        GLFW.glfwGetCursorPos(win.getWindow(), gx, gy);
        double x = mc.mouseHandler.xpos(), y = mc.mouseHandler.ypos();
        return "cursor: glfw " + DrawLog.num(gx[0]) + "," + DrawLog.num(gy[0]) + " -> handler " + DrawLog.num(x) + "," + DrawLog.num(y)
                + " px = " + DrawLog.num(x * win.getGuiScaledWidth() / win.getScreenWidth()) + ","
                + DrawLog.num(y * win.getGuiScaledHeight() / win.getScreenHeight()) + " gui";
    }

    // What the window reports now, and the GUI projection the last frame left on the window (in GUI units).
    private static String gui(Window win) {
        Matrix4f p = RenderSystem.getProjectionMatrix();
        return "window: " + win.getScreenWidth() + "x" + win.getScreenHeight() + " guiScale=" + DrawLog.num(win.getGuiScale())
                + " scaled=" + win.getGuiScaledWidth() + "x" + win.getGuiScaledHeight()
                + " projection=" + DrawLog.num(2 / p.m00()) + "x" + DrawLog.num(-2 / p.m11());
    }

    private static String pos(LocalPlayer p) {
        return "(" + DrawLog.num(p.getX()) + ", " + DrawLog.num(p.getY()) + ", " + DrawLog.num(p.getZ()) + ")";
    }

    // The GLFW modifier bits of the modifier keys held down now.
    private static int heldMods(long win) {
        int mods = 0;
        for (int i = 0; i < MOD_ORDER.length; i++) {
            if (GLFW.glfwGetKey(win, LEFT_SHIFT + i) == GLFW.GLFW_PRESS || GLFW.glfwGetKey(win, LEFT_SHIFT + 4 + i) == GLFW.GLFW_PRESS) mods |= MOD_ORDER[i];
        }
        return mods;
    }

    // A GLFW key code from a name ("E", "ESCAPE", "LEFT_ALT", "GRAVE", "F5", "1") or a number ("294").
    private static int keyCode(String name) {
        String n = name.toUpperCase(Locale.ROOT);
        if (n.matches("[A-Z0-9]")) return n.charAt(0);
        if (KEYS.containsKey(n)) return KEYS.get(n);
        if (n.matches("\\d+")) return Integer.parseInt(n);
        throw new IllegalArgumentException("unknown key " + name);
    }

    private static int button(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "left" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            default -> Integer.parseInt(name);
        };
    }

    private static String arg(String[] w, int i, String usage) {
        if (i >= w.length) throw new IllegalArgumentException("usage: " + usage);
        return w[i];
    }
}
