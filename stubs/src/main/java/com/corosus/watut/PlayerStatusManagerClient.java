// Stand-in for WATUT's client player-status manager (other mod): players in a screen get a "using a GUI" pose.
package com.corosus.watut;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import standin.DrawLog;

public class PlayerStatusManagerClient {
    public static final PlayerStatusManagerClient INSTANCE = new PlayerStatusManagerClient();
    private final Set<Player> remoteInScreen = Collections.newSetFromMap(new WeakHashMap<>());

    // Stand-in for the status packet another client sends when its player opens or closes a screen.
    public void receiveStatus(Player player, boolean inScreen) {
        if (inScreen) remoteInScreen.add(player);
        else remoteInScreen.remove(player);
    }

    public boolean shouldAnimate(Player player) {
        Minecraft mc = Minecraft.getInstance();
        return player == mc.player ? mc.screen != null : remoteInScreen.contains(player);
    }

    void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        for (Player p : mc.level.players()) {
            if (shouldAnimate(p)) DrawLog.event("watut gui pose " + (p == mc.player ? "local" : "remote") + " player");
        }
    }
}
