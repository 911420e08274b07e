// Stand-in for Minecraft's first-person hand renderer (host stand-in, not the real game): posts
// NeoForge's RenderHandEvent and records the hand with the pose left by the listeners.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;
import standin.DrawLog;

public class ItemInHandRenderer {
    private final Minecraft minecraft;

    public ItemInHandRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void renderHandsWithItems(float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource buffer, LocalPlayer player, int packedLight) {
        float swing = player.swingingArm == null || player.swingingArm == InteractionHand.MAIN_HAND ? player.getAttackAnim(partialTick) : 0.0F;
        float pitch = player.xRotO + partialTick * (player.getXRot() - player.xRotO);
        poseStack.pushPose();
        // Only the main hand is handled here, with equip progress fixed at 0; the game posts this
        // event for each hand and passes the equip animation.
        RenderHandEvent event = new RenderHandEvent(InteractionHand.MAIN_HAND, poseStack, buffer, packedLight, partialTick, pitch,
            swing, 0.0F, player.getMainHandItem());
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
            Vector3f t = poseStack.last().pose().getTranslation(new Vector3f());
            DrawLog.draw("hand MAIN_HAND swing=" + DrawLog.num(swing) + " pose=" + DrawLog.num(t.x) + "," + DrawLog.num(t.y) + ","
                + DrawLog.num(t.z) + " " + DrawLog.target());
        }
        poseStack.popPose();
        buffer.endBatch();
    }
}
