// Stand-in for Leawind's Third Person client entry (other mod; its classes exist only when "leawind_third_person" is in standin.mods).
package io.github.leawind.thirdperson;

import io.github.leawind.thirdperson.internal.logic.scheduler.MinecraftHudIntegration;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "leawind_third_person", dist = Dist.CLIENT)
public final class ThirdPerson {
    public ThirdPerson() {
        NeoForge.EVENT_BUS.addListener(RenderGuiLayerEvent.Post.class, e -> {
            if (e.getName().equals(VanillaGuiLayers.CROSSHAIR)) MinecraftHudIntegration.renderCrosshair(e.getGuiGraphics());
        });
    }
}
