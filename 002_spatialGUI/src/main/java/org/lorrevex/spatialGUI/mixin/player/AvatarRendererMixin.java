package org.lorrevex.spatialGUI.mixin.player;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.mixin.accessor.MouseHandlerAccessor;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

/**
 * Replaces the local player's body, head and pitch during the render call while the spatial GUI is
 * capturing or closing in third person.
 */
@Mixin(PlayerRenderer.class)
public class AvatarRendererMixin {
    @Unique
    private static final float SMOOTHING = 0.15f;

    @Unique
    private static float smoothedYaw = 0f;
    @Unique
    private static float smoothedPitch = 0f;

    /**
     * Last pose returned while open, so a third-person close blends from exactly what was on
     * screen back to vanilla.
     */
    @Unique
    private static float shownBody = 0f;
    @Unique
    private static float shownYaw = 0f;
    @Unique
    private static float shownPitch = 0f;

    @Unique
    private static long openStartNanos = 0L;

    // Returns {body yaw, head yaw relative to body, pitch}, or null to keep the vanilla pose.
    @Unique
    private static float[] spatialGUI$computePose(float vanillaBody, float vanillaYaw, float vanillaPitch) {
        Minecraft mc = Minecraft.getInstance();
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        // A close that ends in first person skips the blend and falls back to vanilla at once.
        boolean closing = renderer.isClosing() && !renderer.isClosingFirstPerson();
        if ((!renderer.shouldCapture() && !closing) || !SpatialGUIClient.isEnabled()) {
            // Cleared so the next opening snaps the smoothed pose and restarts the open timer.
            renderer.poseStarted = false;
            return null;
        }
        if (closing) {
            // Blend 0 keeps the last shown pose and 1 reaches vanilla.
            float earth = renderer.getCloseBlend();
            return new float[]{
                    Mth.rotLerp(earth, shownBody, vanillaBody),
                    Mth.rotLerp(earth, shownYaw, vanillaYaw),
                    Mth.lerp(earth, shownPitch, vanillaPitch)
            };
        }
        MouseHandlerAccessor accessor = (MouseHandlerAccessor) mc.mouseHandler;
        double mouseX = accessor.getRawXpos();
        double mouseY = accessor.getRawYpos();
        int windowWidth = mc.getWindow().getScreenWidth();
        int windowHeight = mc.getWindow().getScreenHeight();
        // Maps the cursor to -1..1 across the window, e.g. x 480 of 1920 gives -0.5; the clamp
        // keeps out-of-window positions in range.
        float offsetX = (float)(mouseX / windowWidth) * 2.0f - 1.0f;
        float offsetY = (float)(mouseY / windowHeight) * 2.0f - 1.0f;
        offsetX = Mth.clamp(offsetX, -1.0f, 1.0f);
        offsetY = Mth.clamp(offsetY, -1.0f, 1.0f);
        if (ConfigManager.config().mirrorHeadMovement) {
            offsetX = -offsetX;
        }
        boolean isElytra = mc.player != null && mc.player.isFallFlying();
        float direction = ConfigManager.config().mirrorThirdPerson ? -1.0f : 1.0f;
        float targetBody = renderer.anchoredYaw() + direction * (float) ConfigManager.config().avatarBodyRotationOffset;
        float targetRelYaw = offsetX * ConfigManager.config().avatarMaxYawOffset + direction * (float) ConfigManager.config().avatarBaseYawOffset;
        // While fall flying the pitch stays vanilla.
        float targetPitch = isElytra
                ? vanillaPitch
                : Mth.clamp(offsetY * ConfigManager.config().avatarMaxPitchOffset, -60.0f, 60.0f);

        long now = System.nanoTime();
        boolean justOpened = !renderer.poseStarted;
        // The first frame snaps to the target so smoothing never starts from a previous session's
        // values.
        if (justOpened) {
            smoothedYaw = targetRelYaw;
            smoothedPitch = targetPitch;
            openStartNanos = now;
            renderer.poseStarted = true;
        } else {
            // Moves 15% of the remaining gap each rendered frame, so the speed depends on frame
            // rate.
            smoothedYaw = Mth.rotLerp(SMOOTHING, smoothedYaw, targetRelYaw);
            smoothedPitch = Mth.lerp(SMOOTHING, smoothedPitch, targetPitch);
        }
        // Cubic ease-out from the vanilla pose to the GUI pose over the open animation.
        float linear = Mth.clamp((now - openStartNanos) / 1_000_000f / ConfigManager.config().openAnimationDurationMs, 0f, 1f);
        // Cubic ease-out, e.g. linear 0.5 gives t = 0.875.
        float t = 1f - (1f - linear) * (1f - linear) * (1f - linear);

        shownBody = Mth.rotLerp(t, vanillaBody, targetBody);
        shownYaw = Mth.rotLerp(t, vanillaYaw, smoothedYaw);
        shownPitch = Mth.lerp(t, vanillaPitch, smoothedPitch);

        return new float[]{shownBody, shownYaw, shownPitch};
    }

    @WrapMethod(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V")
    private void spatialGUI$overrideHeadLook(
            AbstractClientPlayer entity, float entityYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            Operation<Void> original) {
        boolean localAvatar = entity == Minecraft.getInstance().player;
        // Other players and the screen-extraction pass render unchanged.
        if (!localAvatar || SpatialGUIRenderer.isExtractingScreen) {
            original.call(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }
        float vanillaBody = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        float vanillaHead = Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot);
        float vanillaPitch = Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());
        // The head is passed relative to the body, wrapped to -180..180.
        float[] pose = spatialGUI$computePose(vanillaBody, Mth.wrapDegrees(vanillaHead - vanillaBody), vanillaPitch);
        if (pose == null) {
            original.call(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }
        float oldBody = entity.yBodyRot;
        float oldBodyO = entity.yBodyRotO;
        float oldHead = entity.yHeadRot;
        float oldHeadO = entity.yHeadRotO;
        float oldXRot = entity.getXRot();
        float oldXRotO = entity.xRotO;
        // Current and previous values are set equal so vanilla interpolation by partialTicks lands
        // exactly on the pose.
        entity.yBodyRot = pose[0];
        entity.yBodyRotO = pose[0];
        entity.yHeadRot = pose[0] + pose[1];
        entity.yHeadRotO = pose[0] + pose[1];
        entity.setXRot(pose[2]);
        entity.xRotO = pose[2];
        // Restoring in finally keeps the entity's real rotations intact for game logic, even if
        // rendering throws.
        try {
            original.call(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        } finally {
            entity.yBodyRot = oldBody;
            entity.yBodyRotO = oldBodyO;
            entity.yHeadRot = oldHead;
            entity.yHeadRotO = oldHeadO;
            entity.setXRot(oldXRot);
            entity.xRotO = oldXRotO;
        }
    }
}
