// Stand-in for Minecraft's movement input (host stand-in, not the real game; the 1.21.5 shape the
// mod uses): moveVector.x is the left impulse, moveVector.y the forward impulse.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec2;

public class ClientInput {
    public Vec2 moveVector = Vec2.ZERO;

    public ClientInput() {}

    public void tick() {}
}
