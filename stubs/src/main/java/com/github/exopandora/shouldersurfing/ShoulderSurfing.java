// Stand-in for Shoulder Surfing's client entry (other mod; its classes exist only when "shouldersurfing" is in standin.mods).
package com.github.exopandora.shouldersurfing;

import com.github.exopandora.shouldersurfing.client.renderer.CrosshairRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "shouldersurfing", dist = Dist.CLIENT)
public final class ShoulderSurfing {
    public ShoulderSurfing() {
        CrosshairRenderer crosshair = new CrosshairRenderer();
        NeoForge.EVENT_BUS.addListener(RenderGuiLayerEvent.Post.class, e -> {
            if (e.getName().equals(VanillaGuiLayers.CROSSHAIR)) crosshair.render(e.getGuiGraphics());
        });
    }
}
