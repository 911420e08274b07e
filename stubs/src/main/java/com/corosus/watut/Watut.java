// Stand-in for WATUT's client entry (other mod; its classes exist only when "watut" is in standin.mods).
package com.corosus.watut;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "watut", dist = Dist.CLIENT)
public final class Watut {
    public Watut() {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> PlayerStatusManagerClient.INSTANCE.tick());
    }
}
