// Stand-in for Minecraft's camera (host stand-in, not the real game): position and rotation from
// the entity, moved 4 blocks back (or turned round) when detached.
package net.minecraft.client;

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
        setPosition(lerp(partialTick, entity.xo, entity.getX()),
            lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
            lerp(partialTick, entity.zo, entity.getZ()));
        if (detached) {
            if (thirdPersonReverse) setRotation(this.yRot + 180.0F, -this.xRot);
            move(-4.0F, 0.0F, 0.0F);
        }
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
