// Stand-in for the game's entity: position, rotation and their previous-tick values (host stand-in, not the real game).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final Level level;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    protected boolean wasTouchingWater;
    protected float eyeHeight;

    protected Entity(Level level) { this.level = level; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /**
     * Only the fields change here; the game also moves the bounding box.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    public final float getEyeHeight() { return eyeHeight; }
    public Vec3 getEyePosition() { return new Vec3(x, y + eyeHeight, z); }

    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, x), Mth.lerp(partialTick, yo, y) + eyeHeight, Mth.lerp(partialTick, zo, z));
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, x), Mth.lerp(partialTick, yo, y), Mth.lerp(partialTick, zo, z));
    }

    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yRot : Mth.lerp(partialTick, yRotO, yRot); }
    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? xRot : Mth.lerp(partialTick, xRotO, xRot); }

    /** Vanilla mouse look: 0.15 degrees per unit, pitch clamped to +-90, previous values moved along. */
    public void turn(double yRot, double xRot) {
        float f = (float) xRot * 0.15F;
        float f1 = (float) yRot * 0.15F;
        setXRot(getXRot() + f);
        setYRot(getYRot() + f1);
        setXRot(Mth.clamp(getXRot(), -90.0F, 90.0F));
        xRotO += f;
        yRotO += f1;
        xRotO = Mth.clamp(xRotO, -90.0F, 90.0F);
    }

    public boolean isInWater() { return wasTouchingWater; }

    /** Stand-in: whether the entity stands in water. */
    public void setInWater(boolean inWater) { wasTouchingWater = inWater; }

    /** Vanilla: the level calls this, then tickCount++, then tick(). */
    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public void tick() { baseTick(); }

    /**
     * Only the previous rotations are copied; the game's base tick also updates fluid contact,
     * fire, air and portals, so isInWater changes only through setInWater.
     */
    public void baseTick() {
        xRotO = getXRot();
        yRotO = getYRot();
    }
}
