// Stand-in for the game's 2D float vector (host stand-in, not the real game).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float lengthSquared() { return x * x + y * y; }
    public float length() { return (float) Math.sqrt(lengthSquared()); }

    public Vec2 normalized() {
        float f = length();
        return f < 1.0E-4F ? ZERO : new Vec2(x / f, y / f);
    }

    @Override public String toString() { return "(" + x + ", " + y + ")"; }
}
