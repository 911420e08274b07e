// Stand-in for Minecraft's HUD (host stand-in, not the real game): draws the vanilla layers in order,
// each between NeoForge's RenderGuiLayerEvent.Pre/Post, and records one line per drawn layer.
package net.minecraft.client.gui;

import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.SubtitleOverlay;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import standin.DrawLog;

public class Gui {
    /**
     * Only ten layers; the game also draws others, such as the boss bars, armor, air, scoreboard,
     * title and tab list, which this stub never visits or posts events for.
     */
    private static final List<ResourceLocation> LAYERS = List.of(VanillaGuiLayers.CAMERA_OVERLAYS, VanillaGuiLayers.CROSSHAIR,
        VanillaGuiLayers.HOTBAR, VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.FOOD_LEVEL, VanillaGuiLayers.EXPERIENCE_BAR,
        VanillaGuiLayers.SELECTED_ITEM_NAME, VanillaGuiLayers.EFFECTS, VanillaGuiLayers.CHAT, VanillaGuiLayers.SUBTITLE_OVERLAY);
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private final SubtitleOverlay subtitleOverlay;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
        this.subtitleOverlay = new SubtitleOverlay(minecraft);
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (minecraft.options.hideGui) return;
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(guiGraphics, deltaTracker)).isCanceled()) return;
        for (ResourceLocation layer : LAYERS) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer, guiGraphics, deltaTracker)).isCanceled()) continue;
            renderLayer(layer, guiGraphics);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(layer, guiGraphics, deltaTracker));
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics, deltaTracker));
    }

    private void renderLayer(ResourceLocation layer, GuiGraphics g) {
        if (layer.equals(VanillaGuiLayers.CHAT)) {
            chat.render(g, tickCount);
        } else if (layer.equals(VanillaGuiLayers.SUBTITLE_OVERLAY)) {
            subtitleOverlay.render(g);
        } else if (!layer.equals(VanillaGuiLayers.CROSSHAIR) || minecraft.options.getCameraType().isFirstPerson()) {
            DrawLog.draw("gui layer " + layer + " " + DrawLog.target());
        }
    }

    public void tick() { tickCount++; }

    public ChatComponent getChat() { return chat; }

    public int getGuiTicks() { return tickCount; }
}
