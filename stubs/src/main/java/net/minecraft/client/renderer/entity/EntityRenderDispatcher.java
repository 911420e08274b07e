// Stand-in for the game's entity render dispatcher: players go to the PlayerRenderer (host stand-in, not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import standin.DrawLog;

public class EntityRenderDispatcher {
    private final PlayerRenderer playerRenderer = new PlayerRenderer(false);

    public PlayerRenderer getPlayerRenderer() { return playerRenderer; }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        // Only players get a renderer here, always the wide-arm one; the game picks one per entity
        // type and skin.
        if (entity instanceof AbstractClientPlayer player) {
            playerRenderer.render(player, rotationYaw, partialTicks, poseStack, buffer, packedLight);
        } else {
            DrawLog.draw("entity " + entity.getClass().getSimpleName() + " " + DrawLog.target());
        }
        poseStack.popPose();
    }
}
