/*
 * Draws a captured GUI texture as a flat or curved screen in the 3D world, with optional
 * drop-shadow layers, lighting tint, fade and scale animations, and editor handles. Each frame,
 * the camera's projection and pose are stored through captureCameraState; renderInWorldPost then
 * draws at most once with that camera, and renderScreenOverPlayer may draw a second, translucent
 * copy over the player. computeScreenPose builds the screen transform from the anchored yaw and
 * pitch, and writes it to both the caller's stack and the shared WORLD_POSE_STACK, from which the
 * quad and cylinder bases are derived. A deferred player render can be stored and replayed later
 * under the same captured camera. beginClosing freezes the camera angle and runs the open
 * animation backwards until isCloseFinished reports true.
 */
package org.lorrevex.spatialGUI.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.compat.ShaderCompat;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;
import org.lorrevex.spatialGUI.editor.EditorGizmo;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.util.AnimationUtil;
import org.lorrevex.spatialGUI.util.CameraUtil;
import org.lorrevex.spatialGUI.util.RenderUtil;

public class WorldScreenRenderer {
    /**
     * Holds only the screen transform with no camera rotation, rebuilt by every computeScreenPose
     * call; it is static, so all instances share and overwrite it.
     */
    private static final PoseStack WORLD_POSE_STACK = new PoseStack();
    private final ScreenTexture screenTexture;
    private RenderUtil.QuadBasis quadBasis;
    private RenderUtil.CylinderBasis cylinderBasis;
    /**
     * Frame number of the last basis update; it starts at -1 so the first getter call recomputes,
     * unless the counter itself reads -1.
     */
    private long basisFrame = -1L;
    /**
     * Quad count of the last built mesh, e.g. 12 shadow taps on a curved screen give (12 + 1) * 32
     * = 416.
     */
    private int meshQuadCount = 1;
    private static final int CURVED_SEGMENTS = 32;
    /**
     * Number of soft-shadow layers; each layer is a full copy of the screen mesh.
     */
    private static final int SHADOW_TAPS = 12;
    /** When the GUI screen opened, for the open-animation fade/scale. */
    private long screenOpenTimeMs = 0;
    /** Alpha override for the over-player pass; 1 during the normal pass. */
    private float passAlpha = 1.0f;
    /**
     * Static, so the recipe book state is shared by every renderer instance.
     */
    private static boolean isRecipeBookOpen = false;
    /**
     * Set to -2 when the recipe book closes; renderInWorld steps it by one per draw back up to 0,
     * and the value is passed into the scale animation.
     */
    private static int recipeBookCloseDelay = 0;

    /**
     * Camera state copied in captureCameraState and replayed by drawQuadPass and
     * renderDeferredPlayer.
     */
    private final Matrix4f capturedProjectionMatrix = new Matrix4f();
    private VertexSorting capturedVertexSorting;
    private final PoseStack capturedPoseStack = new PoseStack();
    /**
     * Gates every replay path; it stays false until the first capture and again after
     * resetCameraState.
     */
    private boolean hasCapturedCamera = false;
    /**
     * Set by the first renderInWorldPost of a frame and cleared by onFrameStart; the over-player
     * pass also needs it, so that pass only follows a normal draw.
     */
    private boolean hasDrawnThisFrame = false;

    // Close animation: the camera angle is frozen at close time and the open
    // animation plays in reverse.
    private boolean closing = false;
    /**
     * Wall-clock start of the close, and how far the open animation had reached at that moment.
     */
    private long closeStartTimeMs = 0;
    private long closeStartElapsedMs = 0;
    /**
     * Total close length; it can exceed closeStartElapsedMs when the camera transition is longer
     * than the fade or scale reversal.
     */
    private long closeDurationMs = 0;
    private boolean closeFirstPerson = false;
    private float closeYaw;
    private float closePitch;

    /** Smoothed world-lighting tint (0-255), moving 0.1 per call toward the local brightness. */
    private float smoothedLight = -1f;
    /**
     * Returns 255 (no tint) when the tint is disabled or there is no world or player, so the
     * smoothing state is then left untouched.
     */
    private int computeLightingTint() {
        Minecraft mc = Minecraft.getInstance();
        if (!ConfigManager.config().enableWorldLightingTint || mc.level == null || mc.player == null) {
            return 255;
        }
        BlockPos playerPos = BlockPos.containing(mc.player.getEyePosition());
        int blockLight = mc.level.getMaxLocalRawBrightness(playerPos);
        // Darkens by the configured strength times the missing light, e.g. strength 100 and light
        // 0 give 155, and light 15 gives 255.
        float target = 255f - (float) ConfigManager.config().lightingTintStrength * (1f - blockLight / 15f);
        // The negative sentinel makes the first sample jump straight to the target; after that,
        // each call closes 10% of the gap, e.g. 255 toward 155 becomes 245.
        smoothedLight = smoothedLight < 0 ? target : smoothedLight + (target - smoothedLight) * 0.1f;
        return Math.round(smoothedLight);
    }

    // Player render parameters stored for a later replay at the captured camera state.
    private AbstractClientPlayer deferredPlayer;
    private double deferredX;
    private double deferredY;
    private double deferredZ;
    private float deferredYaw;
    private float deferredPartialTick;
    private int deferredLight;

    /** True while the deferred player is being replayed. */
    private boolean drawingDeferredPlayer;

    public WorldScreenRenderer(ScreenTexture screenTexture) {
        this.screenTexture = screenTexture;
    }

    /**
     * Uniform screen scale after animation, and the texture's width/height ratio.
     */
    private record ScreenPose(float scale, float aspect) {}

    /**
     * Recomputes the quad/cylinder bases (and the world pose stack) for the
     * current camera mode.
     */
    public void updateQuadBasis() {
        // Without a player the bases keep their previous values, which are null before the first
        // successful update.
        if (Minecraft.getInstance().player == null) return;
        boolean firstPerson = SpatialGUIClient.getEffectiveFirstPersonMode();
        ScreenPose pose = computeScreenPose(null, firstPerson);
        updateScreenBases(pose, firstPerson);
    }

    /**
     * Builds the screen transform from yaw, pitch, anchor offset and animated scale; a non-null
     * stack gets the same transform, and WORLD_POSE_STACK is always rebuilt from identity.
     */
    private ScreenPose computeScreenPose(PoseStack stack, boolean firstPersonMode) {
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        // While closing, use the yaw frozen at close time.
        float effectiveYaw = closing ? closeYaw : renderer.anchoredYaw() + CameraUtil.orbitYaw(firstPersonMode);
        float effectivePitch;
        if (firstPersonMode) {
            effectivePitch = closing ? closePitch : renderer.anchoredPitch();
        } else {
            // Third person keeps the screen upright, so only yaw turns it.
            effectivePitch = 0.0f;
        }
        float maxPitchDegrees = ConfigManager.config().firstPersonPitchClamp;
        // The clamp applies in both modes, e.g. with a clamp of 60, a pitch of 75 becomes 60.
        effectivePitch = Mth.clamp(effectivePitch, -maxPitchDegrees, maxPitchDegrees);
        float yawRad = (float) Math.toRadians(effectiveYaw);
        float pitchRad = (float) Math.toRadians(effectivePitch);
        RenderUtil.ScreenTransformConfig transformConfig = RenderUtil.getScreenTransformConfig(firstPersonMode);
        // Unit view direction from yaw and pitch, e.g. yaw 0 and pitch 0 give (0, 0, 1), yaw 90
        // gives (-1, 0, 0), and a positive pitch gives a negative Y.
        double lookX = -Math.sin(yawRad) * Math.cos(pitchRad);
        double lookY = -Math.sin(pitchRad);
        double lookZ = Math.cos(yawRad) * Math.cos(pitchRad);
        float baseScale = AnimationUtil.scaleForElapsed(
                transformConfig.scale(),
                getAnimationElapsedMs(),
                isRecipeBookOpen,
                recipeBookCloseDelay);
        Vec3 anchorDelta = SpatialGUIClient.getScreenAnchorDelta();
        // Order matters: anchor translation first, then the orientation, then scale, so the scale
        // does not move the anchor point.
        if (stack != null) {
            stack.translate(anchorDelta.x, anchorDelta.y, anchorDelta.z);
            RenderUtil.applyScreenTransform(stack, firstPersonMode, yawRad, pitchRad, transformConfig, lookX, lookY, lookZ);
            stack.scale(baseScale, baseScale, baseScale);
        }
        WORLD_POSE_STACK.setIdentity();
        WORLD_POSE_STACK.translate(anchorDelta.x, anchorDelta.y, anchorDelta.z);
        RenderUtil.applyScreenTransform(WORLD_POSE_STACK, firstPersonMode, yawRad, pitchRad, transformConfig, lookX, lookY, lookZ);
        WORLD_POSE_STACK.scale(baseScale, baseScale, baseScale);
        TextureTarget target = screenTexture.getTarget();
        // e.g. a 1920x1080 target gives 1.78; a missing target or a zero height falls back to 1 to
        // avoid dividing by zero.
        float aspect = target != null && target.height > 0 ? (float) target.width / target.height : 1.0f;
        return new ScreenPose(baseScale, aspect);
    }

    /**
     * Both bases come from WORLD_POSE_STACK, so they are in camera-independent screen space, not
     * the caller's stack.
     */
    private void updateScreenBases(ScreenPose pose, boolean firstPersonMode) {
        Matrix4f pose4f = WORLD_POSE_STACK.last().pose();
        this.quadBasis = RenderUtil.computeQuadBasis(pose4f, pose.aspect(), pose.scale());
        if (isCurvedScreenActive(firstPersonMode)) {
            SpatialGUIConfig config = ConfigManager.config();
            double arcDegrees = firstPersonMode
                    ? config.curvedScreenArcDegrees
                    : config.thirdPersonCurvedScreenArcDegrees;
            float arc = (float) Math.toRadians(arcDegrees);
            // The arc in radians, e.g. 90 degrees becomes about 1.571; with the curve disabled the
            // cylinder basis is null, so callers must handle null.
            this.cylinderBasis = RenderUtil.computeCylinderBasis(pose4f, pose.aspect(), pose.scale(), arc);
        } else {
            this.cylinderBasis = null;
        }
    }

    /**
     * Can return null if no basis has been computed yet, e.g. while no player exists.
     */
    public RenderUtil.QuadBasis getQuadBasis() {
        refreshBasisIfStale();
        return quadBasis;
    }

    public RenderUtil.CylinderBasis getCylinderBasis() {
        refreshBasisIfStale();
        return cylinderBasis;
    }

    /** Recomputes the bases at most once per frame. */
    private void refreshBasisIfStale() {
        long frame = SpatialGUIRenderer.frameCounter();
        // Several getter calls in one frame share one computation; a new frame number forces a
        // rebuild.
        if (basisFrame != frame) {
            updateQuadBasis();
            basisFrame = frame;
        }
    }

    /** Whether the curved screen is enabled for the given camera mode. */
    private static boolean isCurvedScreenActive(boolean firstPersonMode) {
        SpatialGUIConfig config = ConfigManager.config();
        return firstPersonMode ? config.curvedScreenEnabled : config.thirdPersonCurvedScreenEnabled;
    }

    /** Adds the screen quad plus its drop-shadow layers to the buffer. */
    private void addScreenQuadMesh(VertexConsumer builder, Matrix4f pose, float aspect, boolean firstPersonMode) {
        SpatialGUIConfig config = ConfigManager.config();
        int reflectedLighting = computeLightingTint();
        boolean curved = isCurvedScreenActive(firstPersonMode);
        double arcDegrees = firstPersonMode
                ? config.curvedScreenArcDegrees
                : config.thirdPersonCurvedScreenArcDegrees;
        float arc = (float) Math.toRadians(arcDegrees);
        // Soft shadow = SHADOW_TAPS layers spread over a disc by the golden angle,
        // each with an alpha chosen so the stacked layers add up to the configured
        // shadow alpha (capped at 0.92). Hard shadow = one layer at the configured
        // alpha. No shadow when disabled or in the over-player pass.
        float blur = (float) config.dropShadowSoftness;
        // Any passAlpha other than 1 marks the over-player pass; zero softness uses one hard
        // layer.
        int shadowTaps = !config.dropShadowEnabled || passAlpha != 1.0f
                ? 0
                : blur > 0.0f ? SHADOW_TAPS : 1;
        // Solves 1 - (1 - t)^n = a so that n stacked layers of alpha t cover a, e.g. alpha 128
        // over 12 taps gives about 14 per tap, and alpha 255 is capped at 0.92 and gives about 48.
        int tapAlpha = shadowTaps <= 1
                ? config.dropShadowAlpha
                : Math.round(255.0f * (1.0f - (float) Math.pow(
                        1.0f - Math.min(config.dropShadowAlpha / 255.0f, 0.92f), 1.0 / shadowTaps)));
        for (int i = 0; i < shadowTaps; i++) {
            // 2.4 radians is close to the golden angle, so successive taps never line up on the
            // same ray.
            float theta = i * 2.4f;
            // The square root spreads the taps evenly over the disc area, from about 0.20 of the
            // radius for tap 0 to 0.98 for tap 11.
            float radialFactor = (float) Math.sqrt((i + 0.5f) / shadowTaps);
            float dx = (float) config.dropShadowHorizontalOffset + blur * radialFactor * (float) Math.cos(theta);
            float dy = (float) config.dropShadowVerticalOffset + blur * radialFactor * (float) Math.sin(theta);
            float scale = (float) config.dropShadowScaleMultiplier;
            // Each layer is a copy, so the caller's pose is not changed; the negative depth offset
            // pushes the shadow behind the screen.
            Matrix4f shadowPose = new Matrix4f(pose)
                    .translate(dx, dy, (float) -config.dropShadowDepthOffset)
                    .scale(scale, scale, scale);
            if (curved) {
                RenderUtil.addCurvedScreenQuad(builder, shadowPose, aspect, arc, CURVED_SEGMENTS, 0, tapAlpha);
            } else {
                RenderUtil.addScreenQuad(builder, shadowPose, aspect, 0, tapAlpha);
            }
        }
        // The screen comes after the shadows so it blends over them, and only it carries the
        // lighting tint; shadows use color 0.
        if (curved) {
            RenderUtil.addCurvedScreenQuad(builder, pose, aspect, arc, CURVED_SEGMENTS, reflectedLighting, config.screenAlpha);
        } else {
            RenderUtil.addScreenQuad(builder, pose, aspect, reflectedLighting, config.screenAlpha);
        }
        // Counts one quad per shadow tap plus the screen, multiplied by 32 when curved.
        meshQuadCount = (shadowTaps + 1) * (curved ? CURVED_SEGMENTS : 1);
    }

    // ------------------------------------------------------------------
    // Camera state sync
    // ------------------------------------------------------------------

    /**
     * Stores the camera matrices for later passes.
     *
     * @param poseStack    may be {@code null}; the stored pose is then the identity.
     */
    public void captureCameraState(Matrix4f projectionMatrix, VertexSorting vertexSorting, PoseStack poseStack) {
        // A null projection keeps the previous capture's projection.
        if (projectionMatrix != null) {
            this.capturedProjectionMatrix.set(projectionMatrix);
        }
        this.capturedVertexSorting = vertexSorting;
        // Explicitly reset first: if poseStack is null the instance still carries the
        // previous capture's matrix, which would replay the wrong camera next frame.
        capturedPoseStack.setIdentity();
        // The matrices are copied, so later changes to the caller's stack do not alter the
        // capture.
        if (poseStack != null) {
            capturedPoseStack.last().pose().set(poseStack.last().pose());
            capturedPoseStack.last().normal().set(poseStack.last().normal());
        }
        // Set even when both matrix arguments are null, so replay then uses the identity pose.
        this.hasCapturedCamera = true;
    }

    /** True while the deferred player is being replayed. */
    public boolean isDrawingDeferredPlayer() {
        return drawingDeferredPlayer;
    }

    // ------------------------------------------------------------------
    // Deferred player
    // ------------------------------------------------------------------

    /** Whether a player capture is waiting to be replayed. */
    public boolean hasDeferredPlayer() {
        // Cleared by renderDeferredPlayer, so each stored player replays at most once.
        return deferredPlayer != null;
    }

    /** Stores the player render params for a later replay. */
    public void deferPlayer(AbstractClientPlayer player, double x, double y, double z,
                            float yaw, float partialTicks, int light) {
        deferredPlayer = player;
        deferredX = x;
        deferredY = y;
        deferredZ = z;
        deferredYaw = yaw;
        deferredPartialTick = partialTicks;
        deferredLight = light;
    }

    /**
     * Replays the deferred player with the camera state captured in
     * {@link #captureCameraState}. No-op without a captured camera.
     */
    public void renderDeferredPlayer() {
        AbstractClientPlayer player = deferredPlayer;
        // Cleared before the early-return checks, so a stored player is dropped rather than kept
        // waiting when no camera is captured.
        deferredPlayer = null;
        Minecraft client = Minecraft.getInstance();
        if (player == null || !hasCapturedCamera || client.level == null) {
            return;
        }
        // Save the live camera state; it is restored in the finally block.
        Matrix4f prevProjection = RenderSystem.getProjectionMatrix();
        VertexSorting prevSorting = RenderSystem.getVertexSorting();
        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        boolean prevRenderingLevel = SpatialGUIRenderer.renderingLevel;
        // A fresh stack, because the camera transform goes in through the model-view stack
        // instead.
        PoseStack pose = new PoseStack();
        modelViewStack.pushMatrix();
        try {
            modelViewStack.identity();
            // Identity times the captured pose puts the captured camera rotation on the model-view
            // stack.
            modelViewStack.mul(capturedPoseStack.last().pose());
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(capturedProjectionMatrix, capturedVertexSorting);
            // The previous flag value is saved above and restored in the finally block.
            SpatialGUIRenderer.renderingLevel = true;

            drawingDeferredPlayer = true;
            // Clear the depth buffer when the player is in water but the camera is not.
            boolean cameraInWater = client.level.getFluidState(BlockPos.containing(
                    client.gameRenderer.getMainCamera().getPosition())).is(FluidTags.WATER);
            if (player.isInWater() && !cameraInWater) {
                // With depth cleared, geometry already drawn no longer hides the player.
                RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
            }
            MultiBufferSource.BufferSource bufferSource = client.renderBuffers().bufferSource();
            client.getEntityRenderDispatcher().render(
                player, deferredX, deferredY, deferredZ, deferredYaw,
                deferredPartialTick, pose, bufferSource, deferredLight
            );
            // Flushes the batched player geometry while the captured matrices are still active.
            bufferSource.endBatch();
        } finally {
            // The restore order mirrors the setup, and runs even if entity rendering throws.
            drawingDeferredPlayer = false;
            SpatialGUIRenderer.renderingLevel = prevRenderingLevel;
            modelViewStack.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(prevProjection, prevSorting);
        }
    }

    // ------------------------------------------------------------------
    // Close animation
    // ------------------------------------------------------------------

    /** Length of the longer enabled open animation. */
    private static long animationTotalMs() {
        // The longer of the enabled fade and scale durations, or 0 when both are off.
        long total = 0;
        if (ConfigManager.config().enableFadeAnimation) {
            total = Math.max(total, ConfigManager.config().fadeDurationMs);
        }
        if (ConfigManager.config().enableScaleAnimation) {
            total = Math.max(total, ConfigManager.config().openAnimationDurationMs);
        }
        return total;
    }

    /**
     * Whether closing reverse-transitions the camera: always in third person; in
     * first person when the camera was in third person before, or when the
     * first-person camera angle is not kept.
     */
    public static boolean shouldTransitionCameraOnClose(boolean firstPersonNow) {
        return !firstPersonNow
                || SpatialGUIClient.getWasThirdPersonCamera()
                || !ConfigManager.config().keepFirstPersonCameraAngle;
    }

    /**
     * Starts the close animation: the open animation plays in reverse.
     * @return false when there is nothing to animate (nothing captured yet, or both
     * the animation and the transition disabled) — the caller then closes instantly.
     */
    public boolean beginClosing() {
        if (!hasCapturedCamera || Minecraft.getInstance().player == null
                || screenTexture.getTarget() == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        boolean firstPerson = SpatialGUIClient.getEffectiveFirstPersonMode();
        // Reverse from how far the open animation actually got.
        long elapsed = Mth.clamp(now - screenOpenTimeMs, 0L, animationTotalMs());
        boolean returnExpected = shouldTransitionCameraOnClose(firstPerson);
        // The transition length minus the skipped share, e.g. 500 ms with a 20% skip gives 400 ms.
        long startDeltaMs = returnExpected
                ? Math.round(Math.max(0, ConfigManager.config().transitionDurationMs)
                        * (1.0f - ConfigManager.config().transitionSkipPercentage / 100.0f))
                : 0L;
        // The close lasts as long as the longer of the two, e.g. max(150, 400) = 400, so the
        // animation can reach zero before the close is finished.
        long duration = Math.max(elapsed, startDeltaMs);
        if (duration <= 0) {
            return false;
        }
        // From here on, computeScreenPose and isFirstPersonNow use the frozen values instead of
        // live camera input.
        closing = true;
        closeStartTimeMs = now;
        closeStartElapsedMs = elapsed;
        closeDurationMs = duration;
        closeFirstPerson = firstPerson;
        // Freeze the camera angle at close time.
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        // Uses the same yaw and pitch formula as computeScreenPose, so the screen does not jump at
        // the moment closing starts.
        closeYaw = renderer.anchoredYaw() + CameraUtil.orbitYaw(firstPerson);
        closePitch = renderer.anchoredPitch();
        hasDrawnThisFrame = false;
        return true;
    }

    /** Whether the close animation was started in first person. */
    public boolean isClosingFirstPerson() {
        return closeFirstPerson;
    }

    public long getCloseElapsedMs() {
        // Never negative, even if the clock moves back.
        return Math.max(0, System.currentTimeMillis() - closeStartTimeMs);
    }

    /** Live camera mode, or the mode frozen at close time while closing. */
    private boolean isFirstPersonNow() {
        return closing ? closeFirstPerson
                : SpatialGUIClient.getEffectiveFirstPersonMode();
    }

    public boolean isClosing() {
        return closing;
    }

    /** Still playing the open-animation fade/scale. */
    public boolean isOpening() {
        // Always false while closing; before setScreenOpenTimeMs is called, the open time is 0, so
        // the elapsed time is huge and the animation counts as finished.
        return !closing && getAnimationElapsedMs() < animationTotalMs();
    }

    public boolean isCloseFinished() {
        // Measured against the full close duration, not just the animation reversal.
        return System.currentTimeMillis() - closeStartTimeMs >= closeDurationMs;
    }

    public void endClosing() {
        // Only clears the flag; the frozen angles are read again only while closing.
        closing = false;
    }

    private boolean shouldRender() {
        if (closing) {
            // While closing, the screen disappears once the reversed animation reaches zero, even
            // if the close is not finished.
            return getAnimationElapsedMs() > 0;
        }
        // Outside closing, the renderer's capture state decides.
        return SpatialGUIClient.renderer().shouldCapture();
    }

    /**
     * Time into the open animation; while closing it counts back down to zero
     * from where the close started.
     */
    private long getAnimationElapsedMs() {
        long now = System.currentTimeMillis();
        if (!closing) {
            // Grows without bound once the animation is done; callers clamp it.
            return now - screenOpenTimeMs;
        }
        // Counts down from where the close started, e.g. 150 ms, reaching 0 after 150 ms and
        // staying there.
        return Math.max(0, closeStartElapsedMs - (now - closeStartTimeMs));
    }

    private float getFadeAlpha() {
        if (!ConfigManager.config().enableFadeAnimation) {
            return 1.0f;
        }
        // Max(1, ...) prevents division by zero for a zero duration, e.g. 100 ms into a 200 ms
        // fade gives 0.5.
        return Math.min(1.0f, (float) getAnimationElapsedMs() / Math.max(1, ConfigManager.config().fadeDurationMs));
    }

    public void resetCameraState() {
        // After this, the replay paths and beginClosing do nothing until the next
        // captureCameraState.
        hasCapturedCamera = false;
        hasDrawnThisFrame = false;
    }

    /** Call once at the start of each rendered frame to allow exactly one draw. */
    public void onFrameStart() {
        // Must run each frame, or renderInWorldPost stays blocked after its first draw.
        hasDrawnThisFrame = false;
    }

    public void setScreenOpenTimeMs(long ms) {
        screenOpenTimeMs = ms;
    }

    public void setRecipeBookOpen(boolean open) {
        // Only an open-to-closed change starts the delay; repeated closed calls leave it alone.
        if (isRecipeBookOpen && !open) {
            recipeBookCloseDelay = -2;
        }
        isRecipeBookOpen = open;
    }

    public void resetRecipeBookState() {
        isRecipeBookOpen = false;
        recipeBookCloseDelay = 0;
    }

    private boolean hasTexture() {
        RenderTarget target = screenTexture.getTarget();
        if (target == null) {
            return false;
        }
        // GL texture name 0 is never a real texture, so a positive id means a color buffer exists.
        return target.getColorTextureId() > 0;
    }

    // ------------------------------------------------------------------
    // Level-context draw
    // ------------------------------------------------------------------

    /**
     * Draws the screen quad with the given pose stack.
     */
    public void renderInWorld(PoseStack worldPose) {
        Minecraft mc = Minecraft.getInstance();
        if (!hasTexture() || !shouldRender() || mc.player == null) {
            return;
        }
        // Safe to dereference, because hasTexture has already checked for null.
        RenderTarget target = screenTexture.getTarget();
        int textureId = target.getColorTextureId();
        BufferBuilder builder = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_TEX_COLOR
        );
        // The push/pop pair scopes the screen transform, so the caller's stack, including
        // capturedPoseStack, comes back unchanged.
        worldPose.pushPose();
        boolean firstPersonMode = isFirstPersonNow();
        ScreenPose pose = computeScreenPose(worldPose, firstPersonMode);
        // Updated after computeScreenPose, so the scale animation sees the previous draw's delay,
        // e.g. -2 then -1 then 0.
        if (isRecipeBookOpen) {
            recipeBookCloseDelay = -2;
        } else {
            recipeBookCloseDelay = Math.min(0, recipeBookCloseDelay + 1);
        }
        Matrix4f matrix = worldPose.last().pose();

        updateScreenBases(pose, firstPersonMode);
        addScreenQuadMesh(builder, matrix, pose.aspect(), firstPersonMode);
        // Copy of the screen pose for the editor handles (normal pass only).
        Matrix4f gizmoMatrix = EditorGizmo.active() && passAlpha == 1.0f
                ? new Matrix4f(matrix) : null;
        // The matrix and gizmo copy are already taken; the mesh holds transformed vertices, so
        // popping before drawing is fine.
        worldPose.popPose();
        // The fade and pass alpha are applied as shader color at draw time, not baked into the
        // vertices.
        drawScreenMesh(builder.buildOrThrow(), textureId);
        if (gizmoMatrix != null) {
            drawHandles(gizmoMatrix, pose.aspect());
        }
    }

    /**
     * Draws the screen using the captured camera matrices, at most once per frame.
     */
    public void renderInWorldPost() {
        Minecraft mc = Minecraft.getInstance();
        // hasDrawnThisFrame limits this to one draw between onFrameStart calls.
        if (!hasCapturedCamera || hasDrawnThisFrame || !hasTexture() || mc.player == null) {
            return;
        }
        // Set before drawing, so a throwing draw still counts as this frame's draw.
        hasDrawnThisFrame = true;
        drawQuadPass();
    }

    // ------------------------------------------------------------------
    // Over-player pass  (screen drawn above the player model)
    // ------------------------------------------------------------------

    /**
     * Draws the screen again, translucent at screenOverPlayerAlpha, over the
     * player. Skipped with a shader pack active, at zero alpha, before the
     * normal pass of this frame, and during the fade-in.
     */
    public void renderScreenOverPlayer() {
        // Capped below 1 so that passAlpha never equals 1, which is how the shadow, fade and gizmo
        // code tell this pass from the normal one.
        float alpha = Math.min(ConfigManager.config().screenOverPlayerAlpha / 255.0f, 0.999f);
        if (!ConfigManager.config().renderPlayerInFront || ShaderCompat.shaderPackActive()) {
            return;
        }
        if (alpha <= 0.0f) {
            return;
        }
        // Needs the normal pass already drawn this frame, and skips the whole fade-in.
        if (!hasCapturedCamera || !hasDrawnThisFrame || !hasTexture() || getFadeAlpha() < 1.0f) {
            return;
        }
        // Reset in the finally block, so a failed draw cannot leave the next normal pass
        // translucent.
        passAlpha = alpha;
        try {
            drawQuadPass();
        } finally {
            passAlpha = 1.0f;
        }
    }

    /** Draws the screen with the captured projection and pose stack. */
    private void drawQuadPass() {
        Matrix4f prevProjection = RenderSystem.getProjectionMatrix();
        VertexSorting prevSorting = RenderSystem.getVertexSorting();
        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        try {
            // The previous projection and sorting are taken above and put back in the finally
            // block.
            RenderSystem.setProjectionMatrix(capturedProjectionMatrix, capturedVertexSorting);
            modelViewStack.pushMatrix();
            // Identity model-view, because the captured pose stack passed to renderInWorld already
            // carries the camera rotation.
            modelViewStack.identity();
            RenderSystem.applyModelViewMatrix();
            renderInWorld(capturedPoseStack);
        } finally {
            modelViewStack.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(prevProjection, prevSorting);
        }
    }

    /** Binds the screen texture and draws the built mesh; the render state is restored in the finally block. */
    private void drawScreenMesh(MeshData mesh, int textureId) {
        // The fade animation applies to the normal pass (passAlpha==1); the
        // over-player pass uses its configured alpha.
        float fade = passAlpha == 1.0f ? getFadeAlpha() : 1.0f;
        // Normal pass: RGB and alpha both use the fade, so the screen also darkens while fading
        // in. Over-player pass: full RGB with the configured alpha.
        float alpha = passAlpha == 1.0f ? fade : passAlpha;
        // The filter mode is set on every draw, so a config change applies on the next frame.
        int filter = ConfigManager.config().useLinearFiltering ? GL11.GL_LINEAR : GL11.GL_NEAREST;
        // Draws into the main framebuffer, not the screen's own texture target.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, textureId);
        screenTexture.getTarget().setFilterMode(filter);
        // Multiplies the per-vertex lighting tint and alpha.
        RenderSystem.setShaderColor(fade, fade, fade, alpha);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Depth test always passes and nothing is written to the depth buffer.
        RenderSystem.enableDepthTest();
        // With the depth test always passing and no depth writes, the screen draws over everything
        // already drawn and hides nothing drawn after it.
        RenderSystem.depthFunc(GL11.GL_ALWAYS);
        RenderSystem.depthMask(false);
        try {
            BufferUploader.drawWithShader(mesh);
        } finally {
            // Restores LEQUAL, back-face culling and no blending, even if the upload throws.
            RenderSystem.depthMask(true);
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /** Draws the editor handles on top of the screen. */
    private void drawHandles(Matrix4f pose, float aspect) {
        // Preview mode hides the handles so the screen looks as it would outside the editor.
        if (EditorMode.previewing()) {
            return;
        }
        BufferBuilder builder = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_COLOR
        );
        EditorGizmo.addHandles(builder, pose, aspect);
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Always on top, so the handles are never hidden by depth.
        RenderSystem.disableDepthTest();
        // Without depth writes, the handles do not hide anything drawn later.
        RenderSystem.depthMask(false);
        try {
            BufferUploader.drawWithShader(builder.buildOrThrow());
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }
}
