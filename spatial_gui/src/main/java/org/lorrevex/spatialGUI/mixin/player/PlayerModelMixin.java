/*
 * Hides the local player's head and hat when the camera is within 0.6 blocks of the eye position
 * during spatial GUI capture or closing. The check runs at the tail of setupAnim each time the
 * model is posed. Visibility hidden here is restored at the start of the next call, before
 * anything else is decided.
 */
package org.lorrevex.spatialGUI.mixin.player;

import net.minecraft.client.Minecraft;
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
     * Squared distance, 0.6 blocks, so the comparison needs no square root.
     */
    @Unique private static final double HIDE_DISTANCE_SQ = 0.36D;
    /**
     * Per-model flag, so only visibility this code turned off is turned back on.
     */
    @Unique private boolean spatialGUI$headHidden = false;

    @Unique
    private void spatialGUI$hideHead(ModelPart head, ModelPart hat, double x, double y, double z, float eyeHeight) {
        if (spatialGUI$headHidden) {
            head.visible = true;
            hat.visible = true;
            spatialGUI$headHidden = false;
        }
        // Outside level rendering the head stays visible, because the reset above has already run.
        if (!SpatialGUIRenderer.renderingLevel) return;

        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        Vec3 cameraPos = SpatialGUIClient.getCameraPosition();
        // Effective first-person mode is skipped unless the camera was previously third person.
        if (
            renderer == null ||
            cameraPos == null ||
            !SpatialGUIClient.isEnabled() ||
            (SpatialGUIClient.getEffectiveFirstPersonMode() && !SpatialGUIClient.getWasThirdPersonCamera())
        ) return;
        // The head may be hidden while capturing, while closing, or on the frame right after
        // closing.
        if (!renderer.shouldCapture() && !renderer.isClosing() && !SpatialGUIClient.getWasClosing()) return;

        double dx = cameraPos.x - x;
        // Measured from the eyes, eyeHeight above the entity's feet position.
        double dy = cameraPos.y - (y + eyeHeight);
        double dz = cameraPos.z - z;
        if (dx * dx + dy * dy + dz * dz < HIDE_DISTANCE_SQ) {
            head.visible = hat.visible = false;
            spatialGUI$headHidden = true;
        }
    }

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void spatialGUI$hideHeadWhenCameraIsClose(
        LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
        float netHeadYaw, float headPitch, CallbackInfo ci
    ) {
        // Only the local player's model is affected.
        if (entity != Minecraft.getInstance().player) return;
        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        spatialGUI$hideHead(model.head, model.hat, entity.getX(), entity.getY(), entity.getZ(), entity.getEyeHeight());
    }
}
