/*
 * Defers the local player with what the level renderer hands the entity render dispatcher, before
 * its renderer runs, so AvatarRendererMixin poses it once a frame: when it is drawn in front of the
 * panel.
 */
package org.lorrevex.spatialGUI.mixin.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;

@Mixin(EntityRenderDispatcher.class)
public class EntityRenderDispatcherMixin {
    @Inject(method = "render(Lnet/minecraft/world/entity/Entity;DDDFFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"), cancellable = true)
    private void spatialGUI$deferLocalPlayer(Entity entity, double x, double y, double z, float yaw, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffer, int light, CallbackInfo ci) {
        if (SpatialGUIClient.renderer().deferLocalPlayer(entity, x, y, z, yaw, partialTick, light)) ci.cancel();
    }
}
