// Stand-in for the game's model part: pose and visibility, children made on demand (host stand-in, not the real game).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children = new HashMap<>();

    public ModelPart getChild(String name) { return children.computeIfAbsent(name, n -> new ModelPart()); }

    public void copyFrom(ModelPart part) {
        x = part.x;
        y = part.y;
        z = part.z;
        xRot = part.xRot;
        yRot = part.yRot;
        zRot = part.zRot;
    }
}
