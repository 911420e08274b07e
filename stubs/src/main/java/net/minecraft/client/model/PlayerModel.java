// Stand-in for the game's player model (host stand-in, not the real game).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart jacket;

    /**
     * The slim flag is ignored here, while the game's model stores it and reads sleeve, pants and
     * cloak parts.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.jacket = root.getChild("jacket");
    }

    @Override
    public void setAllVisible(boolean visible) {
        super.setAllVisible(visible);
        jacket.visible = visible;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        jacket.copyFrom(body);
    }
}
