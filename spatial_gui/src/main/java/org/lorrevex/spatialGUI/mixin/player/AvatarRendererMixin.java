/*
 * Replaces the local player's body, head and pitch angles while the spatial GUI is capturing, so
 * the third-person avatar follows the cursor. The render wrapper computes vanilla's interpolated
 * angles and asks computePose for replacements. It writes these into both the current and previous
 * rotation fields, then restores the originals after rendering. Pose state lives in static fields
 * shared across frames. Smoothed targets ease toward the cursor, an ease-out curve blends in from
 * vanilla after opening, and the last shown pose is kept so closing can blend back to vanilla.
 */
package org.lorrevex.spatialGUI.mixin.player;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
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
import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

@Mixin(PlayerRenderer.class)
public class AvatarRendererMixin {
    /**
     * Each frame closes 15% of the remaining gap to the target, so the speed of the easing depends
     * on the frame rate.
     */
    @Unique private static final float SMOOTHING = 0.15f;
    @Unique private static float smoothedYaw, smoothedPitch;
    @Unique private static float shownBody, shownYaw, shownPitch;
    @Unique private static long openStartNanos;

    @Unique
    private static float[] spatialGUI$computePose(float vanillaBody, float vanillaYaw, float vanillaPitch) {
        Minecraft client = Minecraft.getInstance();
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();

        boolean closing = renderer.isClosing() && !renderer.isClosingFirstPerson();
        if (!(renderer.shouldCapture() || closing) || !SpatialGUIClient.isEnabled()) {
            renderer.poseStarted = false;
            return null;
        }

        // While closing, the result blends from the last shown pose toward vanilla: blend 0 keeps
        // the shown pose and 1 reaches vanilla.
        if (closing) {
            float blend = renderer.getCloseBlend();
            return new float[]{
                Mth.rotLerp(blend, shownBody, vanillaBody),
                Mth.rotLerp(blend, shownYaw, vanillaYaw),
                Mth.lerp(blend, shownPitch, vanillaPitch)
            };
        }

        MouseHandlerAccessor mouse = (MouseHandlerAccessor) client.mouseHandler;
        // Maps the cursor to -1..1 across the window, e.g. the left edge gives -1, the centre 0
        // and the right edge 1, clamped beyond.
        float normX = Mth.clamp((float) (MouseHandlerUtil.getPhysicalX(mouse.getRawXpos()) / client.getWindow().getScreenWidth()) * 2.0f - 1.0f, -1.0f, 1.0f);
        float normY = Mth.clamp((float) (MouseHandlerUtil.getPhysicalY(mouse.getRawYpos()) / client.getWindow().getScreenHeight()) * 2.0f - 1.0f, -1.0f, 1.0f);
        if (ConfigManager.config().mirrorHeadMovement) normX = -normX;

        boolean isElytraFlying = client.player != null && client.player.isFallFlying();
        boolean front = SpatialGUIClient.getOriginalCameraType() == CameraType.THIRD_PERSON_FRONT;
        boolean adjustPlayer = ConfigManager.config().thirdPersonFrontSpecialCase && ConfigManager.config().adjustAvatarForFrontView;
        // Without avatar adjustment, the front special case turns the body 180 degrees.
        float frontTurn = front && ConfigManager.config().thirdPersonFrontSpecialCase && !ConfigManager.config().adjustAvatarForFrontView ? 180.0f : 0.0f;
        // Offsets flip sign when exactly one of mirrorThirdPerson and front-with-adjustment holds.
        // With both true, side stays 1.
        float side = (ConfigManager.config().mirrorThirdPerson != (front && adjustPlayer)) ? -1.0f : 1.0f;

        if (front && adjustPlayer) normX = -normX;

        float targetBody = renderer.anchoredYaw() + frontTurn + side * (float) ConfigManager.config().avatarBodyRotationOffset;
        float targetYaw = normX * ConfigManager.config().avatarMaxYawOffset + side * (float) ConfigManager.config().avatarBaseYawOffset;
        // Elytra flight keeps vanilla pitch. Otherwise pitch is capped at ±60 degrees, whatever
        // the configured maximum.
        float targetPitch = isElytraFlying ? vanillaPitch : Mth.clamp(normY * ConfigManager.config().avatarMaxPitchOffset, -60.0f, 60.0f);
        long now = System.nanoTime();
        boolean justOpened = !renderer.poseStarted;

        // On the first frame, the smoothing snaps to the target so it does not ease in from stale
        // values.
        if (justOpened) {
            smoothedYaw = targetYaw;
            smoothedPitch = targetPitch;
            openStartNanos = now;
            renderer.poseStarted = true;
        } else {
            smoothedYaw = Mth.rotLerp(SMOOTHING, smoothedYaw, targetYaw);
            smoothedPitch = Mth.lerp(SMOOTHING, smoothedPitch, targetPitch);
        }

        float t = Mth.clamp((now - openStartNanos) / 1_000_000f / ConfigManager.config().openAnimationDurationMs, 0.0f, 1.0f);
        // Cubic ease-out of linear progress t, e.g. t 0.5 gives 1 - 0.125 = 0.875, so most of the
        // blend happens early.
        float open = 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);

        // Stored statically so the closing branch can start from exactly what was last drawn.
        shownBody = Mth.rotLerp(open, vanillaBody, targetBody);
        shownYaw = Mth.rotLerp(open, vanillaYaw, smoothedYaw);
        shownPitch = Mth.lerp(open, vanillaPitch, smoothedPitch);
        return new float[]{shownBody, shownYaw, shownPitch};
    }

    @WrapMethod(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V")
    private void spatialGUI$overrideHeadLook(
        AbstractClientPlayer entity, float entityYaw, float partialTicks,
        PoseStack poseStack, MultiBufferSource buffer, int packedLight,
        Operation<Void> original
    ) {
        // Other players and screen-extraction passes always render with vanilla angles.
        if (entity != Minecraft.getInstance().player || SpatialGUIRenderer.isExtractingScreen) {
            original.call(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }

        float vanillaBody = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        float vanillaHead = Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot);
        float vanillaPitch = Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());
        // Head yaw is passed relative to the body and wrapped to ±180 degrees. It is added back
        // onto the body yaw when applied.
        float[] pose = spatialGUI$computePose(vanillaBody, Mth.wrapDegrees(vanillaHead - vanillaBody), vanillaPitch);

        if (pose == null) {
            original.call(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }

        float oldBody = entity.yBodyRot, oldBodyO = entity.yBodyRotO;
        float oldHead = entity.yHeadRot, oldHeadO = entity.yHeadRotO;
        float oldXRot = entity.getXRot(), oldXRotO = entity.xRotO;

        // Setting both current and previous values makes partial-tick interpolation yield the
        // computed pose whatever partialTicks is.
        entity.yBodyRot = entity.yBodyRotO = pose[0];
        entity.yHeadRot = entity.yHeadRotO = pose[0] + pose[1];
        entity.setXRot(pose[2]);
        entity.xRotO = pose[2];

        // The finally block restores the real rotations even if rendering throws, so game logic
        // never sees the overridden angles.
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
