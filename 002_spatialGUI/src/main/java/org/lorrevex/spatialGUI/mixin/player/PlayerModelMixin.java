package org.lorrevex.spatialGUI.mixin.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Mixin(PlayerModel.class)
public class PlayerModelMixin {
    /**
     * 0.6 squared: the head hides when the camera is within 0.6 blocks of the eyes.
     */
    @Unique
    private static final double HIDE_DISTANCE_SQ = 0.36;

    @Unique
    private boolean spatialGUI$headHidden = false;

    @Unique
    private void spatialGUI$hideHead(ModelPart head, ModelPart hat, double entityX, double entityY, double entityZ, float eyeHeight) {
        // Restore visibility left over from the previous frame before deciding again.
        if (spatialGUI$headHidden) {
            head.visible = true;
            hat.visible = true;
            spatialGUI$headHidden = false;
        }
        // Outside the level pass the head stays visible.
        if (!SpatialGUIRenderer.renderingLevel) return;

        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        Vec3 eye = SpatialGUIClient.getCameraPosition();
        if (renderer == null || eye == null || !SpatialGUIClient.isEnabled() || SpatialGUIClient.getEffectiveFirstPersonMode()) return;

        // Hiding continues through the close and the frame after it ends.
        if (!renderer.shouldCapture() && !renderer.isClosing() && !SpatialGUIClient.getWasClosing()) return;

        double dx = eye.x - entityX;
        double dy = eye.y - (entityY + eyeHeight);
        double dz = eye.z - entityZ;
        if (dx * dx + dy * dy + dz * dz < HIDE_DISTANCE_SQ) {
            head.visible = false;
            hat.visible = false;
            spatialGUI$headHidden = true;
        }
    }

    /**
     * Runs after vanilla setupAnim, so the visibility set here is what gets drawn.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void spatialGUI$hideHeadWhenCameraIsClose(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        spatialGUI$hideHead(model.head, model.hat, entity.getX(), entity.getY(), entity.getZ(), entity.getEyeHeight());
    }
}
