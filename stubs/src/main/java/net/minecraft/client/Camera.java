// Stand-in for Minecraft's camera (host stand-in, not the real game): position and rotation from
// the entity, moved 4 blocks back (or turned round) when detached, stopping short of solid blocks.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private boolean detached;

    public void setup(Level level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        // Uses the current eye height, where the game lerps between the old and new one.
        setPosition(lerp(partialTick, entity.xo, entity.getX()),
            lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
            lerp(partialTick, entity.zo, entity.getZ()));
        if (detached) {
            if (thirdPersonReverse) setRotation(this.yRot + 180.0F, -this.xRot);
            // Starts from 4 blocks for any entity; the game scales it by a living entity's size
            // scale.
            move(-getMaxZoom(level, 4.0F), 0.0F, 0.0F);
        }
    }

    /** As the game: the distance back to the nearest solid block seen from 8 points 0.1 around the eye. */
    private float getMaxZoom(Level level, float maxZoom) {
        Vector3f back = new Vector3f(0.0F, 0.0F, 1.0F).rotate(this.rotation);
        for (int i = 0; i < 8; i++) {
            Vec3 from = position.add((i & 1) * 0.2 - 0.1, (i >> 1 & 1) * 0.2 - 0.1, (i >> 2 & 1) * 0.2 - 0.1);
            for (float t = 0.0F; t < maxZoom; t += 0.01F) {
                Vec3 p = from.add(back.x * t, back.y * t, back.z * t);
                // Tests whole block cells in 0.01 steps, where the game ray-casts against the
                // blocks' visual shapes.
                if (level.isSolid(BlockPos.containing(p.x, p.y, p.z))) {
                    maxZoom = Math.min(maxZoom, (float) Math.sqrt(p.distanceToSqr(position)));
                    break;
                }
            }
        }
        return maxZoom;
    }

    private static double lerp(double t, double a, double b) { return a + t * (b - a); }

    protected void move(float zoom, float dy, float dx) {
        Vector3f v = new Vector3f(dx, dy, -zoom).rotate(this.rotation);
        setPosition(position.x + v.x, position.y + v.y, position.z + v.z);
    }

    public void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
    }

    protected void setPosition(double x, double y, double z) { this.position = new Vec3(x, y, z); }

    public Vec3 getPosition() { return position; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public Quaternionf rotation() { return rotation; }
    public Entity getEntity() { return entity; }
    public boolean isDetached() { return detached; }
}
