/*
 * Client side of the mod, built by the mod constructor with the mod bus. It registers the key
 * mappings on the mod bus and every game-bus listener the mod needs: screen open and close (which
 * screens are hooked, and the seenScreens list), the frame, level, screen and tick
 * listeners that drive SpatialGUIRenderer, the camera angles (free-look), the editor and picker
 * overlays, their keys, the HUD hiding and the hand poke. It also keeps the static state other code
 * reads: the view mode in effect, the real camera type and the transitions, the camera position and
 * the screen anchor. The renderer is created here, before any player renders; it does no GL work
 * until a screen is extracted.
 */
package org.lorrevex.spatialGUI.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.lorrevex.spatialGUI.SpatialGUI;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.editor.EditorScreen;
import org.lorrevex.spatialGUI.editor.ProfilePicker;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

public class SpatialGUIClient {
    /** Length and depth (view units) of the hand poke. */
    private static final long POKE_MS = 250;
    private static final float POKE_DEPTH = 0.15f;

    private static SpatialGUIRenderer renderer;

    // The real camera, recorded at open and by OptionsMixin while capturing.
    private static boolean wasThirdPersonCamera;
    private static CameraType originalCameraType = CameraType.FIRST_PERSON;
    private static boolean switchedToFirstPersonDueToBlock;
    private static long openTimeMs;
    /** Frame in which the last close finished; getWasClosing holds for the frame after it. */
    private static long closedFrame = -2;

    // Updated each frame from the camera setup.
    private static Vec3 cameraPosition;
    private static Vec3 screenAnchor = Vec3.ZERO;
    private static float cameraYawOffset;

    private static long pokeStartMs = -1;
    /** Poke depth applied to the main hand this frame, taken back off the off hand. */
    private static float pokeApplied;

    public SpatialGUIClient(IEventBus modBus) {
        renderer = new SpatialGUIRenderer();
        modBus.addListener(RegisterKeyMappingsEvent.class, SpatialGUIKeybinds::register);

        IEventBus bus = NeoForge.EVENT_BUS;
        // Lowest priority: a screen another listener cancels or replaces is judged as it ends up.
        bus.addListener(EventPriority.LOWEST, ScreenEvent.Opening.class, SpatialGUIClient::onScreenOpening);
        bus.addListener(ScreenEvent.Closing.class, e -> renderer.onScreenClosing(e.getScreen()));
        bus.addListener(ScreenEvent.Render.Pre.class, renderer::extractScreen);
        bus.addListener(ScreenEvent.KeyPressed.Pre.class, SpatialGUIClient::onKeyPressed);
        bus.addListener(RenderFrameEvent.Pre.class, e -> renderer.onFrameStart());
        bus.addListener(ViewportEvent.ComputeCameraAngles.class, SpatialGUIClient::onCameraAngles);
        bus.addListener(RenderLevelStageEvent.class, renderer::onLevelStage);
        bus.addListener(RenderGuiLayerEvent.Pre.class, SpatialGUIClient::onGuiLayer);
        bus.addListener(RenderGuiEvent.Post.class, e -> {
            EditorScreen.drawOverlay(e.getGuiGraphics());
            ProfilePicker.drawOverlay(e.getGuiGraphics());
        });
        bus.addListener(RenderHandEvent.class, SpatialGUIClient::onRenderHand);
        bus.addListener(ClientTickEvent.Post.class, e -> renderer.onClientTick());
    }

    public static SpatialGUIRenderer renderer() {
        return renderer;
    }

    /** Reads the global settings directly: ConfigManager.config() asks the renderer, which asks this. */
    public static boolean isEnabled() {
        return SpatialGUI.config != null && SpatialGUI.config.enabled;
    }

    /**
     * Screen Manager lists by class name, disabled before enabled; unsorted screens are hooked when
     * they are one of the kinds profiles know (inventories, containers, the pause screen). The
     * editor is always hooked; a screen that keeps the raw mouse never is.
     */
    public static boolean shouldHookScreen(Screen screen) {
        if (screen == null || MouseHandlerUtil.usesRawMouse(screen)) return false;
        if (screen instanceof EditorScreen) return true;
        SpatialGUIConfig config = SpatialGUIConfig.get();
        String id = screen.getClass().getName();
        if (config.disabledScreens.contains(id)) return false;
        return config.enabledScreens.contains(id)
                || screen instanceof AbstractContainerScreen<?> || screen instanceof PauseScreen;
    }

    /** The view the screen asks for: a block-forced switch, then the editor override, then its config. */
    public static boolean shouldUseFirstPersonMode(Screen screen) {
        if (switchedToFirstPersonDueToBlock) return true;
        if (screen instanceof EditorScreen && EditorMode.viewOverride() != null) return EditorMode.viewOverride();
        SpatialGUIConfig config = ConfigManager.configFor(screen);
        return config != null && config.viewMode == SpatialGUIConfig.ViewMode.FIRST_PERSON;
    }

    /** The view in effect, by the same rules OptionsMixin applies to the camera. */
    public static boolean getEffectiveFirstPersonMode() {
        if (renderer == null) return true;
        if (renderer.isClosing()) return renderer.isClosingFirstPerson();
        Screen hooked = renderer.getHookedScreen();
        if (hooked == null) {
            Minecraft mc = Minecraft.getInstance();
            return mc == null || mc.options == null || mc.options.getCameraType().isFirstPerson();
        }
        boolean editorOverride = hooked instanceof EditorScreen && EditorMode.viewOverride() != null;
        if (ConfigManager.config().autoDetectCameraMode && !editorOverride && !switchedToFirstPersonDueToBlock) {
            return !wasThirdPersonCamera;
        }
        return shouldUseFirstPersonMode(hooked);
    }

    /** The hiding settings; they apply while a screen is shown in the world. */
    public static boolean shouldHideHud() {
        return isEnabled() && ConfigManager.config().hideHud;
    }

    public static boolean shouldHideHotbar() {
        return isEnabled() && ConfigManager.config().hideHotbar;
    }

    public static void showScreen(Minecraft client, Screen screen) {
        // The Opening listener hooks it.
        client.setScreen(screen);
    }

    public static void startHandPoke() {
        pokeStartMs = System.currentTimeMillis();
    }

    /** Camera position of the current frame, null before the first frame. */
    public static Vec3 getCameraPosition() {
        return cameraPosition;
    }

    /** From the camera to the anchor (the player's eyes), where the screen transform starts. */
    public static Vec3 getScreenAnchorDelta() {
        return cameraPosition == null ? Vec3.ZERO : screenAnchor.subtract(cameraPosition);
    }

    /** Free-look yaw the camera is turned by relative to the player, in degrees. */
    public static float getCameraYawOffset() {
        return cameraYawOffset;
    }

    public static boolean getWasThirdPersonCamera() {
        return wasThirdPersonCamera;
    }

    public static void setWasThirdPersonCamera(boolean value) {
        wasThirdPersonCamera = value;
    }

    public static CameraType getOriginalCameraType() {
        return originalCameraType;
    }

    public static void setOriginalCameraType(CameraType type) {
        originalCameraType = type;
    }

    public static boolean getSwitchedToFirstPersonDueToBlock() {
        return switchedToFirstPersonDueToBlock;
    }

    /**
     * The real camera was third person at open and the screen wants first person: the camera
     * stays third person for the transition time.
     */
    public static boolean isOpeningFromThirdPerson() {
        Screen hooked = renderer == null ? null : renderer.getHookedScreen();
        return hooked != null && wasThirdPersonCamera && shouldUseFirstPersonMode(hooked)
                && System.currentTimeMillis() - openTimeMs < SpatialGUIRenderer.transitionMs();
    }

    /** True in the frame after a close finished. */
    public static boolean getWasClosing() {
        return SpatialGUIRenderer.frameCounter() - closedFrame <= 1;
    }

    /** Called by the renderer when a close has finished. */
    public static void markClosed() {
        closedFrame = SpatialGUIRenderer.frameCounter();
    }

    private static void onScreenOpening(ScreenEvent.Opening event) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = event.getNewScreen();
        if (mc.level == null || screen == null) return;
        recordSeen(screen);
        if (!isEnabled() || mc.player == null || !shouldHookScreen(screen)) return;
        if (renderer.getHookedScreen() == null) {
            // A fresh open: end a close still playing, then read the real camera (nothing is
            // captured, so OptionsMixin reports the stored one).
            renderer.endClose();
            originalCameraType = mc.options.getCameraType();
            wasThirdPersonCamera = originalCameraType != CameraType.FIRST_PERSON;
            switchedToFirstPersonDueToBlock = false;
            openTimeMs = System.currentTimeMillis();
            EditorMode.resetMouseFree();
        }
        renderer.hook(screen);
    }

    /** New screen classes go to seenScreens for the Screen Manager, and are saved. */
    private static void recordSeen(Screen screen) {
        if (screen instanceof EditorScreen) return;
        SpatialGUIConfig config = SpatialGUIConfig.get();
        String id = screen.getClass().getName();
        if (!config.seenScreens.contains(id)) {
            config.seenScreens.add(id);
            SpatialGUIConfig.HANDLER.save();
        }
    }

    private static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        int key = event.getKeyCode(), scan = event.getScanCode();
        if (ProfilePicker.handleTextFieldKey(key, SpatialGUIKeybinds.matchesProfilePicker(key, scan))
                || SpatialGUIKeybinds.matchesToggleMouseFree(key, scan) && SpatialGUIKeybinds.pressToggleMouseFree()) {
            event.setCanceled(true);
        }
    }

    private static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        Camera camera = event.getCamera();
        cameraPosition = camera.getPosition();
        screenAnchor = mc.player != null ? mc.player.getEyePosition((float) event.getPartialTick()) : cameraPosition;
        boolean hooked = renderer.getHookedScreen() != null;
        // The screen wants third person but blocks pulled the camera in to the head: use first person.
        if (hooked && !switchedToFirstPersonDueToBlock && camera.isDetached() && !getEffectiveFirstPersonMode()
                && cameraPosition.distanceToSqr(screenAnchor) < 1.0) {
            switchedToFirstPersonDueToBlock = true;
        }
        // Free-look turns the camera, not the player, while a screen is shown or closing.
        if (!hooked && !renderer.isClosing()) {
            cameraYawOffset = 0;
            return;
        }
        cameraYawOffset = MouseHandlerUtil.freeLookYaw();
        event.setYaw(event.getYaw() + cameraYawOffset);
        event.setPitch(Mth.clamp(event.getPitch() + MouseHandlerUtil.freeLookPitch(), -90.0f, 90.0f));
    }

    /** Hides the HUD or the hotbar while a screen is shown; the crosshair stays in crosshair mode. */
    private static void onGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (!renderer.shouldCapture() && !renderer.isClosing()) return;
        ResourceLocation name = event.getName();
        boolean crosshair = name.equals(VanillaGuiLayers.CROSSHAIR) && SpatialGUIRenderer.isCrosshairModeActive();
        if (shouldHideHud() && !crosshair || shouldHideHotbar() && name.equals(VanillaGuiLayers.HOTBAR)) {
            event.setCanceled(true);
        }
    }

    /** Pushes the main hand forward and back over POKE_MS. */
    private static void onRenderHand(RenderHandEvent event) {
        PoseStack pose = event.getPoseStack();
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            // The translation stays on the shared stack, so the off hand gets it taken back.
            if (pokeApplied != 0) pose.translate(0.0f, 0.0f, pokeApplied);
            pokeApplied = 0;
            return;
        }
        long elapsed = System.currentTimeMillis() - pokeStartMs;
        pokeApplied = pokeStartMs < 0 || elapsed >= POKE_MS ? 0
                : POKE_DEPTH * Mth.sin((float) Math.PI * elapsed / POKE_MS);
        if (pokeApplied != 0) pose.translate(0.0f, 0.0f, -pokeApplied);
    }
}
