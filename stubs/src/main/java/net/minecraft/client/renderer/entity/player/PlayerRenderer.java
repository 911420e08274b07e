// Stand-in for the game's player renderer: poses the model and records it (host stand-in, not the real game).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.DrawLog;

public class PlayerRenderer {
    private final PlayerModel<AbstractClientPlayer> model;

    public PlayerRenderer(boolean useSlimModel) { this.model = new PlayerModel<>(new ModelPart(), useSlimModel); }
    public PlayerModel<AbstractClientPlayer> getModel() { return model; }

    /** Records "player body=.. head=.. pitch=.. headVisible=.. target=.." with the interpolated angles the model got. */
    public void render(AbstractClientPlayer entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Every part stays shown here; the game hides parts by spectator mode and the player's
        // skin customisation.
        model.setAllVisible(true);
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(entity, this, partialTicks, poseStack, buffer, packedLight)).isCanceled()) {
            return;
        }
        float body = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        float head = Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot);
        float pitch = Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());
        poseStack.pushPose();
        // Limb swing inputs are fixed at zero and the pose is only logged, not drawn.
        model.setupAnim(entity, 0.0F, 0.0F, entity.tickCount + partialTicks, Mth.wrapDegrees(head - body), pitch);
        DrawLog.draw("player body=" + DrawLog.num(body) + " head=" + DrawLog.num(head) + " pitch=" + DrawLog.num(pitch)
                + " headVisible=" + model.head.visible + " " + DrawLog.target());
        poseStack.popPose();
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(entity, this, partialTicks, poseStack, buffer, packedLight));
    }
}
