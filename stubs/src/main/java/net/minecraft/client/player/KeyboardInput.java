// Stand-in for Minecraft's keyboard movement input (host stand-in, not the real game): fills
// moveVector from the movement keys each tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.phys.Vec2;

public class KeyboardInput extends ClientInput {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    private static float impulse(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }

    @Override
    public void tick() {
        float forward = impulse(options.keyUp.isDown(), options.keyDown.isDown());
        float left = impulse(options.keyLeft.isDown(), options.keyRight.isDown());
        this.moveVector = new Vec2(left, forward).normalized();
    }
}
