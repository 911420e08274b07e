// Stand-in for Minecraft's client-side world (host stand-in, not the real game): holds the players
// and ticks them; light and fluids come from Level.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    public void addPlayer(AbstractClientPlayer player) { players.add(player); }

    public List<AbstractClientPlayer> players() { return players; }

    public Iterable<Entity> entitiesForRendering() { return new ArrayList<>(players); }

    /** One tick of every entity, as the game does: old position saved, tickCount++, tick(). */
    public void tickEntities() {
        for (Entity e : entitiesForRendering()) {
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
        }
    }
}
