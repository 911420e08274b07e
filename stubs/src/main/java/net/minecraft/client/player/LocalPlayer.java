// Stand-in for Minecraft's local player (host stand-in, not the real game): walks by its keyboard
// input each tick; no physics.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;

public class LocalPlayer extends AbstractClientPlayer {
    private static final double WALK_SPEED = 0.21585; // blocks per tick, the game's walking speed
    protected final Minecraft minecraft;
    public ClientInput input;

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        super(level);
        this.minecraft = minecraft;
        this.input = new KeyboardInput(minecraft.options);
    }

    @Override
    public void aiStep() {
        input.tick();
        Vec2 move = input.moveVector;
        if (move.x != 0.0F || move.y != 0.0F) {
            double rad = Math.toRadians(getYRot());
            double sin = Math.sin(rad), cos = Math.cos(rad);
            // the game's rotation of (left, forward) by the yaw: yaw 0 looks towards +Z
            double dx = (move.x * cos - move.y * sin) * WALK_SPEED;
            double dz = (move.y * cos + move.x * sin) * WALK_SPEED;
            setPos(getX() + dx, getY(), getZ() + dz);
        }
        super.aiStep();
    }

    public void sendSystemMessage(Component message) { minecraft.gui.getChat().addMessage(message); }

    public void closeContainer() { clientSideCloseContainer(); }

    public void clientSideCloseContainer() {
        this.containerMenu = this.inventoryMenu;
        minecraft.setScreen(null);
    }
}
