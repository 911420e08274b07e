// Stand-in for NeoForge's names of the vanilla HUD layers (host stand-in, not the real loader).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/**
 * Names only ten vanilla HUD layers in the minecraft namespace; NeoForge's real class lists many
 * more.
 */
public final class VanillaGuiLayers {
    public static final ResourceLocation CAMERA_OVERLAYS = id("camera_overlays");
    public static final ResourceLocation CROSSHAIR = id("crosshair");
    public static final ResourceLocation HOTBAR = id("hotbar");
    public static final ResourceLocation EXPERIENCE_BAR = id("experience_bar");
    public static final ResourceLocation PLAYER_HEALTH = id("player_health");
    public static final ResourceLocation FOOD_LEVEL = id("food_level");
    public static final ResourceLocation SELECTED_ITEM_NAME = id("selected_item_name");
    public static final ResourceLocation EFFECTS = id("effects");
    public static final ResourceLocation CHAT = id("chat");
    public static final ResourceLocation SUBTITLE_OVERLAY = id("subtitle_overlay");

    private VanillaGuiLayers() {}

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }
}
