/*
 * The client's one renderer. It owns the ScreenTexture the hooked screen is extracted into and the
 * WorldScreenRenderer that draws that texture in the world, and drives it from the listeners
 * SpatialGUIClient registers: a screen is hooked and anchored at the player's view, extracted into
 * the texture instead of being drawn on the window, drawn each frame after the level (with the
 * local player deferred in front of it), and closed with the reverse animation. It maps the cursor
 * onto the panel by a ray cast, keeps the mouse grabbed in crosshair mode, and holds the static
 * flags other code reads: frame counter, level rendering, extraction, window-override skip.
 */
package org.lorrevex.spatialGUI.render;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.joml.Matrix4f;
import org.joml.Vector2d;
import org.lwjgl.glfw.GLFW;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.compat.ControlifyCompat;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.editor.EditorGizmo;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.editor.EditorScreen;
import org.lorrevex.spatialGUI.mixin.accessor.MouseHandlerAccessor;
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;
import org.lorrevex.spatialGUI.util.RenderUtil;

public class SpatialGUIRenderer {
    /** True between the sky and the end of the level render. */
    public static boolean renderingLevel;
    /** True while the hooked screen is drawn into the texture. */
    public static boolean isExtractingScreen;
    /** Makes WindowMixin report the vanilla GUI scale. */
    public static boolean skipWindowOverride;
    /** The window's GUI graphics while extracting, for draws that must not land in the texture. */
    public static GuiGraphics cursorTarget;
    private static long frameCounter;

    /** Avatar-pose session flag, owned by AvatarRendererMixin. */
    public boolean poseStarted;

    private final ScreenTexture screenTexture = new ScreenTexture();
    private final WorldScreenRenderer worldScreenRenderer = new WorldScreenRenderer(screenTexture);
    private Screen hookedScreen;
    private float anchoredYaw, anchoredPitch;
    private boolean mouseOver;

    public static long frameCounter() {
        return frameCounter;
    }

    /** A hooked screen in first person with useCrosshairForFirstPerson, whether or not the mouse is free. */
    public static boolean isCrosshairModeActive() {
        SpatialGUIRenderer r = SpatialGUIClient.renderer();
        return r != null && r.shouldCapture() && ConfigManager.config().useCrosshairForFirstPerson
                && SpatialGUIClient.getEffectiveFirstPersonMode();
    }

    /** Camera part of a close: transitionDurationMs less the skipped share. */
    public static long transitionMs() {
        SpatialGUIConfig config = ConfigManager.config();
        return Math.round(Math.max(0, config.transitionDurationMs) * (1.0 - config.transitionSkipPercentage / 100.0));
    }

    // These three must not read ConfigManager.config(), which calls them.
    public Screen getHookedScreen() {
        return hookedScreen;
    }

    public boolean isClosing() {
        return worldScreenRenderer.isClosing();
    }

    public boolean shouldCapture() {
        return hookedScreen != null && SpatialGUIClient.isEnabled();
    }

    public boolean isClosingFirstPerson() {
        return worldScreenRenderer.isClosingFirstPerson();
    }

    /** Closing a third-person screen while the real camera is first person. */
    public boolean isClosingThirdToFirstPerson() {
        return isClosing() && !isClosingFirstPerson() && !SpatialGUIClient.getWasThirdPersonCamera();
    }

    public boolean isCameraClosingFinished() {
        return !isClosing() || worldScreenRenderer.getCloseElapsedMs() >= transitionMs();
    }

    /** Close progress over the camera transition: 0 at the start, 1 when done. */
    public float getCloseBlend() {
        if (!isClosing()) return 1.0f;
        return Mth.clamp(worldScreenRenderer.getCloseElapsedMs() / (float) Math.max(1, transitionMs()), 0.0f, 1.0f);
    }

    public WorldScreenRenderer getWorldScreenRenderer() {
        return worldScreenRenderer;
    }

    public float anchoredYaw() {
        return anchoredYaw;
    }

    public float anchoredPitch() {
        return anchoredPitch;
    }

    public boolean isMouseOverScreen() {
        return mouseOver;
    }

    /**
     * Casts the ray through the window pixel onto the panel. Returns the window-pixel position for
     * vanilla's xpos/ypos and stores the GUI-scaled one as MouseHandlerUtil's last position; null
     * when the ray misses.
     */
    public Vector2d updateMousePosition(double sourceX, double sourceY) {
        RenderUtil.QuadBasis quad = hookedScreen == null ? null : worldScreenRenderer.getQuadBasis();
        Vector2d uv = quad == null ? null
                : RenderUtil.screenHit(sourceX, sourceY, quad, worldScreenRenderer.getCylinderBasis());
        mouseOver = uv != null;
        if (uv == null) return null;
        Window window = Minecraft.getInstance().getWindow();
        MouseHandlerUtil.setLastPos(uv.x * window.getGuiScaledWidth(), uv.y * window.getGuiScaledHeight());
        return new Vector2d(uv.x * window.getScreenWidth(), uv.y * window.getScreenHeight());
    }

    // ------------------------------------------------------------------
    // Driven by SpatialGUIClient's listeners
    // ------------------------------------------------------------------

    /** Shows the screen in the world; a fresh open anchors it at the player's view. */
    public void hook(Screen screen) {
        if (hookedScreen == null) {
            Minecraft mc = Minecraft.getInstance();
            anchoredYaw = mc.player.getYRot();
            anchoredPitch = mc.player.getXRot();
            worldScreenRenderer.setScreenOpenTimeMs(System.currentTimeMillis());
            worldScreenRenderer.resetRecipeBookState();
            poseStarted = false;
            MouseHandlerUtil.resetFreeLook();
        }
        hookedScreen = screen;
    }

    /** The hooked screen goes away: play the close animation, or close at once. */
    public void onScreenClosing(Screen screen) {
        if (screen == null || screen != hookedScreen) return;
        if (isCrosshairModeActive()) {
            // The mouse stays grabbed, so vanilla's grabMouse does nothing: skip the jump to the real cursor.
            ((MouseHandlerAccessor) Minecraft.getInstance().mouseHandler).setIgnoreFirstMove(true);
        }
        // Still hooked here, so the close starts from the live view and config.
        boolean animate = worldScreenRenderer.beginClosing();
        hookedScreen = null;
        mouseOver = false;
        if (!animate) finishClose();
    }

    /** Ends a close that is still playing. */
    public void endClose() {
        if (isClosing()) finishClose();
    }

    private void finishClose() {
        if (isClosing()) worldScreenRenderer.endClosing();
        worldScreenRenderer.resetCameraState();
        worldScreenRenderer.resetRecipeBookState();
        MouseHandlerUtil.resetFreeLook();
        SpatialGUIClient.markClosed();
    }

    public void onFrameStart() {
        if (isClosing() && worldScreenRenderer.isCloseFinished()) finishClose();
        frameCounter++;
        worldScreenRenderer.onFrameStart();
        boolean crosshair = isCrosshairModeActive();
        if (crosshair) syncMouseGrab();
        ControlifyCompat.handleFreeLook(crosshair);
        if (hookedScreen instanceof EditorScreen) EditorGizmo.update();
    }

    /**
     * Vanilla's releaseMouse cleared mouseGrabbed when the screen opened (InputConstantsMixin only
     * kept the OS cursor hidden); in crosshair mode it follows the mouse-free toggle instead.
     */
    private static void syncMouseGrab() {
        Minecraft mc = Minecraft.getInstance();
        MouseHandlerAccessor mouse = (MouseHandlerAccessor) mc.mouseHandler;
        boolean grab = !EditorMode.mouseFree();
        if (mouse.getMouseGrabbed() == grab) return;
        mouse.setMouseGrabbed(grab);
        if (grab) mouse.setIgnoreFirstMove(true);
        GLFW.glfwSetInputMode(mc.getWindow().getWindow(), GLFW.GLFW_CURSOR,
                grab ? GLFW.GLFW_CURSOR_DISABLED : GLFW.GLFW_CURSOR_NORMAL);
    }

    /**
     * Level flag on AFTER_SKY. On AFTER_LEVEL, with the camera now final: the panel, the crosshair
     * cursor, the deferred player and the translucent pass over it.
     */
    public void onLevelStage(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        if (stage == RenderLevelStageEvent.Stage.AFTER_SKY) renderingLevel = true;
        if (stage != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        try {
            if (hookedScreen == null && !isClosing()) return;
            // The captured pose carries the camera rotation; the replays use an identity model-view.
            PoseStack pose = new PoseStack();
            pose.mulPose(event.getModelViewMatrix());
            pose.mulPose(event.getPoseStack().last().pose());
            worldScreenRenderer.captureCameraState(event.getProjectionMatrix(), RenderSystem.getVertexSorting(), pose);
            worldScreenRenderer.renderInWorldPost();
            if (isCrosshairModeActive() && !EditorMode.mouseFree()) refreshCrosshairCursor();
            if (worldScreenRenderer.hasDeferredPlayer()) {
                worldScreenRenderer.renderDeferredPlayer();
                worldScreenRenderer.renderScreenOverPlayer();
            }
        } finally {
            renderingLevel = false;
        }
    }

    /** The camera has turned since the last mouse move: the cursor is what the crosshair points at now. */
    private void refreshCrosshairCursor() {
        Vector2d pos = updateMousePosition(MouseHandlerUtil.getSourceX(), MouseHandlerUtil.getSourceY());
        if (pos == null) return;
        MouseHandlerAccessor mouse = (MouseHandlerAccessor) Minecraft.getInstance().mouseHandler;
        mouse.setRawXpos(pos.x);
        mouse.setRawYpos(pos.y);
    }

    /**
     * With renderPlayerInFront, the local player is drawn after the panel instead of with the
     * entities: true when the entity the dispatcher was given is deferred.
     */
    public boolean deferLocalPlayer(Entity entity, double x, double y, double z, float yaw, float partialTick, int light) {
        if (entity != Minecraft.getInstance().player || !renderingLevel || worldScreenRenderer.isDrawingDeferredPlayer()
                || !(shouldCapture() || isClosing()) || !ConfigManager.config().renderPlayerInFront) {
            return false;
        }
        worldScreenRenderer.deferPlayer((AbstractClientPlayer) entity, x, y, z, yaw, partialTick, light);
        return true;
    }

    /** Draws the hooked screen into the texture instead of the window. */
    public void extractScreen(ScreenEvent.Render.Pre event) {
        Screen screen = event.getScreen();
        if (screen != hookedScreen || !shouldCapture()) return;
        event.setCanceled(true);
        Minecraft mc = Minecraft.getInstance();
        Window window = mc.getWindow();
        GuiGraphics windowGraphics = event.getGuiGraphics();
        // What the HUD queued belongs on the window.
        windowGraphics.flush();
        TextureTarget target = screenTexture.prepare(window.getWidth(), window.getHeight());
        if (target == null) return;
        target.clear(Minecraft.ON_OSX);
        target.bindWrite(true);
        GuiGraphics graphics = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        // The window's GUI projection stays at its own scale (GameRendererMixin); the screen's is at its scale.
        Matrix4f windowProjection = RenderSystem.getProjectionMatrix();
        VertexSorting windowSorting = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0.0f, (float) (window.getWidth() / window.getGuiScale()),
                (float) (window.getHeight() / window.getGuiScale()), 0.0f, 1000.0f, 21000.0f), VertexSorting.ORTHOGRAPHIC_Z);
        isExtractingScreen = true;
        cursorTarget = windowGraphics;
        try {
            screen.renderWithTooltip(graphics, event.getMouseX(), event.getMouseY(), event.getPartialTick());
            if (ControlifyCompat.isVirtualMouseActive()) ControlifyCompat.renderVirtualMouse(graphics);
            graphics.flush();
        } finally {
            isExtractingScreen = false;
            cursorTarget = null;
            RenderSystem.setProjectionMatrix(windowProjection, windowSorting);
            mc.getMainRenderTarget().bindWrite(true);
        }
    }

    public void onClientTick() {
        if (hookedScreen instanceof RecipeUpdateListener listener) {
            worldScreenRenderer.setRecipeBookOpen(listener.getRecipeBookComponent().isVisible());
        }
    }
}
