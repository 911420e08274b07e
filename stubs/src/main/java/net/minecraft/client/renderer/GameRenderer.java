// Stand-in for Minecraft's game renderer (host stand-in, not the real game): camera, matrices and
// NeoForge's level events, the player (detached camera) or hand (first person), then HUD, screen, toasts.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private final Minecraft minecraft;
    private final RenderBuffers renderBuffers;
    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer itemInHandRenderer;
    private int renderTick;

    public GameRenderer(Minecraft minecraft, RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.renderBuffers = renderBuffers;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }
    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }

    public Camera getMainCamera() { return mainCamera; }

    private double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // Unlike NeoForge's renderer, this stub does not read the fov option and posts no
        // ViewportEvent.ComputeFov.
        return 70.0; // the game's default fov option; no fov effects (sprint, water) here
    }

    public Matrix4f getProjectionMatrix(double fov) {
        var w = minecraft.getWindow();
        // The far plane is fixed at 256 here, while the game derives it from the render distance.
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) w.getWidth() / (float) w.getHeight(), 0.05F, 256.0F);
    }

    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        if (renderLevel && minecraft.level != null && minecraft.player != null) {
            renderTick++;
            renderLevel(deltaTracker);
        }
        var window = minecraft.getWindow();
        Matrix4f ortho = new Matrix4f().setOrtho(0.0F, (float) (window.getWidth() / window.getGuiScale()),
            (float) (window.getHeight() / window.getGuiScale()), 0.0F, 1000.0F, 21000.0F);
        RenderSystem.setProjectionMatrix(ortho, VertexSorting.ORTHOGRAPHIC_Z);
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.translation(0.0F, 0.0F, -11000.0F);
        RenderSystem.applyModelViewMatrix();
        GuiGraphics guiGraphics = new GuiGraphics(minecraft, renderBuffers.bufferSource());
        if (renderLevel && minecraft.level != null) minecraft.gui.render(guiGraphics, deltaTracker);
        Screen screen = minecraft.screen;
        if (screen != null) {
            int mouseX = (int) (minecraft.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
            int mouseY = (int) (minecraft.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
            guiGraphics.pose().pushPose();
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, guiGraphics, mouseX, mouseY, partialTick)).isCanceled()) {
                screen.renderWithTooltip(guiGraphics, mouseX, mouseY, partialTick);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, guiGraphics, mouseX, mouseY, partialTick));
            guiGraphics.pose().popPose();
        }
        minecraft.getToasts().render(guiGraphics);
        guiGraphics.flush();
        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        LocalPlayer player = minecraft.player;
        Camera camera = mainCamera;
        CameraType cameraType = minecraft.options.getCameraType();
        camera.setup(minecraft.level, player, !cameraType.isFirstPerson(), cameraType.isMirrored(), partialTick);
        double fov = getFov(camera, partialTick, true);
        Matrix4f projection = getProjectionMatrix(fov);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
            new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.getYRot(), camera.getXRot(), 0.0F));
        camera.setRotation(angles.getYaw(), angles.getPitch());
        Matrix4f modelViewMatrix = new Matrix4f().rotationZ(angles.getRoll() * ((float) Math.PI / 180F))
            .rotate(camera.rotation().conjugate(new Quaternionf()));
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.mul(modelViewMatrix);
        RenderSystem.applyModelViewMatrix();
        PoseStack poseStack = new PoseStack();
        // Only three of NeoForge's level stages are posted here, and nothing but the player is
        // drawn between them.
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, modelViewMatrix, projection, deltaTracker, camera);
        // The player is the only thing drawn here, and only with a detached camera; the game's
        // level renderer draws the world and all entities.
        if (camera.isDetached()) {
            var cam = camera.getPosition();
            double x = lerp(partialTick, player.xo, player.getX()), y = lerp(partialTick, player.yo, player.getY()), z = lerp(partialTick, player.zo, player.getZ());
            float yaw = player.yRotO + partialTick * (player.getYRot() - player.yRotO);
            int light = light(player);
            minecraft.getEntityRenderDispatcher().render(player, x - cam.x, y - cam.y, z - cam.z, yaw, partialTick,
                poseStack, renderBuffers.bufferSource(), light);
            renderBuffers.bufferSource().endBatch();
        }
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, modelViewMatrix, projection, deltaTracker, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, modelViewMatrix, projection, deltaTracker, camera);
        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
        if (minecraft.options.getCameraType().isFirstPerson() && !minecraft.options.hideGui) {
            itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), renderBuffers.bufferSource(), player, light(player));
        }
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, Matrix4f modelView, Matrix4f projection,
                       DeltaTracker deltaTracker, Camera camera) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, modelView, projection, renderTick, deltaTracker, camera));
    }

    private int light(LocalPlayer player) {
        int level = minecraft.level.getMaxLocalRawBrightness(player.blockPosition());
        // One raw brightness fills both the block and the sky fields here; the game packs block
        // light and sky light apart, as block << 4 | sky << 20.
        return level << 20 | level << 4;
    }

    private static double lerp(double t, double a, double b) { return a + t * (b - a); }
}
