/*
 * Draws the GUI captured in an off-screen texture target as a mesh placed in the world, either a
 * flat quad or a curved strip of segments, with optional drop-shadow copies drawn first. A pose is
 * built from the anchored yaw and pitch, the config transform and the animated scale. It is
 * applied to the caller's pose stack and to a shared static world stack, and the quad and cylinder
 * bases are rebuilt from the world stack, at most once per frame counter value when read through
 * the getters. renderInWorldPost swaps in the projection, vertex sorting and pose saved by
 * capturePerspectiveState, then calls renderInWorld, which builds and draws the mesh with blending
 * on and depth testing off. Animation timing uses wall-clock milliseconds: opening counts up from
 * the screen open time, and closing counts down from the elapsed value held when beginClosing
 * succeeded.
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
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.editor.EditorGizmo;
import org.lorrevex.spatialGUI.util.AnimationUtil;
import org.lorrevex.spatialGUI.util.RenderUtil;

/**
 * Renders the captured GUI framebuffer as a world-space screen.
 *
 * <p>Owns the per-frame screen basis lifecycle, the curved/flat screen mesh,
 * lighting tint, and the open/close animation timeline.</p>
 */
public class InventoryRenderer {
	/**
	 * Static scratch stack, reset to identity on every computeScreenPose call and shared by all
	 * instances; the bases are always computed from its top pose.
	 */
	private static final PoseStack WORLD_POSE_STACK = new PoseStack();
	private final TextureTargetManager targetManager;
	private RenderUtil.QuadBasis quadBasis;
	private RenderUtil.CylinderBasis cylinderBasis;
	/**
	 * Frame counter value of the last basis rebuild; -1 until the first refresh.
	 */
	private long basisFrame = -1;
	/**
	 * Quads written by the last mesh build, e.g. two shadow layers on a curved screen give (2 + 1)
	 * × 32 = 96.
	 */
	private int meshQuadCount = 1;
	private static final int CURVED_SEGMENTS = 32;
	private long screenOpenTime = 0;
	/**
	 * Static, so the recipe book state is shared by every instance.
	 */
	private static boolean isRecipeBookOpen = false;
	/**
	 * Set to -2 when the book closes, then raised by one per renderInWorld call until it reaches
	 * 0.
	 */
	private static int recipeBookCloseDelay = 0;
	/**
	 * Owned copy of the projection handed to capturePerspectiveState, so later changes to the
	 * caller's matrix do not affect it.
	 */
	private final Matrix4f capturedProjectionMatrix = new Matrix4f();
	private VertexSorting capturedVertexSorting;
	private final PoseStack capturedPoseStack = new PoseStack();
	private boolean hasCapturedPerspective = false;
	/**
	 * Limits renderInWorldPost to one draw until onFrameStart or resetPerspectiveState clears it.
	 */
	private boolean hasDrawnThisFrame = false;
	private boolean closing = false;
	private long closeStartTime = 0;
	/**
	 * Animation elapsed time when closing began; the close animation counts down from this value.
	 */
	private long closeStartElapsed = 0;
	private long closeDurationMs = 0;
	private boolean closeFirstPerson = false;
	private float closeYaw;
	private float closePitch;
	/**
	 * Below zero means no sample yet, so the first reading is used directly instead of being
	 * smoothed.
	 */
	private float smoothedLight = -1f;

	public InventoryRenderer(TextureTargetManager targetManager) {
		this.targetManager = targetManager;
	}

	/**
	 * Returns 255 when the tint is off or there is no world or player. Otherwise the target is 255
	 * minus strength scaled by darkness, e.g. strength 100 at block light 0 gives 155. Each call
	 * then moves 10% of the way toward the target, so 155 heading for 255 becomes 165 on the next
	 * call.
	 */
	private int computeLightingTint() {
		Minecraft mc = Minecraft.getInstance();
		if (!ConfigManager.config().enableWorldLightingTint || mc.level == null || mc.player == null) return 0xFF;
		int blockLight = mc.level.getMaxLocalRawBrightness(BlockPos.containing(mc.player.getEyePosition()));
		float targetComponent = 255f - (float) ConfigManager.config().lightingTintStrength * (1f - blockLight / 15f);
		smoothedLight = smoothedLight < 0f ? targetComponent : smoothedLight + (targetComponent - smoothedLight) * 0.1f;
		return Math.round(smoothedLight);
	}

	private record ScreenPose(float scale, float aspect) {
	}

	/**
	 * Without a player nothing is updated, and the getters return the previous bases.
	 */
	public void updateQuadBasis() {
		if (Minecraft.getInstance().player == null) return;
		boolean isFirstPerson = isFirstPersonNow();
		updateScreenBases(computeScreenPose(null, isFirstPerson), isFirstPerson);
	}

	/**
	 * While closing, yaw and pitch come from the values frozen in beginClosing; in third person
	 * pitch is forced to 0. The forward vector is a unit direction, e.g. yaw 0 and pitch 0 give
	 * (0, 0, 1), and yaw 90 gives (-1, 0, 0). The same translate, transform and scale go onto the
	 * caller's stack when one is given, and always onto the static world stack.
	 */
	private ScreenPose computeScreenPose(PoseStack matrices, boolean isFirstPerson) {
		SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
		float yaw = closing ? this.closeYaw : renderer.anchoredYaw();
		float pitch = isFirstPerson ? (closing ? this.closePitch : renderer.anchoredPitch()) : 0f;
		float pitchClamp = ConfigManager.config().firstPersonPitchClamp;
		pitch = Mth.clamp(pitch, -pitchClamp, pitchClamp);
		float yawRad = (float) Math.toRadians(yaw);
		float pitchRad = (float) Math.toRadians(pitch);
		RenderUtil.ScreenTransformConfig config = RenderUtil.getScreenTransformConfig(isFirstPerson);
		double forwardX = -Math.sin(yawRad) * Math.cos(pitchRad);
		double forwardY = -Math.sin(pitchRad);
		double forwardZ = Math.cos(yawRad) * Math.cos(pitchRad);
		float scale = AnimationUtil.scaleForElapsed(config.scale(), getAnimationElapsedMs(), isRecipeBookOpen, recipeBookCloseDelay);
		Vec3 anchorDelta = SpatialGUIClient.getScreenAnchorDelta();
		if (matrices != null) {
			matrices.translate(anchorDelta.x, anchorDelta.y, anchorDelta.z);
			RenderUtil.applyScreenTransform(matrices, isFirstPerson, yawRad, pitchRad, config, forwardX, forwardY, forwardZ);
			matrices.scale(scale, scale, scale);
		}
		WORLD_POSE_STACK.setIdentity();
		WORLD_POSE_STACK.translate(anchorDelta.x, anchorDelta.y, anchorDelta.z);
		RenderUtil.applyScreenTransform(WORLD_POSE_STACK, isFirstPerson, yawRad, pitchRad, config, forwardX, forwardY, forwardZ);
		WORLD_POSE_STACK.scale(scale, scale, scale);
		TextureTarget target = targetManager.getInventoryTarget();
		// A missing target or zero height falls back to square, e.g. 854 × 480 gives about 1.78.
		float aspect = target != null && target.height > 0 ? (float) target.width / target.height : 1f;
		return new ScreenPose(scale, aspect);
	}

	private void updateScreenBases(ScreenPose pose, boolean isFirstPerson) {
		Matrix4f worldPoseMatrix = WORLD_POSE_STACK.last().pose();
		this.quadBasis = RenderUtil.computeQuadBasis(worldPoseMatrix, pose.aspect(), pose.scale());
		// The cylinder basis is null whenever the curved screen is inactive, so callers must
		// handle null.
		this.cylinderBasis = isCurvedScreenActive(isFirstPerson)
			? RenderUtil.computeCylinderBasis(worldPoseMatrix, pose.aspect(), pose.scale(), (float) Math.toRadians(ConfigManager.config().curvedScreenArcDegrees))
			: null;
	}

	public RenderUtil.QuadBasis getQuadBasis() {
		refreshBasisIfStale();
		return quadBasis;
	}

	public RenderUtil.CylinderBasis getCylinderBasis() {
		refreshBasisIfStale();
		return cylinderBasis;
	}

	/**
	 * Rebuilds lazily, so the getters do no work after the first call within the same frame
	 * counter value.
	 */
	private void refreshBasisIfStale() {
		long frame = SpatialGUIRenderer.frameCounter();
		if (this.basisFrame != frame) {
			updateQuadBasis();
			this.basisFrame = frame;
		}
	}

	/**
	 * Curved only in first person, with the arc inside 5 to 150 degrees inclusive; anything
	 * outside falls back to the flat quad.
	 */
	private static boolean isCurvedScreenActive(boolean isFirstPerson) {
		return ConfigManager.config().curvedScreenEnabled && isFirstPerson
			&& ConfigManager.config().curvedScreenArcDegrees >= 5 && ConfigManager.config().curvedScreenArcDegrees <= 150;
	}

	private void addScreenQuadMesh(VertexConsumer buffer, Matrix4f pose, float aspect, boolean isFirstPerson) {
		int tint = computeLightingTint();
		if (isCurvedScreenActive(isFirstPerson)) {
			float arcRad = (float) Math.toRadians(ConfigManager.config().curvedScreenArcDegrees);
			int shadowLayers = ConfigManager.config().dropShadowEnabled ? ConfigManager.config().dropShadowLayers : 0;
			// Shadows are added before the main screen, so with depth testing off the screen is
			// drawn over them. Offsets grow by 50% per layer (×1, ×1.5, ×2). Scale ramps linearly
			// to the multiplier at the last layer, e.g. multiplier 1.2 with two layers gives 1.1
			// then 1.2. Shadows use tint 0 and split the shadow alpha across the layers.
			for (int i = 0; i < shadowLayers; i++) {
				float xOffset = (float) (ConfigManager.config().dropShadowHorizontalOffset * (1.0 + i * 0.5));
				float yOffset = (float) (ConfigManager.config().dropShadowVerticalOffset * (1.0 + i * 0.5));
				// Negated, so shadows sit behind the screen along its local z axis.
				float zOffset = (float) -ConfigManager.config().dropShadowDepthOffset;
				float shadowScale = (float) (1.0 + (ConfigManager.config().dropShadowScaleMultiplier - 1.0) * (i + 1) / shadowLayers);
				Matrix4f shadowPose = new Matrix4f(pose).translate(xOffset, yOffset, zOffset).scale(shadowScale, shadowScale, shadowScale);
				RenderUtil.addCurvedScreenQuad(buffer, shadowPose, aspect, arcRad, CURVED_SEGMENTS, 0, ConfigManager.config().dropShadowAlpha / shadowLayers);
			}
			RenderUtil.addCurvedScreenQuad(buffer, pose, aspect, arcRad, CURVED_SEGMENTS, tint, ConfigManager.config().screenAlpha);
			this.meshQuadCount = (shadowLayers + 1) * CURVED_SEGMENTS;
		} else {
			int shadowLayers = ConfigManager.config().dropShadowEnabled ? ConfigManager.config().dropShadowLayers : 0;
			// Same layering as the curved branch, but each layer is one flat quad.
			for (int i = 0; i < shadowLayers; i++) {
				float xOffset = (float) (ConfigManager.config().dropShadowHorizontalOffset * (1.0 + i * 0.5));
				float yOffset = (float) (ConfigManager.config().dropShadowVerticalOffset * (1.0 + i * 0.5));
				float zOffset = (float) -ConfigManager.config().dropShadowDepthOffset;
				float shadowScale = (float) (1.0 + (ConfigManager.config().dropShadowScaleMultiplier - 1.0) * (i + 1) / shadowLayers);
				Matrix4f shadowPose = new Matrix4f(pose).translate(xOffset, yOffset, zOffset).scale(shadowScale, shadowScale, shadowScale);
				RenderUtil.addScreenQuad(buffer, shadowPose, aspect, 0, ConfigManager.config().dropShadowAlpha / shadowLayers);
			}
			RenderUtil.addScreenQuad(buffer, pose, aspect, tint, ConfigManager.config().screenAlpha);
			this.meshQuadCount = shadowLayers + 1;
		}
	}

	public void capturePerspectiveState(Matrix4f capturedProj, VertexSorting capturedSort, PoseStack capturedPose) {
		// A null projection keeps the previously saved matrix.
		if (capturedProj != null) {
			this.capturedProjectionMatrix.set(capturedProj);
		}
		this.capturedVertexSorting = capturedSort;
		// Reset first so a null pose leaves identity rather than a stale pose.
		this.capturedPoseStack.setIdentity();
		if (capturedPose != null) {
			this.capturedPoseStack.last().pose().set(capturedPose.last().pose());
			this.capturedPoseStack.last().normal().set(capturedPose.last().normal());
		}
		this.hasCapturedPerspective = true;
	}

	/**
	 * Longest enabled animation; 0 when both are disabled.
	 */
	private static long animationTotalMs() {
		long total = 0;
		if (ConfigManager.config().enableFadeAnimation) total = Math.max(total, ConfigManager.config().fadeDurationMs);
		if (ConfigManager.config().enableScaleAnimation) total = Math.max(total, ConfigManager.config().openAnimationDurationMs);
		return total;
	}

	/**
	 * Returns false, starting no close animation, when nothing was captured, there is no player or
	 * target, or the computed duration is 0. Otherwise it freezes the perspective mode, yaw and
	 * pitch for the close animation.
	 */
	public boolean beginClosing() {
		LocalPlayer player = Minecraft.getInstance().player;
		if (!hasCapturedPerspective || player == null || targetManager.getInventoryTarget() == null) return false;
		long now = System.currentTimeMillis();
		boolean isFirstPerson = SpatialGUIClient.getEffectiveFirstPersonMode();
		// Clamped to 0 to total, so closing after a finished open counts down the whole animation.
		long elapsed = Math.min(animationTotalMs(), Math.max(0, now - this.screenOpenTime));
		boolean hasTransition = !isFirstPerson || SpatialGUIClient.getWasThirdPersonCamera();
		// Skip percentage cuts the transition, e.g. 400 ms at 25% gives 300 ms.
		long transitionMs = hasTransition
			? Math.round(Math.max(0, ConfigManager.config().transitionDurationMs) * (1f - ConfigManager.config().transitionSkipPercentage / 100f)) : 0;
		long duration = Math.max(elapsed, transitionMs);
		if (duration <= 0) {
			return false;
		}
		this.closing = true;
		this.closeStartTime = now;
		this.closeStartElapsed = elapsed;
		this.closeDurationMs = duration;
		this.closeFirstPerson = isFirstPerson;
		SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
		this.closeYaw = renderer.anchoredYaw();
		this.closePitch = renderer.anchoredPitch();
		// Clears the flag so the first closing frame can draw in renderInWorldPost.
		this.hasDrawnThisFrame = false;
		return true;
	}

	public boolean isClosingFirstPerson() {
		return this.closeFirstPerson;
	}

	public long getCloseElapsedMs() {
		return Math.max(0, System.currentTimeMillis() - this.closeStartTime);
	}

	private boolean isFirstPersonNow() {
		return closing ? this.closeFirstPerson : SpatialGUIClient.getEffectiveFirstPersonMode();
	}

	public boolean isClosing() {
		return this.closing;
	}

	public boolean isOpening() {
		return !closing && getAnimationElapsedMs() < animationTotalMs();
	}

	/**
	 * Uses wall clock against closeDurationMs, not the countdown from getAnimationElapsedMs.
	 */
	public boolean isCloseFinished() {
		return System.currentTimeMillis() - this.closeStartTime >= this.closeDurationMs;
	}

	public void endClosing() {
		this.closing = false;
	}

	private boolean canDraw() {
		// While closing, drawing stops once the countdown reaches 0.
		return closing ? getAnimationElapsedMs() > 0 : SpatialGUIClient.renderer().shouldCapture();
	}

	/**
	 * Opening counts up without limit. Closing counts down, e.g. closing 150 ms into a 300 ms
	 * animation gives 50 after another 100 ms, and never goes below 0.
	 */
	private long getAnimationElapsedMs() {
		long now = System.currentTimeMillis();
		if (!closing) return now - this.screenOpenTime;
		return Math.max(0, this.closeStartElapsed - (now - this.closeStartTime));
	}

	private float getFadeAlpha() {
		if (!ConfigManager.config().enableFadeAnimation) return 1f;
		// Linear ramp capped at 1, e.g. 150 ms of a 300 ms fade gives 0.5. The divisor is at least
		// 1 to avoid dividing by zero.
		return Math.min(1f, (float) getAnimationElapsedMs() / Math.max(1, ConfigManager.config().fadeDurationMs));
	}

	public void resetPerspectiveState() {
		this.hasCapturedPerspective = false;
		this.hasDrawnThisFrame = false;
	}

	public void onFrameStart() {
		this.hasDrawnThisFrame = false;
	}

	public void setScreenOpenTime(long time) {
		this.screenOpenTime = time;
	}

	public void setRecipeBookOpen(boolean open) {
		// Only an open-to-closed change starts the close delay; repeated false calls leave it
		// unchanged.
		if (isRecipeBookOpen && !open) recipeBookCloseDelay = -2;
		isRecipeBookOpen = open;
	}

	public void resetRecipeBookState() {
		isRecipeBookOpen = false;
		recipeBookCloseDelay = 0;
	}

	private boolean hasTexture() {
		RenderTarget target = targetManager.getInventoryTarget();
		if (target == null) return false;
		return target.getColorTextureId() > 0;
	}

	/**
	 * All pose transforms are pushed and popped on the caller's stack, so it comes back unchanged.
	 */
	public void renderInWorld(PoseStack matrices) {
		Minecraft client = Minecraft.getInstance();
		if (!hasTexture() || !canDraw() || client.player == null) return;
		RenderTarget target = targetManager.getInventoryTarget();
		int inventoryTextureId = target.getColorTextureId();
		BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
		matrices.pushPose();
		boolean isFirstPerson = isFirstPersonNow();
		ScreenPose pose = computeScreenPose(matrices, isFirstPerson);
		// Runs after the scale was computed, so this frame uses the previous delay. After a close
		// it goes -2, -1, then stays at 0.
		recipeBookCloseDelay = isRecipeBookOpen ? -2 : Math.min(0, recipeBookCloseDelay + 1);
		Matrix4f positionMatrix = matrices.last().pose();
		// Refreshes the bases from the pose drawn this frame, in the same way the getters would.
		updateScreenBases(pose, isFirstPerson);
		addScreenQuadMesh(buffer, positionMatrix, pose.aspect(), isFirstPerson);
		// Copy the settled pose for the editor handles; the matrices stack is
		// popped before they're drawn.
		Matrix4f handlePose = EditorGizmo.active() ? new Matrix4f(positionMatrix) : null;
		matrices.popPose();
		// Drawn after the pop, since the vertices already hold the final positions.
		drawInventory(buffer.buildOrThrow(), inventoryTextureId);
		if (handlePose != null) drawHandles(handlePose, pose.aspect());
	}

	/**
	 * Draws at most once per frame, using the saved perspective instead of whatever is current.
	 */
	public void renderInWorldPost() {
		Minecraft client = Minecraft.getInstance();
		if (!this.hasCapturedPerspective || this.hasDrawnThisFrame || !hasTexture() || client.player == null) return;
		this.hasDrawnThisFrame = true;
		Matrix4f savedProj = RenderSystem.getProjectionMatrix();
		VertexSorting savedSort = RenderSystem.getVertexSorting();
		Matrix4fStack mvStack = RenderSystem.getModelViewStack();
		try {
			RenderSystem.setProjectionMatrix(this.capturedProjectionMatrix, this.capturedVertexSorting);
			// Identity model-view, because the saved pose stack already holds the view transform.
			mvStack.pushMatrix();
			mvStack.identity();
			RenderSystem.applyModelViewMatrix();
			renderInWorld(this.capturedPoseStack);
		} finally {
			mvStack.popMatrix();
			RenderSystem.applyModelViewMatrix();
			RenderSystem.setProjectionMatrix(savedProj, savedSort);
		}
	}

	/**
	 * Binds the main target for writing before drawing. All four shader colour channels are
	 * multiplied by the fade alpha. Depth testing and depth writes are off, so the screen draws
	 * over the world without occluding later geometry. The finally block sets fixed defaults
	 * rather than the earlier state.
	 */
	private void drawInventory(MeshData meshData, int inventoryTextureId) {
		float fadeAlpha = getFadeAlpha();
		int filterMode = ConfigManager.config().useLinearFiltering ? GL11.GL_LINEAR : GL11.GL_NEAREST;
		Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
		RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
		RenderSystem.setShaderTexture(0, inventoryTextureId);
		targetManager.getInventoryTarget().setFilterMode(filterMode);
		RenderSystem.setShaderColor(fadeAlpha, fadeAlpha, fadeAlpha, fadeAlpha);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableCull();
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		try {
			BufferUploader.drawWithShader(meshData);
		} finally {
			RenderSystem.depthMask(true);
			RenderSystem.enableDepthTest();
			RenderSystem.enableCull();
			RenderSystem.disableBlend();
			RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		}
	}

	/**
	 * Same state setup as drawInventory but with the position-colour shader. It is called after
	 * the screen, so the handles appear on top.
	 */
	private void drawHandles(Matrix4f pose, float aspect) {
		BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
		EditorGizmo.addHandles(buffer, pose, aspect);
		Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
		RenderSystem.setShader(GameRenderer::getPositionColorShader);
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableCull();
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		try {
			BufferUploader.drawWithShader(buffer.buildOrThrow());
		} finally {
			RenderSystem.depthMask(true);
			RenderSystem.enableDepthTest();
			RenderSystem.enableCull();
			RenderSystem.disableBlend();
			RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		}
	}
}
