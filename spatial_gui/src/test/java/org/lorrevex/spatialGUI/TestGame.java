package org.lorrevex.spatialGUI;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

import standin.DrawLog;

/** Gives each test, run in the game by {@link InGame}, a world with no screen and fresh files. */
public final class TestGame {
    /** The game's config folder; the build points it at target/test-config. */
    public static final Path CONFIG = Path.of(System.getProperty("standin.configDir"));

    private TestGame() {
    }

    /**
     * In a fresh world (player at 0,64,0 looking along +Z, first-person camera) with no screen, no
     * key held and no close animation playing; no profiles file, default settings (one-time tips seen);
     * start-up load run again; draw record cleared.
     */
    public static Minecraft reset() throws IOException {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        KeyMapping.releaseAll();
        SpatialGUIClient.renderer().endClose();
        mc.loadLevel();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        DrawLog.reset();
        deleteTree(CONFIG.resolve("spatial-gui"));
        SpatialGUIConfig defaults = SpatialGUIConfig.HANDLER.defaults();
        defaults.editorIntroSeen = defaults.profilePickerTipSeen = true;
        Files.writeString(CONFIG.resolve("spatial-gui.json5"), new Gson().toJson(defaults));
        SpatialGUI.initCommon();
        return mc;
    }

    private static void deleteTree(Path dir) {
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
            // nothing there yet
        }
    }

    /** Turns off the open/close animations and the camera transition: screens show and close at once. */
    public static SpatialGUIConfig instant() {
        SpatialGUIConfig cfg = SpatialGUIConfig.get();
        cfg.enableFadeAnimation = cfg.enableScaleAnimation = false;
        cfg.transitionDurationMs = 0;
        return cfg;
    }

    public static Path profilesFile() {
        return ConfigManager.profilesPath();
    }

    /** Writes profiles.json5 as a player would and reloads it; returns the reload message. */
    public static String loadProfiles(String json5) throws IOException {
        Files.writeString(profilesFile(), json5);
        return ConfigManager.reload();
    }

    /** Presses and releases a key in the game window. */
    public static void key(int key) {
        Minecraft mc = Minecraft.getInstance();
        long window = mc.getWindow().getWindow();
        mc.keyboardHandler.keyPress(window, key, 0, GLFW.GLFW_PRESS, 0);
        mc.keyboardHandler.keyPress(window, key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** Binds the mod's key mapping of that name to a key, as the player does in Controls; returns it. */
    public static KeyMapping bind(String name, int key) {
        KeyMapping mapping = Arrays.stream(Minecraft.getInstance().options.keyMappings)
                .filter(k -> k.getName().equals(name)).findFirst().orElseThrow();
        mapping.setKey(InputConstants.Type.KEYSYM.getOrCreate(key));
        return mapping;
    }

    /** The window pixel where a point in GUI units lands under the last frame's window GUI projection. */
    public static double[] windowPixel(double x, double y) {
        Window w = Minecraft.getInstance().getWindow();
        Vector3f ndc = RenderSystem.getProjectionMatrix().transformProject((float) x, (float) y, 0.0f, new Vector3f());
        return new double[] {(ndc.x + 1) / 2 * w.getScreenWidth(), (1 - ndc.y) / 2 * w.getScreenHeight()};
    }

    /** Runs the call and returns what was logged to stderr meanwhile (slf4j-simple writes there). */
    public static String stderr(Callable<?> call) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            call.call();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }
}
