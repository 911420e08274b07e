/*
 * The mod's settings. Every setting is a public instance field holding its default, because
 * ConfigProfiles copies and overrides them by reflection; HANDLER is the only public static field.
 * HANDLER loads and saves them as spatial-gui.json5 in the game's config folder. createScreen
 * builds the settings screen with the config library: tab 0 lists every setting, tab 1 ("Screens")
 * lists the seen screen classes and opens the Screen Manager.
 */
package org.lorrevex.spatialGUI.config;

import com.mojang.blaze3d.platform.Window;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.serializer.GsonConfigSerializerBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.fml.loading.FMLPaths;

import org.lorrevex.spatialGUI.SpatialGUI;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.screenmanager.ScreenManagerScreen;

public class SpatialGUIConfig {
    public static final ConfigClassHandler<SpatialGUIConfig> HANDLER = ConfigClassHandler.createBuilder(SpatialGUIConfig.class)
            .id(ResourceLocation.fromNamespaceAndPath(SpatialGUI.MOD_ID, "config"))
            .serializer(handler -> GsonConfigSerializerBuilder.create(handler)
                    .setPath(configDir().resolve("spatial-gui.json5"))
                    .setJson5(true)
                    .build())
            .build();

    // Left off the settings tab: the Screen Manager lists and one-time flags.
    private static final Set<String> NOT_ON_SETTINGS_TAB = Set.of("seenScreens", "enabledScreens",
            "disabledScreens", "editorIntroSeen", "profilePickerTipSeen", "jeiAlignmentChecked");

    public enum ViewMode { FIRST_PERSON, THIRD_PERSON }

    // General
    public boolean enabled = true;
    public ViewMode viewMode = ViewMode.THIRD_PERSON;
    public boolean autoDetectCameraMode = false;
    public boolean useCrosshairForFirstPerson = false;
    public boolean overrideGuiScale = false;
    public int guiScale = 3;
    public boolean hideHud = false;
    public boolean hideHotbar = false;
    public boolean editorPausesGame = false;

    // Placement, first person
    public double firstPersonScreenScale = 1.8;
    public double firstPersonScreenDistance = 1.5;
    public double firstPersonScreenSideOffset = 0.0;
    public double firstPersonScreenHeightOffset = 0.0;
    public double firstPersonScreenYawOffset = 0.0;
    public double firstPersonScreenPitchOffset = 0.0;
    public float firstPersonPitchClamp = 60f;
    public boolean keepFirstPersonCameraAngle = true;

    // Placement, third person
    public double screenScale = 3.5;
    public double screenDistance = 2.5;
    public double screenSideOffset = -0.6;
    public double screenHeightOffset = -0.4;
    public double screenYawOffset = 0.0;
    public double screenPitchOffset = 0.0;
    public boolean mirrorThirdPerson = false;

    // Curve
    public boolean curvedScreenEnabled = false;
    public int curvedScreenArcDegrees = 60;
    public boolean thirdPersonCurvedScreenEnabled = false;
    public int thirdPersonCurvedScreenArcDegrees = 60;

    // Look
    public int screenAlpha = 255;
    public boolean useLinearFiltering = true;
    public boolean enableWorldLightingTint = true;
    public double lightingTintStrength = 100;
    public boolean dropShadowEnabled = true;
    public int dropShadowAlpha = 128;
    public double dropShadowSoftness = 0.03;
    public double dropShadowHorizontalOffset = 0.02;
    public double dropShadowVerticalOffset = -0.02;
    public double dropShadowDepthOffset = 0.01;
    public double dropShadowScaleMultiplier = 1.0;
    public int dropShadowLayers = 3;

    // Animation
    public boolean enableFadeAnimation = true;
    public int fadeDurationMs = 200;
    public boolean enableScaleAnimation = true;
    public int openAnimationDurationMs = 250;
    public int transitionDurationMs = 500;
    public int transitionSkipPercentage = 20;

    // Player
    public boolean renderPlayerInFront = true;
    public int screenOverPlayerAlpha = 96;
    public boolean armSwing = true;
    public boolean handPokeAnimation = true;
    public boolean swingArmOnFirstPersonClick = false;
    public boolean mirrorHeadMovement = false;
    public boolean thirdPersonFrontSpecialCase = true;
    public boolean adjustAvatarForFrontView = true;
    public double avatarBodyRotationOffset = 0.0;
    public float avatarMaxYawOffset = 35f;
    public double avatarBaseYawOffset = 0.0;
    public float avatarMaxPitchOffset = 30f;

    // Screens (the 'Screens' tab and the Screen Manager)
    public List<String> seenScreens = new ArrayList<>();
    public List<String> enabledScreens = new ArrayList<>();
    public List<String> disabledScreens = new ArrayList<>();

    // One-time flags
    public boolean editorIntroSeen = false;
    public boolean profilePickerTipSeen = false;
    public boolean jeiAlignmentChecked = false;

    public static SpatialGUIConfig get() {
        return HANDLER.instance();
    }

    /** The game's config folder. */
    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /** guiScale when overridden (capped to the window like the editor caps it), else the vanilla scale. */
    public int getEffectiveGuiScale() {
        Minecraft mc = Minecraft.getInstance();
        Window window = mc == null ? null : mc.getWindow();
        if (window == null) return Math.max(1, guiScale);
        if (overrideGuiScale) {
            int max = Mth.clamp(Math.min(window.getWidth() / 320, window.getHeight() / 240), 1, 6);
            return Mth.clamp(guiScale, 1, max);
        }
        boolean prev = SpatialGUIRenderer.skipWindowOverride;
        SpatialGUIRenderer.skipWindowOverride = true;
        try {
            return Math.max(1, (int) window.getGuiScale());
        } finally {
            SpatialGUIRenderer.skipWindowOverride = prev;
        }
    }

    /** The settings screen; parent may be null. */
    public static Screen createScreen(Screen parent) {
        SpatialGUIConfig config = get();
        SpatialGUIConfig defaults = HANDLER.defaults();
        ConfigCategory.Builder settings = ConfigCategory.createBuilder()
                .name(Component.translatable("spatial-gui.config.settings"));
        for (Field field : SpatialGUIConfig.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || NOT_ON_SETTINGS_TAB.contains(field.getName())) continue;
            settings.option(Option.<Object>createBuilder()
                    .name(Component.literal(field.getName()))
                    .binding(access(field, defaults, null), () -> access(field, config, null), value -> access(field, config, value))
                    .build());
        }
        ConfigCategory.Builder screens = ConfigCategory.createBuilder()
                .name(Component.translatable("spatial-gui.config.screens"))
                .option(ButtonOption.createBuilder()
                        .name(Component.translatable("spatial-gui.config.open_screen_manager"))
                        .action((screen, button) -> Minecraft.getInstance().setScreen(new ScreenManagerScreen(parent)))
                        .build())
                .option(LabelOption.create(Component.translatable("spatial-gui.config.seen_screens", config.seenScreens.size())));
        config.seenScreens.forEach(id -> screens.option(LabelOption.create(Component.literal(id))));
        return YetAnotherConfigLib.createBuilder()
                .title(Component.translatable("spatial-gui.config.title"))
                .category(settings.build())
                .category(screens.build())
                .save(() -> {
                    HANDLER.save();
                    // Profile copies hold old values of global settings until the cache is cleared.
                    ConfigManager.clearCache();
                })
                .build()
                .generateScreen(parent);
    }

    /** Reads (value == null) or writes a public field. */
    private static Object access(Field field, SpatialGUIConfig config, Object value) {
        try {
            if (value != null) field.set(config, value);
            return field.get(config);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
