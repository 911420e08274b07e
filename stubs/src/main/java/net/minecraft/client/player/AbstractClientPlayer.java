// Stand-in for Minecraft's client-side player base (host stand-in, not the real game).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level) {
        super(level);
        this.clientLevel = level;
    }
}
